/*
 * Safe-mode dialog button handler that logs the click, sets the splash activity's exitRequested
 * flag and finishes the activity.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;

class SafeModeClickListener implements DialogInterface.OnClickListener {
	final SplashActivity activity;
	SafeModeClickListener(final SplashActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.log.trace("onClick SafeMode Dialog.");
		activity.exitRequested = true;
		activity.finish();
	}
}
