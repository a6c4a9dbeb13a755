/*
 * OK handler for the dialog built by ShowPermissionDialogRunnable. It logs the press and calls
 * SplashActivity.callRequestAppPermissions with the splash activity and that activity's own
 * activity field.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;

class PermissionOkClickListener implements DialogInterface.OnClickListener {
    final ShowPermissionDialogRunnable owner;

    PermissionOkClickListener(ShowPermissionDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.log.e("onClick SelfPermissionDialog Ok");
        SplashActivity.callRequestAppPermissions(owner.activity, owner.activity.activity);
    }
}
