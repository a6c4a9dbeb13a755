/*
 * Dialog button handler for the splash screen. It clears overlayPermissionPending, closes the
 * dialog and then calls showBatteryOptimizationError.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;

class SplashCancelListener implements DialogInterface.OnClickListener {
    final SplashActivity activity;

    SplashCancelListener(SplashActivity sa) {
        activity = sa;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.overlayPermissionPending = false;
        dialog.dismiss();
        this.activity.showBatteryOptimizationError();
    }
}
