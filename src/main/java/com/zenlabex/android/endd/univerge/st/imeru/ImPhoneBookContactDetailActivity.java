/*
 * Shows the contact passed as a Contact parcel under CONTACTINFO: its name, phone and memo, a
 * photo loaded from a URI held in the company field, and a list of its addresses that has a click
 * listener. Without that extra the layout is shown with nothing filled in. A static
 * SelectionListener slot takes an address string.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlabex.android.endd.univerge.st.imeru.helper.StringUtils;
import com.zenlabex.android.endd.univerge.st.imeru.model.Contact;
import com.zenlabex.android.endd.univerge.st.imeru.model.adapter.ContactDetailAdapter;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

import java.util.ArrayList;
import java.util.EventListener;

public class ImPhoneBookContactDetailActivity extends FragmentActivity {

    public static interface SelectionListener extends EventListener {
        void onSelected(String address);
    }

    public static SelectionListener selectionListener;
    Logger logger = Logger.getInstance("iMeRuUI");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.info("called");
        setContentView(R.layout.activity_contact);

        Intent intent = getIntent();
        Contact info = intent.getParcelableExtra("CONTACTINFO");
        if (info != null) {
            String name = info.getName();
            TextView namei = findViewById(R.id.contact_name_textview);
            // When isNotEmpty rejects the name, the contact_no_name string is shown in its place.
            if (StringUtils.isNotEmpty(name)) {
                namei.setText(name);
            } else {
                namei.setText(R.string.contact_no_name);
            }
            // The phone value fills the kana view, the memo fills the company-name view, and
            // getCompany is parsed below as an image URI.
            String kana = info.getPhone();
            TextView kanai = findViewById(R.id.contact_kana_textview);
            kanai.setText(kana);
            String company = info.getMemo();
            TextView companyi = findViewById(R.id.contact_companyname_textview);
            companyi.setText(company);
            String photo = info.getCompany();
            ImageView photoi = findViewById(R.id.contact_photo_imageview);
            if (StringUtils.isNotEmpty(photo)) {
                Bitmap bm = null;
                // MediaStore decodes the image at that URI; a failure is logged and the image view
                // is left unchanged.
                try {
                    bm = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(info.getCompany()));
                } catch (Exception e) {
                    logger.error(e.toString());
                }
                if (bm != null) {
                    photoi.setImageBitmap(bm);
                }
            }

            // The same address list goes to both the adapter and the item click listener.
            final ArrayList addresses = info.getAddresses();
            ContactDetailAdapter adapter = new ContactDetailAdapter(this.getApplicationContext(), addresses);
            ListView listv = findViewById(R.id.contactdetail_listview);
            listv.setOnItemClickListener(new ContactItemClickListener(this, addresses));
            listv.setAdapter(adapter);
            TextView empty = findViewById(android.R.id.empty);
            // The platform shows the android.R.id.empty view in place of the list whenever the
            // adapter has no rows.
            listv.setEmptyView(empty);
        }
    }

    @Override
    public void onLowMemory() {
        logger.trace("onLowMemory Start.");
        // Forces a collection and logs the heap's max, total and free bytes before the framework's
        // own handling.
        Runtime runtime = Runtime.getRuntime();
        runtime.gc();
        logger.trace("M[" + runtime.maxMemory() + "] T[" + runtime.totalMemory() + "] F[" + runtime.freeMemory() + "]");
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        logger.trace("onTrimMemory Start.[" + level + "]");
        super.onTrimMemory(level);
    }
}
