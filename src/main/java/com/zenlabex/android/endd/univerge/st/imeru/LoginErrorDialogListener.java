/*
 * Closes the activity's state dialog when any button of the login error dialog is tapped.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;

class LoginErrorDialogListener implements DialogInterface.OnClickListener {
    final LoginErrorController owner;

    LoginErrorDialogListener(LoginErrorController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.logger.debug("onClick loginErrorDialog Close");
        owner.activity.stateDialog.dismiss();
    }

}
