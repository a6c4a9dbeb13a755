/*
 * Posted by EditRuleTelCallback when reinitializeState is no longer 1. It reloads the rule list,
 * dismisses the progress dialog if it is showing, and clears the field so a later state change can
 * show a new dialog.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

class HideProgressDialogRunnable implements Runnable {
    final EditRuleTelCallback listener;

    HideProgressDialogRunnable(EditRuleTelCallback listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
        if (listener.activity.progressDialog != null) {

            listener.activity.loadRuleList2();

            if(listener.activity.progressDialog.isShowing())
                listener.activity.progressDialog.dismiss();

            listener.activity.progressDialog = null;
        }
    }
}
