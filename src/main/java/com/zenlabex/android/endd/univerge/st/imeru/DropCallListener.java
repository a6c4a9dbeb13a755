/*
 * Button handler that logs the tap and calls the call screen's dropCall; all call handling lives
 * in the activity.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.view.View;

class DropCallListener implements View.OnClickListener {
    DropCallListener(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.logger.debug("onClick drop call");
    	activity.dropCall();
    }

    final CallActivity activity;
}
