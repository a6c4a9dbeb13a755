/*
 * Forwards an item click in PlanEditDialog to the owner's ItemSelectListener, passing the dialog
 * and the clicked index unchanged. The listener is read at click time, so a null listener makes
 * the click a no-op.
 */
package com.zenlabex.android.endd.univerge.st.imeru.dialog;

import android.content.DialogInterface;

/**
 * Listener for item selected.
 * 
 */
class PlanItemClickListener implements DialogInterface.OnClickListener {
    /**
     * Owner.
     */
    final PlanEditDialog owner;

    /**
     * Constructor.
     * 
     * @param owner
     *            Owner
     */
    PlanItemClickListener(PlanEditDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (owner.listener != null) {
            owner.listener.onItemSelected(dialog, which);
        }
    }
}
