/*
 * Swaps the send button image to its pressed drawable on touch down and back on touch up.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.view.MotionEvent;
import android.view.View;

class SendButtonTouchListener implements View.OnTouchListener {
    final ImCreateActivity activity;

    SendButtonTouchListener(ImCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            activity.sendButton.setImageResource(R.drawable.button_im_tosend_pressed);
        } else if (e.getAction() == MotionEvent.ACTION_UP) {
            activity.sendButton.setImageResource(R.drawable.button_im_tosend);
        }
        // Returning false leaves the event unconsumed, so the button's own click handling still
        // runs.
        return false;
    }
}
