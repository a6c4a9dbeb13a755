/*
 * Calls CallButtonManager's showHoldTransferLayout on the stored activity each time it runs.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.app.Activity;

class ResumeRunnable implements Runnable {
	final CallButtonManager helper;
	final Activity activity;

	ResumeRunnable(CallButtonManager callButtonManager, Activity activity) {
		helper = callButtonManager;
		this.activity = activity;
	}

	@Override
	public void run() {
		helper.showHoldTransferLayout(activity);
	}
}
