/*
 * Positive-button handler of the overlay permission dialog: it starts the system
 * overlay-permission screen through the host wrapper and closes the dialog.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system screen that grants this app the overlay permission; the answer comes back to
 * onActivityResult under 5010 plus the dialog's request code.
 */
class OverlayPermissionListener implements DialogInterface.OnClickListener {
    final PhsSettingsPreference settingsPreference;
    final int requestCode;

    OverlayPermissionListener(PhsSettingsPreference settingsPreference, int requestCode) {
        this.settingsPreference = settingsPreference;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + settingsPreference.host.getContext().getPackageName()));
        // Example: requestCode 1 comes back as 5011; OverlayCancelListener reports with the same
        // sum.
        settingsPreference.host.startActivityForResult2(intent, 5010 + requestCode);
        dialog.dismiss();
    }
}
