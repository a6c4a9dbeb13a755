/*
 * Makes the call activity's visualizer view visible when run.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.view.View;

class CallActivityShowTask implements Runnable {
    final CallActivity activity;

    CallActivityShowTask(CallActivity parent) {
        activity = parent;
    }

    @Override
    public void run() {
        activity.visualizerView.setVisibility(View.VISIBLE);
    }
}
