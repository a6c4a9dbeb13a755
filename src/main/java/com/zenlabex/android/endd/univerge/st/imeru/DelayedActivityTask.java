/*
 * Holds an activity and a call type and, when run, passes both to the manager's
 * updateButtonsForState.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.app.Activity;

class DelayedActivityTask implements Runnable {
    final CallButtonManager owner;
    final Activity activity;
    final int callType;

    DelayedActivityTask(CallButtonManager parent, Activity a, int ct) {
        this.owner = parent;
        this.activity = a;
        this.callType = ct;
    }

    @Override
    public void run() {
        owner.updateButtonsForState(activity, callType);
    }
}
