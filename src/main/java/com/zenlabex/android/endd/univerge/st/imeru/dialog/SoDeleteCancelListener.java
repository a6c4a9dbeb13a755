/*
 * Cancel action for the confirmation shown before clearing an OS entry. It logs the owning
 * SoWriteListener's position and closes only the confirmation dialog, so no write request is sent.
 */
package com.zenlabex.android.endd.univerge.st.imeru.dialog;

import android.content.DialogInterface;

/**
 * OS Delete Canceled.
 * 
 * 
 */
class SoDeleteCancelListener implements DialogInterface.OnClickListener {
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
    SoDeleteCancelListener(SoWriteListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    	SoDialogBuilder.log.trace("SoDialog soWriteRequest Cancel. OS["
                + owner.position + "] delete");
        dialog.dismiss();
    }
}
