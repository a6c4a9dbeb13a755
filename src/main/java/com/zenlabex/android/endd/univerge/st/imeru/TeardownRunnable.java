/*
 * Calls CallButtonManager's showStartHold, showStopTransfer and showTransferMuteLayout on the
 * stored activity, in that order, each time it runs.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.app.Activity;

class TeardownRunnable implements Runnable{
	final CallButtonManager helper;
	final Activity activity;

	TeardownRunnable(CallButtonManager callButtonManager, Activity activity) {
		helper = callButtonManager;
		this.activity = activity;
	}

	@Override
	public void run() {
		helper.showStartHold(activity);
		helper.showStopTransfer(activity);
		helper.showTransferMuteLayout(activity);
	}
}
