/*
 * Runnable that shows the service-connection error with the list activity's application context,
 * so the call can be posted to a handler.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import com.zenlabex.android.endd.univerge.st.imeru.helper.ViewUtil;

/**
 * サービス接続エラー表示タスク.<br>
 *
 */
class ContextInitTask implements Runnable {

	final ChoiceListActivity activity;

	ContextInitTask(ChoiceListActivity activity) {
		this.activity = activity;
	}

	public void run() {
        ViewUtil.showServiceConnectError(activity.getApplicationContext());
	}
}
