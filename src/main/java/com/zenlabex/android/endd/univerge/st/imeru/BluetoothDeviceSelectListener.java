/*
 * Handles a pick in the Bluetooth device dialog. The clicked index selects an entry of the
 * activity's historyTags, which is logged and passed to the controller as the Bluetooth device,
 * and then the dialog is dismissed.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;
import android.os.RemoteException;

class BluetoothDeviceSelectListener implements DialogInterface.OnClickListener {
    final BluetoothDeviceDialogRunnable owner;

    BluetoothDeviceSelectListener(BluetoothDeviceDialogRunnable parent) {
        owner = parent;
    }

    // ダイアログのボタンを押したとき
    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            owner.activity.logger.debug("bluetoothDeviceSelectDialog onClick[" + owner.activity.historyTags[which] + "]");
            owner.activity.controller.setPhsBluetoothDevice(owner.activity.historyTags[which]);
        } catch (RemoteException e) {
            // 処理は行わない
        }
        // A RemoteException is swallowed above, so the dialog closes whether or not the controller
        // call worked.
        dialog.dismiss();
    }
}
