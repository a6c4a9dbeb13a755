/*
 * Runnable that puts CallActivity into its outgoing-call waiting layout. It first shows the
 * make-call status text, then sets each call-screen view's visibility through ViewUtil. Afterwards
 * only the drop-call button group, the drop-call button, the information area and the button area
 * are visible.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.view.View;

import com.zenlabex.android.endd.univerge.st.imeru.helper.ViewUtil;

class ShowOutgoingCallStateTask implements Runnable {
    final CallActivity activity;

    ShowOutgoingCallStateTask(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.logger.e("showOutgoingStartWait");

        activity.showCallStatus(activity.getString(R.string.status_makecall));

        // The incoming, answer, call_refual, transfer and close views become GONE and take no
        // space. The time, talk-time, command, dial and function views become INVISIBLE and keep
        // their space.
        ViewUtil.setViewVisibility(this.activity, R.id.call_incoming_buttons, View.GONE);
        ViewUtil.setViewVisibility(this.activity, R.id.call_dropcall_buttons, View.VISIBLE);
        ViewUtil.setViewVisibility(this.activity, R.id.call_answercall, View.GONE);
        ViewUtil.setViewVisibility(this.activity, R.id.call_refual, View.GONE);
        ViewUtil.setViewVisibility(this.activity, R.id.call_completetransfer, View.GONE);
        ViewUtil.setViewVisibility(this.activity, R.id.call_dropcall, View.VISIBLE);
        ViewUtil.setViewVisibility(this.activity, R.id.call_close, View.GONE);
        ViewUtil.setViewVisibility(this.activity, R.id.call_time, View.INVISIBLE);
        ViewUtil.setViewVisibility(this.activity, R.id.call_talktime, View.INVISIBLE);
        // This reverses the INVISIBLE that ShowCallControlsTask sets on the information and button
        // areas.
        ViewUtil.setViewVisibility(this.activity, R.id.call_infomation_area, View.VISIBLE);
        ViewUtil.setViewVisibility(this.activity, R.id.call_button_area, View.VISIBLE);
        ViewUtil.setViewVisibility(this.activity, R.id.call_infomation_area, View.VISIBLE);
        ViewUtil.setViewVisibility(this.activity, R.id.call_command_area, View.INVISIBLE);
        ViewUtil.setViewVisibility(this.activity, R.id.call_button_area, View.VISIBLE);
        ViewUtil.setViewVisibility(this.activity, R.id.call_dial_buttons, View.INVISIBLE);
        ViewUtil.setViewVisibility(this.activity, R.id.call_function_buttons, View.INVISIBLE);
    }
}
