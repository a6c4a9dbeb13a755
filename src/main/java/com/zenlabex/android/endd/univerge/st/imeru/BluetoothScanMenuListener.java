/*
 * Handles a tap on the Bluetooth scan menu item. It asks the activity's controller to rescan for
 * Bluetooth devices and shows a long toast chosen by the returned code: -1 means not initialized,
 * -2 means Bluetooth is off, and any other value means the scan has started.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.os.RemoteException;
import android.view.MenuItem;
import android.widget.Toast;

class BluetoothScanMenuListener implements MenuItem.OnMenuItemClickListener {
    final MainActivity activity;

    BluetoothScanMenuListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        activity.logger.debug("onClick Bluetoothスキャン");
        // Starts at -1 so that a RemoteException from the call below falls through to the
        // not-initialized toast.
        int iMode = -1;
        try {
            iMode = activity.controller.reScanBluetoothDevice(false);

        } catch (RemoteException e) {
            // iMode stays -1 and is reported as not initialized
        }
        if (iMode == -1) {
            Toast.makeText(activity.getApplicationContext(), R.string.toast_phs_service_not_init, Toast.LENGTH_LONG).show();
        } else if (iMode == -2) {
            Toast.makeText(activity.getApplicationContext(), R.string.toast_phs_bluetooth_off, Toast.LENGTH_LONG).show();
        }else{
            Toast.makeText(activity.getApplicationContext(), R.string.toast_phs_scan_start, Toast.LENGTH_LONG).show();
        }
        // Returning false leaves the click unconsumed, so the menu's normal item handling still
        // runs.
        return false;
    }
}
