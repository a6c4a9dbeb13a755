/*
 * OK handler for the rescan prompt. It calls reScanBluetoothDevice(true) whatever the scan mode.
 * The finally block dismisses the dialog and clears rescanDialog even when the call throws, so the
 * prompt can be shown again.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.content.DialogInterface;
import android.os.RemoteException;

class RescanOkListener implements DialogInterface.OnClickListener {
    final RescanDialogRunnable parent;

    RescanOkListener(RescanDialogRunnable rescandialogrunnable) {
        parent = rescandialogrunnable;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        try {
            parent.settingsPreference.mainController.reScanBluetoothDevice(true);
        } catch (RemoteException remoteexception) {

        } finally {
            dialoginterface.dismiss();
            parent.settingsPreference.rescanDialog = null;
        }
    }
}
