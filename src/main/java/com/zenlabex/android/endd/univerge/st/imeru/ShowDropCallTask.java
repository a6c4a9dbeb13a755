/*
 * Runnable that switches the call screen to the dropped-call layout. It shows the drop status,
 * caller information and talk time, hides the command, dial and function areas, and leaves only
 * the close button in the drop-call group. The talk-time timer is cancelled last, while talkTime
 * keeps its value.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.view.View;

import com.zenlabex.android.endd.univerge.st.imeru.helper.ViewUtil;

class ShowDropCallTask implements Runnable {
    final CallActivity callActivity;

    ShowDropCallTask(CallActivity callActivity) {
        this.callActivity = callActivity;
    }

    @Override
    public void run() {
        callActivity.logger.debug("showDropCall");
        callActivity.showCallStatus(callActivity.getString(R.string.status_drop));    // 切断に変更

        // The information area is set to VISIBLE only when isViewShown reports it not shown.
        // Otherwise it is left alone.
        if (!ViewUtil.isViewShown(callActivity, R.id.call_infomation_area)){
            ViewUtil.setViewVisibility(callActivity, R.id.call_infomation_area, View.VISIBLE);    // 相手情報エリア
        }
        ViewUtil.setViewVisibility(callActivity, R.id.call_time, View.VISIBLE);               // 通話時間
        ViewUtil.setViewVisibility(callActivity, R.id.call_talktime, View.VISIBLE); // 通話時間

        // Each of these areas is changed to INVISIBLE only when isViewShown reports it shown, so
        // any other current visibility, such as GONE, is kept.
        if (ViewUtil.isViewShown(callActivity, R.id.call_command_area)){
            ViewUtil.setViewVisibility(callActivity, R.id.call_command_area, View.INVISIBLE);
        }
        if (ViewUtil.isViewShown(callActivity, R.id.call_dial_buttons)) {
            ViewUtil.setViewVisibility(callActivity, R.id.call_dial_buttons, View.INVISIBLE); // ダイアルボタン など
        }
        if (ViewUtil.isViewShown(callActivity, R.id.call_function_buttons)) {
            ViewUtil.setViewVisibility(callActivity, R.id.call_function_buttons, View.INVISIBLE);
        }

        // The button area itself stays visible. Inside it only the drop-call group remains, with
        // close shown and drop hidden below.
        ViewUtil.setViewVisibility(callActivity, R.id.call_button_area, View.VISIBLE);
        ViewUtil.setViewVisibility(callActivity, R.id.call_incoming_buttons, View.GONE);     // 着信中ボタン
        ViewUtil.setViewVisibility(callActivity, R.id.call_dropcall_buttons, View.VISIBLE);
        ViewUtil.setViewVisibility(callActivity, R.id.call_answercall, View.GONE);          // 個別：応答
        ViewUtil.setViewVisibility(callActivity, R.id.call_refual, View.GONE);              // 個別：拒否
        ViewUtil.setViewVisibility(callActivity, R.id.call_completetransfer, View.GONE);

        ViewUtil.setViewVisibility(callActivity, R.id.call_dropcall, View.GONE);            // 個別：切断
        ViewUtil.setViewVisibility(callActivity, R.id.call_close, View.VISIBLE);        // 個別：閉じる

        // Cancelling and then nulling the timer lets ShowBusyToneTask and later runs see no timer
        // and skip this step.
        if (callActivity.timer != null) {            //通話時間プロセスの停止
            callActivity.timer.cancel();
            callActivity.timer = null;
        }
    }
}
