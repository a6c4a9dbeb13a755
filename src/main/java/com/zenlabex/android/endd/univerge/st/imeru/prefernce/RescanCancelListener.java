/*
 * Cancel handler for the rescan prompt. In scan mode 2 it calls reScanBluetoothDevice(false). It
 * then dismisses the dialog and clears rescanDialog so RescanDialogRunnable can show the prompt
 * again.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.content.DialogInterface;
import android.os.RemoteException;

class RescanCancelListener implements DialogInterface.OnClickListener {
    final RescanDialogRunnable parent;

    RescanCancelListener(RescanDialogRunnable rescandialogrunnable) {
        parent = rescandialogrunnable;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        if (2 == parent.scanMode)
            try {
                parent.settingsPreference.mainController.reScanBluetoothDevice(false);
            } catch (RemoteException remoteexception) {
            }
        // This sits outside the try, so a RemoteException still dismisses the dialog.
        dialoginterface.dismiss();
        parent.settingsPreference.rescanDialog = null;
    }
}
