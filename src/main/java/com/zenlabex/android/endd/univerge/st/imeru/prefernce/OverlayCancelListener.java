/*
 * Cancel-button handler of the overlay permission dialog: it reports a cancelled result to the
 * settings screen directly, then closes the dialog.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Refusing the overlay permission is handled like coming back without it: a proximity type that
 * waited for it is put back.
 */
class OverlayCancelListener implements DialogInterface.OnClickListener {
    final PhsSettingsPreference settingsPreference;
    final int requestCode;

    OverlayCancelListener(PhsSettingsPreference settingsPreference, int requestCode) {
        this.settingsPreference = settingsPreference;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The code must be the same 5010 plus requestCode that OverlayPermissionListener uses, so
        // one branch in onActivityResult handles both; for example, 2 gives 5012. data is null
        // here.
        settingsPreference.onActivityResult(5010 + requestCode, Activity.RESULT_CANCELED, null);
        dialog.dismiss();
    }
}
