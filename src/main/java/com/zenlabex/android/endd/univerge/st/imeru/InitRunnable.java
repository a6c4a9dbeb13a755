/*
 * Calls CallButtonManager's showStopHold, showStartTransfer and showHoldMuteLayout on the stored
 * activity, in that order, each time it runs.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.app.Activity;

class InitRunnable implements Runnable {
	final CallButtonManager helper;
	final Activity activity;

	InitRunnable(CallButtonManager callButtonManager, Activity activity) {
		helper = callButtonManager;
		this.activity = activity;
	}

	@Override
	public void run() {
		helper.showStopHold(activity);
		helper.showStartTransfer(activity);
		helper.showHoldMuteLayout(activity);
	}
}
