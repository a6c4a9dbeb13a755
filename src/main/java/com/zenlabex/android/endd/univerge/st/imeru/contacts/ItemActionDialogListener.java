/*
 * Handles a choice from the action list built by ShowItemDialogRunnable: entry 0 opens
 * ImDetailActivity for the sender, entry 1 asks the list fragment to show its delete dialog, and
 * other indexes are ignored.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.content.DialogInterface;
import android.content.Intent;

import com.zenlabex.android.endd.univerge.st.imeru.ImDetailActivity;

class ItemActionDialogListener implements DialogInterface.OnClickListener {
    final ShowItemDialogRunnable dialog;

    ItemActionDialogListener(ShowItemDialogRunnable dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The field this.dialog is the runnable holding the sender, not the DialogInterface
        // parameter of the same name.
        switch (which) {
            case 0: {
                final Intent intent = new Intent(this.dialog.history.context.getApplicationContext(), ImDetailActivity.class);
                intent.putExtra("SENDER", this.dialog.sender);
                this.dialog.history.context.startActivity(intent);
                break;
            }
            case 1:
                this.dialog.history.showDeleteDialog(this.dialog.sender);
                break;
        }
    }
}
