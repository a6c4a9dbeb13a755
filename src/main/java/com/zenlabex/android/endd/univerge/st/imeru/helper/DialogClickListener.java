/*
 * Receives the positive-button press of dialogs built by AlertDialogRunnable. onClick does
 * nothing, so the press only closes the dialog.
 */
package com.zenlabex.android.endd.univerge.st.imeru.helper;

import android.content.DialogInterface;

/**
 * アラートダイアログのボタン押下リスナー(何もしない)
 */
class DialogClickListener implements DialogInterface.OnClickListener
{
    AlertDialogRunnable owner = null;
    DialogClickListener(AlertDialogRunnable owner)
    {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {

    }
}
