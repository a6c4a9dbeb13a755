/*
 * A Runnable posted by BasePreferenceHandler.postRefresh. When the handler's thread runs it, it
 * shows the service-connection error through ViewUtil, using the host's context.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import com.zenlabex.android.endd.univerge.st.imeru.helper.ViewUtil;

class PreferenceRefreshTask implements Runnable {
    final BasePreferenceHandler owner;

    PreferenceRefreshTask(BasePreferenceHandler arg) { owner = arg; }

    @Override
    public void run() {
        ViewUtil.showServiceConnectError(owner.host.getContext());
    }
}
