/*
 * Handles the dialog button that asks mainController to rescan Bluetooth devices with false,
 * ignoring which item was tapped; a RemoteException from the rescan is swallowed.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.content.DialogInterface;
import android.os.RemoteException;

/**
 * Bluetooth設定 端末ニックネームを無効化イベントリスナ
 * 
 * 
 */
class BluetoothDeviceDisableListener implements DialogInterface.OnClickListener {
    
    /**
     * ダイアログ情報
     */
    final BluetoothDeviceSelectRunnable runnable;
    
    /**
     * コンストラクタ
     * 
     * @param runnable ダイアログ情報
     */
    BluetoothDeviceDisableListener(BluetoothDeviceSelectRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        try {
            runnable.settingsPreference.mainController.reScanBluetoothDevice(false);

        } catch (RemoteException e) {
            // don't care
        } finally {
            // The finally block closes the dialog and clears deviceDialog even when the rescan
            // call fails.
            dialog.dismiss();
            runnable.settingsPreference.deviceDialog = null;
        }
    }
}
