/*
 * Confirmation action that clears an OS entry by sending an empty ID and password to the
 * controller for the owning SoWriteListener's position. On success the SoSavedListener is
 * notified. A RemoteException is logged instead and the listener is not called, and the
 * confirmation is dismissed in both cases.
 */
package com.zenlabex.android.endd.univerge.st.imeru.dialog;

import android.content.DialogInterface;
import android.os.RemoteException;

/**
 * OS Delete Saved.
 * 
 * 
 */
class SoDeleteOkListener implements DialogInterface.OnClickListener {
    /**
     * Owner.
     */
    final SoWriteListener owner;

    /**
     * Constructor.
     * 
     * @param owner
     *            Owner
     */
    SoDeleteOkListener(SoWriteListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
        	SoDialogBuilder.log.trace("SoDialog soWriteRequest Start. OS[" + owner.position
                    + "] delete.");
            // Positions are 1-based while the controller takes a 0-based slot, so OS1 is written
            // as index 0.
            owner.owner.controller.soWriteRequest(this.owner.position - 1, "", "");
            if (owner.owner.listener != null) {
                owner.owner.listener.onSaved();
            }
        } catch (RemoteException e) {
        	SoDialogBuilder.log.error("SoDialog soWriteRequest error OS["
                    + owner.position + "]", e);
        }
        dialog.dismiss();
    }
}
