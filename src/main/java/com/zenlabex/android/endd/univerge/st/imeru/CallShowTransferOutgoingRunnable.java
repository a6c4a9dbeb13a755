/*
 * Switches the call screen into the transfer-dialling layout. It matches the connected-transfer
 * layout, with two differences: the call and talk timers are INVISIBLE, and no views are
 * re-enabled.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.view.View;

import com.zenlabex.android.endd.univerge.st.imeru.helper.ViewUtil;

class CallShowTransferOutgoingRunnable implements Runnable {
    final CallActivity activity;

    CallShowTransferOutgoingRunnable(CallActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.logger.e("showTransferOutgoing");
        activity.showCallStatus(activity.getString(R.string.status_transfer));

        ViewUtil.setViewVisibility(activity, R.id.call_incoming_buttons, View.GONE);
        ViewUtil.setViewVisibility(activity, R.id.call_dropcall_buttons, View.VISIBLE);

        ViewUtil.setViewVisibility(activity, R.id.call_answercall, View.GONE);
        ViewUtil.setViewVisibility(activity, R.id.call_refual, View.GONE);

        ViewUtil.setViewVisibility(activity, R.id.call_dropcall, View.GONE);
        ViewUtil.setViewVisibility(activity, R.id.call_close, View.GONE);
        ViewUtil.setViewVisibility(activity, R.id.call_completetransfer, View.VISIBLE);

        // INVISIBLE keeps the timers' space, so the layout does not shift if
        // CallShowTransferConnectRunnable makes them visible.
        ViewUtil.setViewVisibility(activity, R.id.call_time, View.INVISIBLE);
        ViewUtil.setViewVisibility(activity, R.id.call_talktime, View.INVISIBLE);

        ViewUtil.setViewVisibility(activity, R.id.call_infomation_area, View.VISIBLE);
        ViewUtil.setViewVisibility(activity, R.id.call_command_area, View.VISIBLE);
        ViewUtil.setViewVisibility(activity, R.id.call_button_area, View.VISIBLE);

        // Shown unconditionally here; there is no ring index check like the one in
        // CallShowConnectRunnable.
        ViewUtil.setViewVisibility(activity, R.id.call_function_buttons, View.VISIBLE);
    }
}
