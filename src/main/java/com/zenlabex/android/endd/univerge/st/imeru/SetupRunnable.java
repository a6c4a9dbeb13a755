/*
 * Calls CallButtonManager's showMuteLayout on the stored activity each time it runs.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.app.Activity;

class SetupRunnable implements Runnable {
	final CallButtonManager helper;
	final Activity activity;

	SetupRunnable(CallButtonManager callButtonManager, Activity activity) {
		helper = callButtonManager;
		this.activity = activity;
	}

	@Override
	public void run() {
		helper.showMuteLayout(activity);
	}
}
