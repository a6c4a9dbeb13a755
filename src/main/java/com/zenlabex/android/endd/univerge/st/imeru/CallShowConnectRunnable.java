/*
 * Switches the call screen into the connected-call layout. It sets the status text, hides the
 * answer, refuse, complete-transfer and close buttons, and shows the hang-up button, the call
 * timers and the information, command and button areas. The function buttons are shown only when
 * the peer name gives ring index 0.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.view.View;

import com.zenlabex.android.endd.univerge.st.imeru.helper.CommonUtil;
import com.zenlabex.android.endd.univerge.st.imeru.helper.ViewUtil;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;

class CallShowConnectRunnable implements Runnable {
    final CallActivity activity;
    /**
     * Captured when the runnable is built; only its peerName is read, at run time.
     */
    final ControllerState2 state;

    CallShowConnectRunnable(CallActivity activity, ControllerState2 state) {
        this.activity = activity;
        this.state = state;
    }
    @Override
    public void run() {
        activity.logger.e("showConnect");
        activity.showCallStatus(activity.getString(R.string.status_connect));

        // GONE, unlike the INVISIBLE used by the incoming layout, frees the space these buttons
        // took.
        ViewUtil.setViewVisibility(activity, R.id.call_incoming_buttons, View.GONE);
        ViewUtil.setViewVisibility(activity, R.id.call_dropcall_buttons, View.VISIBLE);

        ViewUtil.setViewVisibility(activity, R.id.call_answercall, View.GONE);
        ViewUtil.setViewVisibility(activity, R.id.call_refual, View.GONE);

        ViewUtil.setViewVisibility(activity, R.id.call_completetransfer, View.GONE);
        ViewUtil.setViewVisibility(activity, R.id.call_close, View.GONE);
        ViewUtil.setViewVisibility(activity, R.id.call_dropcall, View.VISIBLE);
        ViewUtil.setViewVisibility(activity, R.id.call_time, View.VISIBLE);
        ViewUtil.setViewVisibility(activity, R.id.call_talktime, View.VISIBLE);

        ViewUtil.setViewVisibility(activity, R.id.call_infomation_area, View.VISIBLE);
        ViewUtil.setViewVisibility(activity, R.id.call_command_area, View.VISIBLE);
        ViewUtil.setViewVisibility(activity, R.id.call_button_area, View.VISIBLE);


        int ring = CommonUtil.parseRingtoneIndex(state.peerName);
        // ナースコールの場合は機能ボタンは表示しない
        if (0 == ring) {
            ViewUtil.setViewVisibility(activity, R.id.call_function_buttons, View.VISIBLE);
        } else {
            activity.logger.e("Not visible function button, because Nurse call.");
        }

    }
}
