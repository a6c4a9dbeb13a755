/*
 * Runnable that sets the given text on the CallActivity TextView with the given id, and does
 * nothing when no such view is found.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.widget.TextView;

class SetTextViewTask implements Runnable {
    final CallActivity activity;
    final int viewId;
    final String text;

    SetTextViewTask(CallActivity activity, int viewId, String text) {
        this.activity = activity;
        this.viewId = viewId;
        this.text = text;
    }

    @Override
    public void run() {
        // findViewById returns null when the current layout has no view with this id, which the
        // check below handles.
        TextView callTime = (TextView) activity.findViewById(viewId);
        if (callTime != null) {
            callTime.setText(text);
        }
    }
}
