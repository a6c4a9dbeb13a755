/*
 * Runnable that switches the call screen to the ended-call layout. It shows the drop status text,
 * resets talkTime to 0, hides the command, dial and function areas, leaves only the close button
 * in the drop-call group, and stops the talk-time timer. Every visibility is set unconditionally,
 * unlike ShowDropCallTask, and the caller information area is not touched.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.view.View;

import com.zenlabex.android.endd.univerge.st.imeru.helper.ViewUtil;

class ShowBusyToneTask implements Runnable {
    final CallActivity callActivity;

    ShowBusyToneTask(CallActivity callActivity) {
        this.callActivity = callActivity;
    }

    @Override
    public void run() {
        callActivity.logger.debug("showBusyTone");
        callActivity.showCallStatus(callActivity.getString(R.string.status_drop));    // 切断に変更
        // Zeroing talkTime here is the one state change ShowDropCallTask does not make.
        callActivity.talkTime = 0;

        //表示のリセット
        ViewUtil.setViewVisibility(callActivity, R.id.call_time, View.VISIBLE);             // 通話時間
        ViewUtil.setViewVisibility(callActivity, R.id.call_talktime, View.VISIBLE);         // 通話時間

        // INVISIBLE rather than GONE keeps these areas' space in the layout, so the remaining
        // controls keep their positions.
        ViewUtil.setViewVisibility(callActivity, R.id.call_command_area, View.INVISIBLE);
        ViewUtil.setViewVisibility(callActivity, R.id.call_dial_buttons, View.INVISIBLE);   // ダイアルボタン など
        ViewUtil.setViewVisibility(callActivity, R.id.call_function_buttons, View.INVISIBLE);
        ViewUtil.setViewVisibility(callActivity, R.id.call_button_area, View.VISIBLE);

        ViewUtil.setViewVisibility(callActivity, R.id.call_incoming_buttons, View.GONE);     // 着信中ボタン
        ViewUtil.setViewVisibility(callActivity, R.id.call_dropcall_buttons, View.VISIBLE);
        ViewUtil.setViewVisibility(callActivity, R.id.call_answercall, View.GONE);          // 個別：応答
        ViewUtil.setViewVisibility(callActivity, R.id.call_refual, View.GONE);              // 個別：拒否
        ViewUtil.setViewVisibility(callActivity, R.id.call_completetransfer, View.GONE);

        // The drop button is hidden and close is shown, so ending an already finished call is not
        // offered again.
        ViewUtil.setViewVisibility(callActivity, R.id.call_dropcall, View.GONE);            // 個別：切断
        ViewUtil.setViewVisibility(callActivity, R.id.call_close, View.VISIBLE);

        // The timer is cancelled and then set to null, so a later run of this or another task with
        // the same check skips it.
        if (callActivity.timer != null) {            //通話時間プロセスの停止
            callActivity.timer.cancel();
            callActivity.timer = null;
        }
    }
}
