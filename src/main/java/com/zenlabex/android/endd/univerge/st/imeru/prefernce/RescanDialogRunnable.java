/*
 * Builds the Bluetooth rescan prompt on the host activity and picks its message from scanMode. OK
 * goes to RescanOkListener and Cancel goes to RescanCancelListener, and both read scanMode and
 * settingsPreference back through their parent reference.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zenlabex.android.endd.univerge.st.imeru.R;

/**
 * Shows a single rescan prompt. rescanDialog stays non-null until OK, Cancel or dismissing the prompt clears it, so
 * repeated posts are ignored.
 */
class RescanDialogRunnable implements Runnable {
    final PhsSettingsPreference settingsPreference;

    final int scanMode;

    RescanDialogRunnable(PhsSettingsPreference settingpreference, int i) {
        settingsPreference = settingpreference;
        scanMode = i;
    }

    @Override
    public void run() {
        if (settingsPreference.rescanDialog != null) {
            settingsPreference.log.trace("[Bluetooth] phsBluetoothDeviceReScanDialog already Start.");
            return;
        }
        settingsPreference.rescanDialog = new AlertDialog.Builder(settingsPreference.host
                .getActivity());
        // Mode 2 gets the off/on message, and the same value makes Cancel call
        // reScanBluetoothDevice(false). Every other mode shows the plain message, and Cancel sends
        // nothing.
        if (2 == scanMode) {
            settingsPreference.rescanDialog.setMessage(R.string.rescan_bluetooth_off_on);
        } else {
            settingsPreference.rescanDialog.setMessage(R.string.rescan_bluetooth);
        }
        settingsPreference.rescanDialog.setPositiveButton(R.string.ok,
                new RescanOkListener(this));
        settingsPreference.rescanDialog.setNegativeButton(R.string.cancel,
                new RescanCancelListener(this));
        // Covers the back key and outside touches, which close the prompt without going through a
        // button listener.
        settingsPreference.rescanDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                settingsPreference.rescanDialog = null;
            }
        });
        settingsPreference.rescanDialog.show();
    }
}
