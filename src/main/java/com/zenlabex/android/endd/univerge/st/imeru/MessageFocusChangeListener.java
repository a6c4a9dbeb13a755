/*
 * Resizes the address list when the message field's focus changes: with 1 on gaining focus and
 * with null on losing it.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.view.View;

class MessageFocusChangeListener implements View.OnFocusChangeListener {
    final ImCreateActivity activity;

    MessageFocusChangeListener(ImCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.resizeAddressList(1);
        } else {
            activity.resizeAddressList(null);
        }
    }
}
