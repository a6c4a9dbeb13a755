/*
 * Switches the call screen into the incoming-call layout. The answer and refuse buttons become
 * visible. Hang-up, complete-transfer, close, the timers, the command area, the dial pad and the
 * function buttons are hidden. The information and button areas stay shown.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.view.View;

import com.zenlabex.android.endd.univerge.st.imeru.helper.ViewUtil;

class CallShowIncomingRunnable implements Runnable {
    final CallActivity activity;

    CallShowIncomingRunnable(CallActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.logger.e("showIncomingRing");
        activity.showCallStatus(activity.getString(R.string.status_incoming));

        // Every view hidden here uses INVISIBLE, which keeps its layout space, unlike the GONE
        // used by the connected layouts.
        ViewUtil.setViewVisibility(activity, R.id.call_incoming_buttons, View.VISIBLE);
        ViewUtil.setViewVisibility(activity, R.id.call_dropcall_buttons, View.INVISIBLE);

        ViewUtil.setViewVisibility(activity, R.id.call_answercall, View.VISIBLE);
        ViewUtil.setViewVisibility(activity, R.id.call_refual, View.VISIBLE);

        ViewUtil.setViewVisibility(activity, R.id.call_completetransfer, View.INVISIBLE);
        ViewUtil.setViewVisibility(activity, R.id.call_dropcall, View.INVISIBLE);
        ViewUtil.setViewVisibility(activity, R.id.call_close, View.INVISIBLE);
        ViewUtil.setViewVisibility(activity, R.id.call_time, View.INVISIBLE);
        ViewUtil.setViewVisibility(activity, R.id.call_talktime, View.INVISIBLE);

        ViewUtil.setViewVisibility(activity, R.id.call_command_area, View.INVISIBLE);
        ViewUtil.setViewVisibility(activity, R.id.call_dial_buttons, View.INVISIBLE);
        // Because they are hidden here, the function buttons stay hidden after connect unless the
        // peer name gives ring index 0.
        ViewUtil.setViewVisibility(activity, R.id.call_function_buttons, View.INVISIBLE);

        ViewUtil.setViewVisibility(activity, R.id.call_infomation_area, View.VISIBLE);
        ViewUtil.setViewVisibility(activity, R.id.call_button_area, View.VISIBLE);

    }
}
