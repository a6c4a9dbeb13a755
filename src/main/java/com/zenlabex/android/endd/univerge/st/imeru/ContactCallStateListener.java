/*
 * Receives main controller callbacks for the contact detail screen and forwards state changes to
 * the activity's handler as a PhoneStateBarUpdater, so the view work runs on the handler's looper.
 * Event and error callbacks are ignored.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainControllerCallback;

import java.util.List;

class ContactCallStateListener extends IMainControllerCallback.Stub {
    ContactCallStateListener(ContactDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(ControllerState2 stat) {
        activity.logger.debug("onTelStateChange() phsConnectState[" + stat.phsLoginState + "]");
        // State is forwarded only when dialType is 2 and usePhoneMode is 0 or 1; any other
        // combination drops it silently.
        if (2 == activity.dialType &&
                (1 == activity.usePhoneMode || 0 == activity.usePhoneMode)) {
            activity.handler.post(new PhoneStateBarUpdater(this, stat));
        }
    }

    @Override
    public void onEventsReceived(List<String> events, int inactiveMediaType) {
        // dummy
    }

    @Override
    public void onError(int errorCode) {
        // dummy
    }

    final ContactDetailActivity activity;
}
