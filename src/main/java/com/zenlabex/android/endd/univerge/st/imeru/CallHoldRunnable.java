/*
 * Puts the call screen into its hold layout. It logs, shows the hold status text, then shows the
 * drop-call group and the time, information, command and function areas. It hides the incoming,
 * answer, refuse, complete-transfer and close buttons. It keeps no state beyond the activity it
 * was built with.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.view.View;

import com.zenlabex.android.endd.univerge.st.imeru.helper.ViewUtil;

class CallHoldRunnable implements Runnable {
    /**
     * The activity whose logger, strings and views run() works on.
     */
    final CallActivity activity;

    CallHoldRunnable(CallActivity activity) {
        this.activity = activity;
    }

	@Override
	public void run() {
		activity.logger.debug("showHoldCall");

        activity.showCallStatus(activity.getString(R.string.status_hold));

        // コマンドボタンUI制御
        ViewUtil.setViewVisibility(activity, R.id.call_incoming_buttons, View.GONE);
        ViewUtil.setViewVisibility(activity, R.id.call_dropcall_buttons, View.VISIBLE);

        ViewUtil.setViewVisibility(activity, R.id.call_answercall, View.GONE);
        ViewUtil.setViewVisibility(activity, R.id.call_refual, View.GONE);

        // Within the drop-call group only the drop button stays visible; complete-transfer and
        // close are hidden.
        ViewUtil.setViewVisibility(activity, R.id.call_completetransfer, View.GONE);
        ViewUtil.setViewVisibility(activity, R.id.call_close, View.GONE);
        ViewUtil.setViewVisibility(activity, R.id.call_dropcall, View.VISIBLE);

        ViewUtil.setViewVisibility(activity, R.id.call_time, View.VISIBLE);
        ViewUtil.setViewVisibility(activity, R.id.call_talktime, View.VISIBLE);
        ViewUtil.setViewVisibility(activity, R.id.call_infomation_area, View.VISIBLE);
        ViewUtil.setViewVisibility(activity, R.id.call_command_area, View.VISIBLE);
        ViewUtil.setViewVisibility(activity, R.id.call_button_area, View.VISIBLE);
        ViewUtil.setViewVisibility(activity, R.id.call_function_buttons, View.VISIBLE);

	}
}
