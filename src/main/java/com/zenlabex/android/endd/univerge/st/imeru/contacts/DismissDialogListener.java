/*
 * Dialog button listener owned by a delete-confirmation runnable; its click body holds only a
 * comment, so a press runs no code here.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final DeleteConfirmDialogRunnable owner;

    DismissDialogListener(DeleteConfirmDialogRunnable owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // dismiss
    }
}
