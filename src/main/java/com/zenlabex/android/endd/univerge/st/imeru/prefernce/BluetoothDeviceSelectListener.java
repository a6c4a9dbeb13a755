/*
 * Sends the device name at the tapped position of settingsPreference.deviceNames to
 * mainController.setPhsBluetoothDevice, swallowing any exception, and then closes the list dialog.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.content.DialogInterface;

/**
 * Bluetooth設定 端末ニックネームを選択イベントリスナ
 * 
 * 
 */
class BluetoothDeviceSelectListener implements DialogInterface.OnClickListener {
    
    final BluetoothDeviceSelectRunnable runnable;
    
    BluetoothDeviceSelectListener(BluetoothDeviceSelectRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        try {
            // An item outside deviceNames throws in this trace call, so the catch skips the send.
            runnable.settingsPreference.log.trace("[Bluetooth] phsBluetoothDeviceSelectDialog onClick ["
                    + runnable.settingsPreference.deviceNames[item] + "]");

            // 選択された端末名を送信する
            runnable.settingsPreference.mainController.setPhsBluetoothDevice(runnable.settingsPreference.deviceNames[item]);

        } catch (Exception e) {
            // don't care
        } finally {
            // Runs even when the send failed; deviceDialog is set to null after the dismiss.
            dialog.dismiss();
            runnable.settingsPreference.deviceDialog = null;
        }
    }
}
