/*
 * Cancel handler for the device picker. It dismisses the dialog and clears deviceDialog so
 * BluetoothDeviceSelectRunnable can build a new picker on its next run.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.content.DialogInterface;

class BluetoothDialogDismissListener implements DialogInterface.OnClickListener {
    final BluetoothDeviceSelectRunnable parent;

    BluetoothDialogDismissListener(BluetoothDeviceSelectRunnable bluetoothdeviceselectrunnable) {
        parent = bluetoothdeviceselectrunnable;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        parent.settingsPreference.deviceDialog = null;
    }
}
