/*
 * Handles a dialog button by sending the user to the system overlay permission screen for this
 * app's own package, then always closing the dialog.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * OK of the overlay permission request: opens the system screen where the app may be allowed to
 * draw over other apps, which the overlay proximity type needs.
 */
class OverlayOkListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    OverlayOkListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // The package URI makes the settings screen open on this app's entry. The package name
            // is read from the activity at click time.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
        } catch (Exception e) {
            activity.logger.error("overlay permission settings error", e);
        }
        // Runs whether or not the settings screen could be started, because a failure to start it
        // is only logged.
        dialog.dismiss();
    }
}
