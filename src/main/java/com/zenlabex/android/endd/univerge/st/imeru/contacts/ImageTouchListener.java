/*
 * Touch listener that swaps the fragment's makeImage between its pressed and normal drawables as a
 * finger goes down and up.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.view.MotionEvent;
import android.view.View;

import com.zenlabex.android.endd.univerge.st.imeru.R;

class ImageTouchListener implements View.OnTouchListener {
    final ImListFragment history;

    ImageTouchListener(ImListFragment history) {
        this.history = history;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // 0 and 1 are MotionEvent.ACTION_DOWN and ACTION_UP; other actions leave the image as it
        // is.
        if (event.getAction() == 0) {
            history.makeImage.setImageResource(R.drawable.button_im_tomake_pressed);
        } else if (event.getAction() == 1) {
            history.makeImage.setImageResource(R.drawable.button_im_tomake);
        }
        // Returning false leaves the event unconsumed, so the view's normal click handling still
        // runs.
        return false;
    }
}
