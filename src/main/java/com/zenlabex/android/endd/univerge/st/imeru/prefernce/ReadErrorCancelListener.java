/*
 * Button handler for the read-error dialog: it dismisses the dialog, then finishes the activity
 * behind the settings screen.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.content.DialogInterface;

/**
 * Closes the settings screen after the settings could not be read.
 */
class ReadErrorCancelListener implements DialogInterface.OnClickListener {
    final PhsSettingsPreference settingsPreference;

    ReadErrorCancelListener(PhsSettingsPreference settingsPreference) {
        this.settingsPreference = settingsPreference;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed first so it is not left attached to a finishing activity.
        dialog.dismiss();
        settingsPreference.host.getActivity().finish();
    }
}
