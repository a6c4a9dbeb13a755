/*
 * Adds the phone book's two tabs and closes the activity if adding them fails. It reaches all
 * activity state through the connection's activity field, so the activity must still be alive when
 * it runs. PhoneBookServiceConnection posts it to the activity handler only when the tab helper
 * holds no tabs yet.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import com.zenlabex.android.endd.univerge.st.imeru.contacts.ContactListFragment;
import com.zenlabex.android.endd.univerge.st.imeru.contacts.SendHistoryFragment;

/**
 * 電話帳画面初期化タスク.<br>
 * タブの追加を行う
 *
 */
class AddTabsRunnable implements Runnable {

	final PhoneBookServiceConnection connection;

	AddTabsRunnable(PhoneBookServiceConnection connection) {
		this.connection = connection;
	}

	public void run() {
		try {
			// The contact tab is registered first under the tag "contact", which the connection
			// selects by tag; it passes 1 as the last argument and the history tab passes 3.
			connection.activity.tabHelper.addTab(
					connection.activity.tabHost.newTabSpec("contact")
                    .setIndicator("",connection.activity.getDrawableCompat(R.drawable.ic_tab_contact)),
					ContactListFragment.class, null, 1);
			connection.activity.tabHelper.addTab(
					connection.activity.tabHost.newTabSpec("history")
                    .setIndicator("",connection.activity.getDrawableCompat(R.drawable.ic_tab_history)),
					SendHistoryFragment.class, null, 3);

		} catch (Exception e) {
			connection.activity.logger.error("addTab failure.", e);
			// アクティビティ終了
			if (connection.activity.mainController != null) {
				// Unbinds only while mainController is set, since a null controller means the
				// service is already disconnected; an unbind failure is logged and ignored so that
				// finish still runs.
				try {
					connection.activity.unbindService(connection.activity.serviceConnection);
				} catch (Exception e1) {
					connection.activity.logger.error("unbindService. ", e1); // 処理すすめるしかない
				}
			} else {
				connection.activity.logger.warn("Already unbindService.");
			}
			connection.activity.finish();
		}
	}
}
