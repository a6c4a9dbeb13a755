/*
 * Shows one contact passed in the intent as a Parcelable under CONTACTINFO: a name, two text
 * lines, an optional photo and a list of addresses whose rows get click and long-press listeners.
 * Intent extras also decide whether a SIP or PHS status bar is shown and what colour it has. While
 * resumed, the screen binds to MainController without auto-create. In onPause it removes the
 * service callback and unbinds if a controller is held. The destroyed and active flags are written
 * under lock.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlabex.android.endd.univerge.st.imeru.dialog.LoadingDialogFragment;
import com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore;
import com.zenlabex.android.endd.univerge.st.imeru.helper.StringUtils;
import com.zenlabex.android.endd.univerge.st.imeru.model.Contact;
import com.zenlabex.android.endd.univerge.st.imeru.model.adapter.ContactDetailAdapter;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainControllerCallback;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.MainController;

import java.util.ArrayList;

public class ContactDetailActivity extends FragmentActivity {
    final LoadingDialogFragment cache = new LoadingDialogFragment();
    /** ロガー */
    Logger logger = Logger.getInstance("iMeRuUI");
    /** 破棄フラグ */
    public boolean destroyed = false;
    /** アクティベート */
    boolean active = true;

    /** メインコントローラ */
    IMainController mainController = null;

    /** ロック */
    Object lock = new Object();

    /** サービス接続 */
    ServiceConnection serviceConnection = new ContactDetailServiceConnection(this);

    /** サービスコールバック */
    private IMainControllerCallback callback = new ContactCallStateListener(this);

    /**
     * These defaults equal the getIntExtra fallbacks in onCreate, so without a contact or without
     * these extras they stay 1 and 3, and mode 3 hides the bar.
     */
    int dialType = 1;
    int usePhoneMode = 3;

    final Handler handler = new Handler();

    /**
     * Adds the callback to the controller. A null controller makes this a no-op, and a
     * RemoteException is only logged, which leaves the callback unregistered.
     */
    final void registerCallback() {
        if (mainController != null) {
            try {
                mainController.addCallback(callback);
            } catch (RemoteException e) {
                logger.error(e.toString());
            }
        }
    }

    private void unregisterCallback() {
        if (mainController != null) {
            try {
                mainController.removeCallback(callback);
            } catch (RemoteException e) {
                logger.error(e.toString());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        logger.trace("onCreate Start.");

        synchronized (lock) {
            destroyed = false;
        }

        // コンタクト情報の取得
        Contact contactDetail = getIntent().getParcelableExtra("CONTACTINFO");
        // Without a contact the layout stays empty: no texts, adapter or listeners are set.
        if (contactDetail != null) {

            // コンタクト詳細画面のタイトル(名前)セット
            String name = contactDetail.getName();
            TextView nameView = (TextView) findViewById(R.id.contact_name_textview);
            if (StringUtils.isNotEmpty(name)) {
                nameView.setText(name);
            } else {
                nameView.setText(R.string.contact_no_name);
            }
            // コンタクト詳細画面のふりがなセット
            String kana = contactDetail.getPhone();
            // The kana line is filled from getPhone and the company line below from getMemo; a
            // null value shows an empty line.
            TextView kanaView = (TextView) findViewById(R.id.contact_kana_textview);
            kanaView.setText(kana);
            // コンタクト詳細画面の会社名セット
            String company = contactDetail.getMemo();
            TextView companyView = (TextView) findViewById(R.id.contact_companyname_textview);
            companyView.setText(company);
            // コンタクト詳細画面画像URI取得
            String photo = contactDetail.getCompany();
            ImageView photoView = (ImageView) findViewById(R.id.contact_photo_imageview);
            if (StringUtils.isNotEmpty(photo)) {
                // ビットマップ処理(画像の表示)
                Bitmap b = null;
                // The photo URI comes from getCompany. Any failure to parse or load it is
                // swallowed, and a null bitmap leaves the layout's default image.
                try {
                    b = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse(contactDetail.getCompany()));
                } catch (Exception e) {
                }
                if (b != null) {
                    photoView.setImageBitmap(b);
                }
            }
            // コンタクト詳細画面アドレス情報セット
            ArrayList address = contactDetail.getAddresses();
            ContactDetailAdapter adapter = new ContactDetailAdapter(getApplicationContext(), address);

            // These extras are read only once a contact is found; the values feed both the status
            // bar and the dial listener.
            dialType = getIntent().getIntExtra("DIAL_TYPE", 1);

            usePhoneMode = getIntent().getIntExtra("USE_PHONE_MODE", 3);

            TextView textview = (TextView) findViewById(R.id.contact_bar);

            int loginStatusSip = getIntent().getIntExtra("LOGIN_STATUS_SIP", 0);
            int loginStatusPhs = getIntent().getIntExtra("LOGIN_STATUS_PHS", -1);
            // Modes 0 and 1 show the bar, 2 and 3 hide it, and any other value keeps the layout's
            // own visibility. Example: mode 1 with DIAL_TYPE 2 and LOGIN_STATUS_PHS 1 gives "PHS"
            // on the login colour.
            switch (usePhoneMode) {
                case 0:
                case 1:
                    // 表示設定
                    textview.setVisibility(View.VISIBLE);

                    if (1 == dialType) {
                        // SIPの場合
                        textview.setText("SIP");
                        // SIP counts as logged in only at status 2; the default 0 shows the logout
                        // colour.
                        if (2 == loginStatusSip) {
                            textview.setBackgroundResource(R.color.use_phone_mode_bar_login);
                        } else {
                            textview.setBackgroundResource(R.color.use_phone_mode_bar_logout);
                        }
                    } else {
                        // PHSの場合
                        textview.setText("PHS");
                        // PHS counts as logged in only at status 1; the default -1 shows the
                        // logout colour.
                        if (1 == loginStatusPhs) {
                            textview.setBackgroundResource(R.color.use_phone_mode_bar_login);
                        } else {
                            textview.setBackgroundResource(R.color.use_phone_mode_bar_logout);
                        }
                    }
                    break;

                case 2:
                case 3:
                    // 非表示設定
                    textview.setVisibility(View.GONE);
                    break;
            }

            ListView contactDetailListView = (ListView) findViewById(R.id.contactdetail_listview);
            OnItemClickListener ic = new ContactDialItemClickListener(this, address, name, dialType);
            contactDetailListView.setOnItemClickListener(ic);
            contactDetailListView.setOnItemLongClickListener(new ContactLongClickListener(this, address, name, photo));
            contactDetailListView.setAdapter(adapter);
            TextView emptyView = (TextView) findViewById(android.R.id.empty);
            contactDetailListView.setEmptyView(emptyView);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        logger.trace("called");
        // Written under lock, like active, so readers that also take lock see the change.
        synchronized (lock) {
            destroyed = true;
        }
    }

    @Override
    public void onLowMemory() {
        logger.trace("onLowMemory Start.");
        // GC
        Runtime runtime = Runtime.getRuntime();
        // A collection is requested before the max, total and free heap bytes are logged, so the
        // free figure is taken after the request.
        runtime.gc();
        logger.trace("M[" + runtime.maxMemory() + "] T[" + runtime.totalMemory() + "] F[" + runtime.freeMemory() + "]");
        super.onLowMemory();
    }

    @Override
    protected void onPause() {
        logger.trace("onPause Start.");
        super.onPause();
        // Cleared before unbinding, so code that checks active under lock treats the screen as
        // inactive from here on.
        synchronized (lock) {
            active = false;
        }
        // With no controller held there is no callback to remove and nothing is unbound; only a
        // warning is logged.
        if (mainController != null) {
            unregisterCallback();
            try {
                // Unbind failures, such as IllegalArgumentException when the connection is not
                // bound, are logged rather than thrown.
                unbindService(serviceConnection);
            } catch (Exception e) {
                logger.error("unbindService. ", e);
            }
        } else {
            logger.warn("Already unbindService.");
        }

        // Set on every pause, whether or not a controller was held.
        SettingsStore.setReloadTabBit1(getApplicationContext(), true);

        logger.trace("onPause End.");
    }

    @Override
    protected void onResume() {
        logger.trace("onResume Start.");
        super.onResume();

        synchronized (lock) {
            active = true;
        }
        Intent serviceIntent = new Intent(this, MainController.class);
        // Flag 0 omits BIND_AUTO_CREATE, so the connection only comes up while MainController is
        // already running; onPause undoes the binding.
        bindService(serviceIntent, serviceConnection, 0);
        logger.trace("onResume End.");
    }

    @Override
    public void onTrimMemory(int level) {
        logger.trace("onTrimMemory Start." + "[" + level + "]");
        super.onTrimMemory(level);
    }
}
