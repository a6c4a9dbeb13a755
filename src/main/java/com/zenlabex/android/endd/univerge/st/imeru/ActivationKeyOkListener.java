/*
 * Handles the OK button of the activation key dialog. It wraps the dialog's current text in a
 * Message and sends it to the activation key handler.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;
import android.os.Message;

import com.zenlabex.android.endd.univerge.st.imeru.dialog.ActivationKeyDialog;

class ActivationKeyOkListener implements DialogInterface.OnClickListener {
    final ActivationKeyHandler keyDialog;
    final ActivationKeyDialog activationKey;

    ActivationKeyOkListener(ActivationKeyHandler keyDialog, ActivationKeyDialog activationKey) {
        this.keyDialog = keyDialog;
        this.activationKey = activationKey;
    }

    @Override
    public void onClick(DialogInterface v, int which) {
        keyDialog.activity.log.trace("onClick ActivationKeyDialog Ok");

        // Message.obtain takes a pooled instance. Only obj is set here, so the receiving handler
        // must read the key from obj.
        Message msg = Message.obtain();
        msg.obj = activationKey.getText();

        keyDialog.sendMessage(msg);
    }
}
