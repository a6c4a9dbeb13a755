/*
 * Handles a tap on the answer control by logging it and asking the owning CallActivity to answer
 * the call.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.view.View;

class CallAnswerListener implements View.OnClickListener {
    final CallActivity activity;

    CallAnswerListener(CallActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.logger.trace("onClick answer call");
        activity.answerCall();
    }
}
