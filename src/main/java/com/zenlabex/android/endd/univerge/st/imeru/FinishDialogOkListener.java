/*
 * OK-button handler for the dialog built by ShowFinishDialogRunnable. Pressing OK logs the press
 * and finishes the splash activity.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;

class FinishDialogOkListener implements DialogInterface.OnClickListener {
    final ShowFinishDialogRunnable owner;

    FinishDialogOkListener(ShowFinishDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.log.e("onClick SelfPermissionFinishDialog Ok");
        owner.activity.finish();
    }
}
