/*
 * Adds a non-cancelable OK dialog with the permission-finish message to the splash screen and
 * stores it in secondaryDialog. Its OK button finishes the activity through
 * FinishDialogOkListener.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.support.v4.app.FragmentTransaction;

import com.zenlabex.android.endd.univerge.st.imeru.dialog.OkDialog;

class ShowFinishDialogRunnable implements Runnable {
    final SplashActivity activity;

    ShowFinishDialogRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.secondaryDialog = new OkDialog();
        activity.secondaryDialog.setCancelable(false);
        activity.secondaryDialog.setMessageId(R.string.self_permission_finish_message);
        activity.secondaryDialog.setPositiveListener(new FinishDialogOkListener(this));
        try {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.add(activity.secondaryDialog, null);
            // commitAllowingStateLoss commits even after the activity state has been saved, where
            // commit would throw. Any other failure is only logged.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            activity.log.a("Dialog exception", e);
        }
    }
}
