/*
 * Shows the service connection error message through the activity's application context.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import com.zenlabex.android.endd.univerge.st.imeru.helper.ViewUtil;

class SystemInfoRefreshRunnable implements Runnable {
    final SystemInfoActivity activity;

    SystemInfoRefreshRunnable(SystemInfoActivity systemInfoActivity) {
        this.activity = systemInfoActivity;
    }

    @Override
    public void run() {
        ViewUtil.showServiceConnectError(activity.getApplicationContext());
    }
}
