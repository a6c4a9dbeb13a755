/*
 * Switches the call screen into the connected-transfer layout. The status shows the transfer text,
 * the complete-transfer button takes the place of hang-up, and the talk timers and all areas are
 * visible. It then enables the stop-transfer command, the hang-up button group and the
 * complete-transfer button.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.view.View;

import com.zenlabex.android.endd.univerge.st.imeru.helper.ViewUtil;

class CallShowTransferConnectRunnable implements Runnable {
    final CallActivity activity;

    CallShowTransferConnectRunnable(CallActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.logger.e("showTransferConnect");
        activity.showCallStatus(activity.getString(R.string.status_transfer));

        ViewUtil.setViewVisibility(activity, R.id.call_incoming_buttons, View.GONE);
        ViewUtil.setViewVisibility(activity, R.id.call_dropcall_buttons, View.VISIBLE);

        ViewUtil.setViewVisibility(activity, R.id.call_answercall, View.GONE);
        ViewUtil.setViewVisibility(activity, R.id.call_refual, View.GONE);

        // This layout differs from the plain connect layout in two ways: it hides call_dropcall
        // and shows call_completetransfer instead of close. It also shows the function buttons
        // without checking the ring index.
        ViewUtil.setViewVisibility(activity, R.id.call_dropcall, View.GONE);
        ViewUtil.setViewVisibility(activity, R.id.call_close, View.GONE);
        ViewUtil.setViewVisibility(activity, R.id.call_completetransfer, View.VISIBLE);

        ViewUtil.setViewVisibility(activity, R.id.call_time, View.VISIBLE);
        ViewUtil.setViewVisibility(activity, R.id.call_talktime, View.VISIBLE);

        ViewUtil.setViewVisibility(activity, R.id.call_infomation_area, View.VISIBLE);
        ViewUtil.setViewVisibility(activity, R.id.call_command_area, View.VISIBLE);
        ViewUtil.setViewVisibility(activity, R.id.call_button_area, View.VISIBLE);

        ViewUtil.setViewVisibility(activity, R.id.call_function_buttons, View.VISIBLE);

        // 転送操作ボタンの有効化
        ViewUtil.setViewEnabled(activity, R.id.command_stop_transfer, true);
        // In Android, visibility and enabled state are independent, so showing these views does
        // not make them respond to taps. These setEnabled calls are what do that.
        ViewUtil.setViewEnabled(activity, R.id.call_dropcall_buttons, true);
        ViewUtil.setViewEnabled(activity, R.id.call_completetransfer, true);
    }
}
