/*
 * Turns a tap on a contact's address row into a dial. The row's address value goes either to the
 * activity's cached dial dialog or straight to CallActivity, depending on a stored setting.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore;
import com.zenlabex.android.endd.univerge.st.imeru.model.Contact.Address2;

import java.util.ArrayList;

class ContactDialItemClickListener implements AdapterView.OnItemClickListener {
    ContactDialItemClickListener(ContactDetailActivity activity, ArrayList addresses, String title, int dialType) {
        this.activity = activity;
        this.addresses = addresses;
        this.title = title;
        this.dialType = dialType;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the addresses list directly, so the list must match the adapter's rows
        // in order; each raw element is cast to Address2.
        Address2 address = (Address2) addresses.get(position);
        String number = address.getValue();

        // With the open-app setting on, the cached dialog gets the contact title and number and is
        // shown under the tag dial, and no call is started here.
        if (SettingsStore.isOpenAppEnabled(activity.getApplicationContext())) {
            activity.cache.setContactName(title);
            activity.cache.setContactNumber(number);
            activity.cache.show(activity.getSupportFragmentManager(), "dial");
        } else {
            SettingsStore.setClearDialNumber(activity.getApplicationContext(), true);

            Intent intent = new Intent(activity.getApplicationContext(), CallActivity.class);
            // Extras sent: ACTION 0, NUMBER as the address value, and DIAL_TYPE as given to the
            // constructor.
            intent.putExtra("ACTION", 0);
            intent.putExtra("NUMBER", number);
            intent.putExtra("DIAL_TYPE", dialType);
            activity.startActivity(intent);
        }
    }

    final ContactDetailActivity activity;
    final ArrayList addresses;
    final String title;
    final int dialType;
}
