/*
 * Dialog button listener whose tap does nothing beyond the dialog's own dismissal. It keeps a
 * reference to its ConfirmDialogTask owner.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;

class EmptyDialogListener implements DialogInterface.OnClickListener {
    final ConfirmDialogTask owner;

    EmptyDialogListener(ConfirmDialogTask aOwner) {
        this.owner = aOwner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //処理なし
    }
}
