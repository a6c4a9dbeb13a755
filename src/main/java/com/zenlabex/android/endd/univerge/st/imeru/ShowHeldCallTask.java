/*
 * Runnable that puts the call screen into the held-call layout. It shows the held status text and
 * the drop-call group with its drop button instead of close, and makes the information, command,
 * button and function areas all visible. The talk-time timer and talkTime are not touched, unlike
 * in the busy and drop tasks.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.view.View;

import com.zenlabex.android.endd.univerge.st.imeru.helper.ViewUtil;

class ShowHeldCallTask implements Runnable {
    final CallActivity callActivity;

    ShowHeldCallTask(CallActivity callActivity) {
        this.callActivity = callActivity;
    }

    @Override
    public void run() {
        callActivity.logger.debug("showHeldCall");
        callActivity.showCallStatus(callActivity.getString(R.string.status_held));    // 保留中に変更

        ViewUtil.setViewVisibility(callActivity,R.id.call_incoming_buttons,View.GONE);
        ViewUtil.setViewVisibility(callActivity,R.id.call_dropcall_buttons,View.VISIBLE);
        ViewUtil.setViewVisibility(callActivity,R.id.call_answercall,View.GONE);
        ViewUtil.setViewVisibility(callActivity,R.id.call_refual,View.GONE);
        ViewUtil.setViewVisibility(callActivity,R.id.call_completetransfer,View.GONE);
        // Close is hidden and drop shown, the reverse of the busy and drop layouts, so a held call
        // can still be ended from this screen.
        ViewUtil.setViewVisibility(callActivity,R.id.call_close,View.GONE);
        ViewUtil.setViewVisibility(callActivity,R.id.call_dropcall,View.VISIBLE);

        ViewUtil.setViewVisibility(callActivity,R.id.call_time,View.VISIBLE);               // 通話時間
        ViewUtil.setViewVisibility(callActivity,R.id.call_talktime,View.VISIBLE);           // 通話時間
        // Every area is set to VISIBLE unconditionally, which undoes any INVISIBLE left by an
        // earlier drop or busy layout.
        ViewUtil.setViewVisibility(callActivity,R.id.call_infomation_area,View.VISIBLE);    // 相手情報エリア
        ViewUtil.setViewVisibility(callActivity,R.id.call_command_area,View.VISIBLE);
        ViewUtil.setViewVisibility(callActivity,R.id.call_button_area,View.VISIBLE);
        ViewUtil.setViewVisibility(callActivity,R.id.call_function_buttons,View.VISIBLE);
    }
}
