/*
 * Holds a button manager and an activity so that disableAllButtons can be posted as a Runnable and
 * run later for that activity.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.app.Activity;

class ActivityRunnable implements Runnable {
    final CallButtonManager task;
    final Activity activity;

    ActivityRunnable(CallButtonManager button, Activity activ) {
        task = button;
        activity = activ;
    }

    @Override
    public void run() {
        task.disableAllButtons(activity);
    }
}
