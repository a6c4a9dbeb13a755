/*
 * Tracks the phone book activity's binding to the controller service. On connection it unbinds at
 * once if the activity is destroyed or not resumed. Otherwise it stores the controller, posts
 * AddTabsRunnable when no tabs exist, selects the "contact" tab and asks the group provider for
 * groups. Disconnection clears the controller, which AddTabsRunnable checks before it unbinds.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

/**
 * 電話帳画面のサービス接続処理.<br>
 *
 */
class PhoneBookServiceConnection implements ServiceConnection {

	final ImPhoneBookActivity activity;

	PhoneBookServiceConnection(ImPhoneBookActivity activity) {
		this.activity = activity;
	}

    /**
     * インターフェース取得.
     * {@inheritDoc}
     */
	@Override
	public void onServiceConnected(ComponentName arg0, IBinder arg1) {
		activity.logger.trace("onServiceConnected");
		// destroyed and resumed are read together under the activity's lock, and the early return
		// leaves mainController unset.
		synchronized (activity.lock) {
			if (activity.destroyed || !activity.resumed) {
				activity.logger.trace("Activity is not running");
				try {
					activity.unbindService(activity.serviceConnection);
				} catch (Exception e) {
					activity.logger.error("unbindService. ", e); // 処理すすめるしかない
				}
				return;
			}
		}
		activity.mainController = IMainController.Stub.asInterface(arg1);
		if (activity.tabHelper.getCount() == 0 ) {
			activity.handler.post(new AddTabsRunnable(this));
			activity.tabHost.setCurrentTabByTag("contact");
		}
		// The group provider is optional; when set, it is asked for groups on every new
		// connection.
		if(null != activity.groupItemsProvider){
    		activity.logger.trace("onServiceConnected Callback");
			activity.groupItemsProvider.getGroups();
		}
	}

    /**
     * インターフェース破棄.
     * {@inheritDoc}
     */
	@Override
	public void onServiceDisconnected(ComponentName arg0) {
		activity.logger.trace("onServiceDisconnected");
        activity.mainController = null;
	}

}
