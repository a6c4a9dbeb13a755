/*
 * Negative button handler of the replace confirmation; it does nothing, so the tap only closes the
 * dialog.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;

class ReplaceCancelListener implements DialogInterface.OnClickListener {
    ReplaceCancelListener(ReplaceConfirmRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    final ReplaceConfirmRunnable owner;
}
