/*
 * Button handler that logs the tap and calls the call screen's terminateCall, adding no logic of
 * its own.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.view.View;

class CloseCallListener implements View.OnClickListener {
    CloseCallListener(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    	activity.logger.debug("onClick close");
    	activity.terminateCall();
    }

    final CallActivity activity;
}
