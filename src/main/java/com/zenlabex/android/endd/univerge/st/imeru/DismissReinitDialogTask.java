package com.zenlabex.android.endd.univerge.st.imeru;

class DismissReinitDialogTask implements Runnable {
    final MainActivity activity;

    DismissReinitDialogTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.progressDialogTemp != null) {
            activity.logger.e("dismissReinitDialog Start");
            if (activity.progressDialogTemp.isShowing()) {
                activity.progressDialogTemp.dismiss();
            }
            // Cleared even when the dialog was not showing, so later runs do nothing until a new
            // dialog is assigned.
            activity.progressDialogTemp = null;
        }
    }
}
