/*
 * Handles the negative button of the activation key prompt that ActivationKeyPrompt.createDialog
 * builds, by closing the dialog.
 */
package com.zenlabex.android.endd.univerge.st.imeru.dialog;

import android.content.DialogInterface;

/**
 * Dismisses the activation key prompt
 */
class ActivationKeyCancelListener implements DialogInterface.OnClickListener {
    final ActivationKeyPrompt dialog;
    ActivationKeyCancelListener(ActivationKeyPrompt dialog) {
        this.dialog = dialog;
    }

    /*
     * (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // The parameter shadows the field, so this closes the clicked dialog, and no key reaches
        // the prompt's listener.
        dialog.dismiss();
    }
}
