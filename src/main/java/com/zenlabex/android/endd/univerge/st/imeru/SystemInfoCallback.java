/*
 * Controller callback for the system info screen. Only onError acts, calling reportError for every
 * errno; state changes and received events are ignored.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import java.util.List;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainControllerCallback;

class SystemInfoCallback extends IMainControllerCallback.Stub {
    final SystemInfoActivity activity;

    SystemInfoCallback(SystemInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(ControllerState2 status) {
    }

    @Override
    public void onError(int errno) {
        activity.reportError();
    }

    @Override
    public void onEventsReceived(List<String> displays, int count) {
    }

}
