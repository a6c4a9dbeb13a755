/*
 * Runnable that uses ViewUtil to make five CallActivity areas invisible: the information, command
 * and button areas, and the dial and function button groups.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.view.View;

import com.zenlabex.android.endd.univerge.st.imeru.helper.ViewUtil;

/**
 * 通話コントロール部分の非表示
 */
class ShowCallControlsTask implements Runnable {
    final CallActivity activity;

    ShowCallControlsTask(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        // INVISIBLE, unlike GONE, keeps each area's space in the layout, so surrounding views do
        // not shift.
        ViewUtil.setViewVisibility(this.activity, R.id.call_infomation_area, View.INVISIBLE);
        ViewUtil.setViewVisibility(this.activity, R.id.call_command_area, View.INVISIBLE);
        ViewUtil.setViewVisibility(this.activity, R.id.call_button_area, View.INVISIBLE);
        ViewUtil.setViewVisibility(this.activity, R.id.call_dial_buttons, View.INVISIBLE);
        ViewUtil.setViewVisibility(this.activity, R.id.call_function_buttons, View.INVISIBLE);
    }
}
