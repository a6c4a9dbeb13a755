/*
 * On EULA acceptance, starts service initialization unless a profile import is already pending or
 * the battery-optimization request returns true. initializeService's result becomes the new
 * pending flag.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;

import com.zenlabex.android.endd.univerge.st.imeru.dialog.EulaDialog;

class SplashDialogListener implements EulaDialog.EulaAcceptCallback {
    final SplashStartRunnable owner;

    SplashDialogListener(SplashStartRunnable owner) {
        this.owner = owner;
    }

	@Override
	public void onAccept(DialogInterface dialog) {
	    if (!owner.activity.profileImportPending) {
	        if (!owner.activity.requestBatteryOptimization()) {

	            owner.activity.profileImportPending = owner.activity.initializeService();
	        }
	    }
	}

}
