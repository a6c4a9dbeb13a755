/*
 * Builds and shows a two-button dialog on the given activity each time it runs, choosing the
 * message by mode; any mode other than 2 gets the plain rescan message.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.app.AlertDialog;

/**
 * Asks whether to scan for the PHS Bluetooth device again when a scan found none. Mode 2 (the
 * scan needs Bluetooth turned off and on) uses its own message.
 */
class BluetoothReScanRunnable implements Runnable {
    final MainActivity activity;
    final int mode;

    BluetoothReScanRunnable(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (2 == mode) {
            builder.setMessage(R.string.rescan_bluetooth_off_on);
        } else {
            builder.setMessage(R.string.rescan_bluetooth);
        }
        // Both listeners receive this runnable itself rather than the activity.
        builder.setPositiveButton(R.string.ok, new ForceStopOnClickListener(this));
        builder.setNegativeButton(R.string.cancel, new CancelForceStopClickListener(this));
        builder.show();
    }
}
