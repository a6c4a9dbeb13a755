/*
 * Adds a non-cancelable OK dialog with the permission-request message and stores it in the
 * activity's dialog field. Its OK button starts the app permission request through
 * PermissionOkClickListener.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.support.v4.app.FragmentTransaction;

import com.zenlabex.android.endd.univerge.st.imeru.dialog.OkDialog;

class ShowPermissionDialogRunnable implements Runnable {
    final SplashActivity activity;

    ShowPermissionDialogRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.dialog = new OkDialog();
        // With cancel turned off, back cannot close the dialog, so OK is the only way out.
        activity.dialog.setCancelable(false);
        activity.dialog.setMessageId(R.string.self_permission_request_message);
        activity.dialog.setPositiveListener(new PermissionOkClickListener(this));
        try {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.add(activity.dialog, null);
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            activity.log.a("Dialog exception", e);
        }
    }
}
