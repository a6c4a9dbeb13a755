/*
 * Runnable that, when run, shows the service connection error through ViewUtil, using the
 * activity's application context.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import com.zenlabex.android.endd.univerge.st.imeru.helper.ViewUtil;

class CallRefreshTask implements Runnable {
    final CallActivity activity;

    CallRefreshTask(CallActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        ViewUtil.showServiceConnectError(activity.getApplicationContext());
    }
}
