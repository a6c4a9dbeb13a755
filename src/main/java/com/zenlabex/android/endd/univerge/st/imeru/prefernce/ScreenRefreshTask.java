/*
 * The same error display as PreferenceRefreshTask, but for a BasePreferenceFragment owner. Running
 * it shows the service-connection error through ViewUtil, using the owner's host context.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import com.zenlabex.android.endd.univerge.st.imeru.helper.ViewUtil;

class ScreenRefreshTask implements Runnable {
    final BasePreferenceFragment owner;

    ScreenRefreshTask(BasePreferenceFragment arg) { owner = arg; }

    @Override
    public void run() {
        ViewUtil.showServiceConnectError(owner.host.getContext());
    }
}
