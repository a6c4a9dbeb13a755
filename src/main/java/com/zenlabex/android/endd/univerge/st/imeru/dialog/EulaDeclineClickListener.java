/*
 * Handles the negative button of the EULA dialog by passing the clicked dialog to the decline
 * callback.
 */
package com.zenlabex.android.endd.univerge.st.imeru.dialog;

import android.content.DialogInterface;

/**
 * Handles the EULA decline button
 */
class EulaDeclineClickListener implements DialogInterface.OnClickListener {
    final EulaDialog eula;
    EulaDeclineClickListener(EulaDialog eula) {
        this.eula = eula;
    }

    /*
     * (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // EulaDialog.show adds this button only when a decline callback is set, but the callback
        // can be cleared afterwards.
        if (eula.declineListener != null) {
            eula.declineListener.onDecline(dialog);
        }
    }
}
