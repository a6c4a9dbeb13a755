/*
 * Installed by SendHistoryFragment.onCreateView as the activity's groupItemsProvider. Each
 * getGroups call logs and reloads the fragment's send-history list from the activity.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import com.zenlabex.android.endd.univerge.st.imeru.ImPhoneBookActivity;

/**
 * サービス接続通知リスナ(送信履歴の再読み込み)
 */
class ServiceConnectionListener implements ImPhoneBookActivity.GroupItemsProvider {

	final SendHistoryFragment owner;

	ServiceConnectionListener(SendHistoryFragment owner) {
		this.owner = owner;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenlabex.android.endd.univerge.st.imeru.ImPhoneBookActivity.GroupItemsProvider#getGroups()
	 */
	@Override
	public void getGroups() {
		owner.logger.trace("onServiceConnected() Start.");
		owner.reloadData();
		
	}

}
