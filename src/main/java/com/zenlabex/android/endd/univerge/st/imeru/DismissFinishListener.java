/*
 * Closes the dialog and then finishes the voice mail dialog activity, so the screen ends once the
 * user acknowledges the message.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;

class DismissFinishListener implements DialogInterface.OnClickListener {
    DismissFinishListener(VoiceMailClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.activity.finish();
    }

    final VoiceMailClickListener owner;
}
