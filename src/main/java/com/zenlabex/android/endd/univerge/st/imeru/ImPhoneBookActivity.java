/*
 * Runs the phone-book screen: a tab host and pager of contact and send-history fragments, whose
 * requests for groups, multi-send histories and deletions are answered by calling the bound
 * main-controller service. onResume binds the service with serviceConnection and onPause unbinds
 * it, but only when mainController is set. Every service call here either tests mainController for
 * null or catches the exception that a null or failed call raises. A search query or a chosen set
 * of addresses goes back to the caller with result code 1, and then the screen finishes.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.TabHost;

import com.zenlabex.android.endd.univerge.st.imeru.contacts.ContactListFragment;
import com.zenlabex.android.endd.univerge.st.imeru.contacts.SendHistoryFragment;
import com.zenlabex.android.endd.univerge.st.imeru.helper.MainViewPager;
import com.zenlabex.android.endd.univerge.st.imeru.model.ContactGroup;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ImMultiSendHistory;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.MainController;

import java.util.ArrayList;

public class ImPhoneBookActivity extends FragmentActivity
        implements ContactListFragment.GroupProvider,
        ContactListFragment.SearchListener, SendHistoryFragment.SendHistoryListener {
    Handler handler = new Handler();

    Logger logger = Logger.getInstance("iMeRuUI");
    /**
     * destroyed and resumed track the lifecycle, and this class writes them only while holding
     * lock, so readers that synchronize on the same object see the latest value.
     */
    public boolean destroyed = false;
    boolean resumed = true;
    Object lock = new Object();
    private int pos = -1;
    private int id = -1;

    public interface GroupItemsProvider {
        void getGroups();
    }
    public com.zenlabex.android.endd.univerge.st.imeru.helper.TabPagerAdapter tabHelper;
    public GroupItemsProvider groupItemsProvider = null;

    IMainController mainController = null;
    TabHost tabHost;
    private MainViewPager mainPager;
    /**
     * The same connection instance must reach both bindService and unbindService, because the
     * platform matches an unbind to the connection object it was bound with.
     */
    ServiceConnection serviceConnection = new PhoneBookServiceConnection(this);

    @Override
    public ImMultiSendHistory[] getHistories() {
        logger.info("called");

        IMainController controller = mainController;
        if (controller != null) {
            try {
                // The service's current profile value picks which profile's multi-send history is
                // fetched; any exception is logged and null is returned.
                int at = controller.getUseProfileInfo();
                ImMultiSendHistory[] histories = mainController.getImMultiSendHistory(at);
                return histories;
            } catch (Exception e) {
                logger.error(e.toString());
            }
        }
        return null;
    }

    @Override
    public boolean canDeleteAll() {
        logger.info("called");

        // result stays false when the controller is null, when the remote call throws and when the
        // service refuses the delete, so all three look the same to the caller.
        boolean result = false;
        try {
            IMainController controller = mainController;
            if (controller != null) {
                int at = controller.getUseProfileInfo();
                result = controller.removeImMultiSendHistoryAll(at);
            } else {
                logger.error("deleteImSendHistoryId: mMainController is NULL");
            }
        } catch (RemoteException e) {
            logger.error(e.toString());
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        logger.trace("called");

        synchronized (lock) {
            destroyed = false;
        }

        // Both extras default to -1 when the launching intent lacks them; they are sent back
        // unchanged with a search result.
        pos = getIntent().getIntExtra("POSITION", -1);
        id = getIntent().getIntExtra("ID", -1);
        logger = Logger.getInstance("iMeRuUI");

        setContentView(R.layout.activity_main);

        tabHost = findViewById(android.R.id.tabhost);
        // A TabHost found by id needs setup() before any tab is added, and TabPagerAdapter
        // receives it in that state.
        tabHost.setup();
        mainPager = findViewById(R.id.main_pager);

        tabHelper = new com.zenlabex.android.endd.univerge.st.imeru.helper.TabPagerAdapter(this, tabHost, mainPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        logger.info("called");

        KeyguardManager localKeyguardManager = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
        // The unlock entry is added only if the keyguard restricts input at the moment the menu is
        // built.
        if (localKeyguardManager.inKeyguardRestrictedInputMode()) {
            menu.add(getString(R.string.menu_unlock))
                    .setOnMenuItemClickListener(new MenuUnlockListener(this));
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        logger.trace("called");

        synchronized (lock) {
            // The flag is set under lock before the helper, views, handler and logger are
            // released.
            destroyed = true;
        }

        tabHelper = null;
        tabHost = null;
        mainPager = null;

        handler = null;
        logger = null;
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
    protected void onPause() {
        super.onPause();

        logger.trace("called");

        synchronized (lock) {
            resumed = false;
        }

        // Removes the lock-screen flags that onResume adds, so they apply only while this screen
        // is in front.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        // unbindService is called only when mainController is set; otherwise only a warning is
        // logged, and an exception from unbinding is logged, not rethrown.
        if (mainController != null) {
            try {
                unbindService(serviceConnection);
            } catch (Exception e) {
                logger.error("unbindService. ", e);
            }
        } else {
            logger.warn("Already unbindService.");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        logger.trace("called");

        synchronized (lock) {
            resumed = true;
        }

        // While resumed, the window shows over the lock screen and dismisses a non-secure
        // keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        Intent intent = new Intent(this, MainController.class);
        // Flag 0 omits BIND_AUTO_CREATE, so the binding connects only while MainController is
        // already running.
        bindService(intent, serviceConnection, 0);
    }

    @Override
    protected void onStop() {
        super.onStop();

        logger.trace("called");
    }

    @Override
    public void onTrimMemory(int level) {
        logger.trace("onTrimMemory Start.[" + level + "]");
        super.onTrimMemory(level);
    }

    final Drawable getDrawableCompat(int resId) {
        // Context.getDrawable exists from Lollipop on; older releases use the Resources method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getDrawable(resId);
        }
        return getResources().getDrawable(resId);
    }

    @Override
    public void onSearchQuery(String query) {
        logger.info("called : " + query);
        Intent intent = new Intent();
        // The query is stored under the key "1", the string form of the number, and returned with
        // result code 1 plus the caller's POSITION and ID.
        intent.putExtra(String.valueOf(1), query);
        intent.putExtra("POSITION", pos);
        intent.putExtra("ID", id);
        setResult(1, intent);
        ImPhoneBookActivity.this.finish();
    }

    @Override
    public void sendNumbers(String[] addresses) {
        logger.info("called");
        // A null array sets no result and leaves the screen open; otherwise the addresses go back
        // under ImSendMaltiList with result code 1.
        if (addresses != null) {
            Intent result = new Intent();
            result.putExtra("ImSendMaltiList",addresses);
            setResult(1, result);
            ImPhoneBookActivity.this.finish();
        }
    }

    /**
     * Builds one ContactGroup per favourite group for the given profile value, and fetches each
     * group's members with a separate service call. If any exception occurs, including the one
     * raised when mainController is null, the empty catch returns the groups built so far, which
     * may be none.
     */
    private ArrayList<ContactGroup> buildGroupItems(int attempt) {
        ArrayList<ContactGroup> items = new ArrayList<>();
        int timerSlot = attempt;
        try {
            com.zenlabex.android.endd.univerge.st.imeru.service.main.NameInfo[] infos = mainController.getFavoriteGroupList(timerSlot);
            if (infos != null && infos.length > 0) {
                for (int i = 0; i < infos.length; i++) {
                    com.zenlabex.android.endd.univerge.st.imeru.service.main.NameInfo info = infos[i];
                    com.zenlabex.android.endd.univerge.st.imeru.service.main.TimerInfo[] contacts = getGroupMembers(timerSlot, info.id);
                    items.add(new ContactGroup(info, contacts));
                }
            } else {
                // no groups from the service: fill in three default groups
                com.zenlabex.android.endd.univerge.st.imeru.service.main.NameInfo[] infos2 = new com.zenlabex.android.endd.univerge.st.imeru.service.main.NameInfo[3];
                for (int i = 0; i < infos2.length; i++) {
                    com.zenlabex.android.endd.univerge.st.imeru.service.main.NameInfo info = new com.zenlabex.android.endd.univerge.st.imeru.service.main.NameInfo();
                    info.id = i;
                    info.name = getString(R.string.contact_group) + i;
                    com.zenlabex.android.endd.univerge.st.imeru.service.main.TimerInfo[] contacts = getGroupMembers(timerSlot, info.id);
                    items.add(new ContactGroup(info, contacts));
                }
            }
        } catch (Exception e) {
        }
        return items;
    }

    /**
     * Returns null when the service call fails, and that null goes into ContactGroup as it is.
     */
    private com.zenlabex.android.endd.univerge.st.imeru.service.main.TimerInfo[] getGroupMembers(int attempt, int groupId) {
        com.zenlabex.android.endd.univerge.st.imeru.service.main.TimerInfo[] members = null;
        try {
            int timerSlot = attempt;
            members = mainController.getFavoriteGroupData(timerSlot, groupId);
        } catch (Exception e) {
            logger.error(e.toString());
        }
        return members;
    }

    /**
     * Removes one history entry for the current profile and returns false on every path, whatever
     * the service does.
     */
    @Override
    public boolean deleteHistory(int mulImHistId) {
        logger.info("called");
        try {
            IMainController controller = mainController;
            if (controller != null) {
                int at = controller.getUseProfileInfo();
                controller.removeImMultiSendHistoryId(at, mulImHistId);
            } else {
                logger.error("deleteImSendHistoryId: mMainController is NULL");
            }
        } catch (RemoteException e) {
            logger.error(e.toString());
        }
        return false;
    }

    @Override
    public ArrayList<ContactGroup> getGroups() {
        logger.trace("onGetGroupItem Start.");

        // -1 stays as the profile value when the controller cannot be reached or getUseProfileInfo
        // throws, and it is passed on to buildGroupItems.
        int attempt = -1;
        try {
            // When the controller is not set yet, the calling thread waits 100 ms once and then
            // checks again. If it is still null, buildGroupItems fails on its first service call
            // and returns an empty list.
            if (mainController == null) {
                logger.error("onGetGroupItem: mMainController is NULL 1");

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // ignore
                }
            }

            if (mainController != null) {
                attempt = mainController.getUseProfileInfo();
            } else {
                logger.error("onGetGroupItem: mMainController is NULL 2");
            }
        } catch (RemoteException e) {
            logger.error(e.toString());
        }
        return buildGroupItems(attempt);
    }
}
