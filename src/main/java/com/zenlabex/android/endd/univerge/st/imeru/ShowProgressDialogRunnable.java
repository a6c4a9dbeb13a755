/*
 * Posted by EditRuleTelCallback when reinitializeState is 1. It creates and shows a non-cancelable
 * progress dialog with the making_profile message, unless one already exists.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.app.ProgressDialog;

class ShowProgressDialogRunnable implements Runnable {
    final EditRuleTelCallback listener;

    ShowProgressDialogRunnable(EditRuleTelCallback listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
        // The null check is repeated here so two queued posts cannot stack two dialogs.
        if (listener.activity.progressDialog == null) {
            listener.activity.progressDialog = new ProgressDialog(listener.activity);
            listener.activity.progressDialog.setMessage(listener.activity.getString(R.string.making_profile));
            listener.activity.progressDialog.setCancelable(false);
            listener.activity.progressDialog.show();
        }
    }
}
