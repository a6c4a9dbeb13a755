/*
 * Positive button handler of the replace confirmation; it passes the addresses held by
 * ReplaceConfirmRunnable to the composer's replaceRecipients.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;

class ReplaceConfirmListener implements DialogInterface.OnClickListener {
    ReplaceConfirmListener(ReplaceConfirmRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.replaceRecipients(owner.addresses);
    }

    final ReplaceConfirmRunnable owner;
}
