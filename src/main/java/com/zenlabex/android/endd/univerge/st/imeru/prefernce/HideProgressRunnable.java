/*
 * Dismisses and forgets the settings screen's shared progressDialog field, pairing with
 * ProgressDialogRunnable, which creates it.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

/**
 * Closes the settings screen's progress dialog, if one is showing.
 */
class HideProgressRunnable implements Runnable {
    final PhsSettingsPreference settingsPreference;

    HideProgressRunnable(PhsSettingsPreference settingsPreference) {
        this.settingsPreference = settingsPreference;
    }

    @Override
    public void run() {
        if (settingsPreference.progressDialog != null) {
            settingsPreference.progressDialog.dismiss();
            // Clearing the field lets the next ProgressDialogRunnable show a fresh dialog, and
            // makes a repeated run do nothing.
            settingsPreference.progressDialog = null;
        }
    }
}
