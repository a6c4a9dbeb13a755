/*
 * Creates and shows the settings screen's shared progress dialog, which HideProgressRunnable later
 * dismisses.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.app.ProgressDialog;

/**
 * Shows the settings screen's progress dialog with the given message, unless one is showing.
 */
class ProgressDialogRunnable implements Runnable {
    final PhsSettingsPreference settingsPreference;
    final int messageId;

    ProgressDialogRunnable(PhsSettingsPreference settingsPreference, int messageId) {
        this.settingsPreference = settingsPreference;
        this.messageId = messageId;
    }

    @Override
    public void run() {
        // While a dialog is showing, a new run does nothing, so the dialog keeps the first
        // message.
        if (settingsPreference.progressDialog == null) {
            settingsPreference.progressDialog = new ProgressDialog(settingsPreference.host.getActivity());
            settingsPreference.progressDialog.setMessage(settingsPreference.getString(messageId));
            // Back does not close it; HideProgressRunnable does.
            settingsPreference.progressDialog.setCancelable(false);
            settingsPreference.progressDialog.show();
        }
    }
}
