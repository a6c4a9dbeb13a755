/*
 * Cancel action for the OS entry dialog: it logs the entry's position and dismisses the dialog
 * without sending anything to the controller, so the stored ID and password stay as they were. The
 * position is kept only for this log line.
 */
package com.zenlabex.android.endd.univerge.st.imeru.dialog;

import android.content.DialogInterface;

/**
 * OS pair Write canceled.
 * 
 * 
 */
class SoWriteCancelListener implements DialogInterface.OnClickListener {
    /**
     * Owner.
     */
    final SoDialogBuilder owner;

    /**
     * Position.
     */
    final int position;

    /**
     * Constructor.
     * 
     * @param owner
     *            Owner
     * @param position
     *            Position
     */
    SoWriteCancelListener(SoDialogBuilder owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    	SoDialogBuilder.log.trace("SoDialog soWriteRequest Cancel. OS["
                + this.position + "]");
        dialog.dismiss();
    }
}
