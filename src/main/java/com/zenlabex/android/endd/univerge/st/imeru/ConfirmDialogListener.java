/*
 * Handles a button in a confirmation dialog by asking the controller to rescan Bluetooth devices
 * with false as the argument, then dismissing the dialog. A RemoteException is ignored, so the
 * dismiss always happens.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;
import android.os.RemoteException;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final BluetoothDeviceDialogRunnable owner;

    ConfirmDialogListener(BluetoothDeviceDialogRunnable parent) {
        owner = parent;
    }

    // ダイアログのボタンを押したとき
    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            owner.activity.controller.reScanBluetoothDevice(false);
        } catch (RemoteException e) {
            // 処理は行わない
        }
        dialog.dismiss();
    }
}
