/*
 * Not-send button of the refusal reply chooser. It drops the call without sending a message,
 * reaching the call screen through the refusal listener.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;

class NegativeButtonListener implements DialogInterface.OnClickListener {
    NegativeButtonListener(RefusalButtonListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.activity.dropCall();
    }

    final RefusalButtonListener owner;
}
