/*
 * Puts the call screen into a transfer-in-progress layout. It shows the transfer status text and
 * the drop-call group with only the complete-transfer button visible, plus the time, information,
 * command and function areas. It then disables the stop-transfer command, the drop-call group and
 * the complete-transfer button. Those controls are therefore shown but cannot be pressed until
 * other code enables them.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.view.View;

import com.zenlabex.android.endd.univerge.st.imeru.helper.ViewUtil;

class CallTransferHeldRunnable implements Runnable {
    final CallActivity activity;

    CallTransferHeldRunnable(CallActivity parent) {
        this.activity = parent;
    }

	@Override
	public void run() {

		activity.logger.debug("showTransferConnectHeld");

        activity.showCallStatus(activity.getString(R.string.status_transfer));

        // コマンドボタンUI制御
        ViewUtil.setViewVisibility(activity, R.id.call_incoming_buttons, View.GONE);
        ViewUtil.setViewVisibility(activity, R.id.call_dropcall_buttons, View.VISIBLE);

        ViewUtil.setViewVisibility(activity, R.id.call_answercall, View.GONE);
        ViewUtil.setViewVisibility(activity, R.id.call_refual, View.GONE);
        // Unlike the hold layout, the drop button is hidden here, leaving complete-transfer as the
        // one visible button of the group.
        ViewUtil.setViewVisibility(activity, R.id.call_dropcall, View.GONE);

        ViewUtil.setViewVisibility(activity, R.id.call_close, View.GONE);
        ViewUtil.setViewVisibility(activity, R.id.call_completetransfer, View.VISIBLE);

        ViewUtil.setViewVisibility(activity, R.id.call_time, View.VISIBLE);
        ViewUtil.setViewVisibility(activity, R.id.call_talktime, View.VISIBLE);
        ViewUtil.setViewVisibility(activity, R.id.call_infomation_area, View.VISIBLE);
        ViewUtil.setViewVisibility(activity, R.id.call_command_area, View.VISIBLE);
        ViewUtil.setViewVisibility(activity, R.id.call_button_area, View.VISIBLE);
        ViewUtil.setViewVisibility(activity, R.id.call_function_buttons, View.VISIBLE);

        ViewUtil.setViewEnabled(activity, R.id.command_stop_transfer, false);

        // ボタン制御
        ViewUtil.setViewEnabled(activity, R.id.call_dropcall_buttons, false);
        ViewUtil.setViewEnabled(activity, R.id.call_completetransfer, false);
	}

}
