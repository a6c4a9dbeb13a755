/*
 * Calls the owner's showStartHold, showStartTransfer and showHoldLayout with the stored activity,
 * in that order, when run.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.app.Activity;

class ActivityInitTask implements Runnable {
    final CallButtonManager owner;
    final Activity activity;

    ActivityInitTask(CallButtonManager parent, Activity a) {
        this.owner = parent;
        this.activity = a;
    }

    @Override
    public void run() {
        owner.showStartHold(activity);
        owner.showStartTransfer(activity);
        owner.showHoldLayout(activity);
    }
}
