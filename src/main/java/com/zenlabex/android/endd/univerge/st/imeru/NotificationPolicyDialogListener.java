/*
 * Dialog button handler that opens the system's Do Not Disturb access settings screen from the
 * splash activity and then closes the dialog.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;
import android.content.Intent;

class NotificationPolicyDialogListener implements DialogInterface.OnClickListener {
    final SplashActivity activity;

    NotificationPolicyDialogListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intentPermission = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
        // 3105 is the request code the activity receives in onActivityResult when the user comes
        // back from that settings screen.
        this.activity.startActivityForResult(intentPermission, 3105);
        dialog.dismiss();
    }
}
