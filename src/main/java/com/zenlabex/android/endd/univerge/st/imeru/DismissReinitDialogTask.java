/*
 * Runnable that closes MainActivity's secondaryProgressDialog if one exists and then clears the
 * field.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

class DismissReinitDialogTask implements Runnable {
    final MainActivity activity;

    DismissReinitDialogTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.secondaryProgressDialog != null) {
            activity.logger.e("dismissReinitDialog Start");
            if (activity.secondaryProgressDialog.isShowing()) {
                activity.secondaryProgressDialog.dismiss();
            }
            // Clearing the field even when the dialog was not showing makes any later run stop at
            // the null check.
            activity.secondaryProgressDialog = null;
        }
    }
}
