/*
 * Dialog button handler that resets the message composer and then finishes it, so the state is
 * cleared before the screen closes.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;

class ImCreateCloseListener implements DialogInterface.OnClickListener {
	 ImCreateCloseListener(ImCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.reset();
        activity.finish();
    }

	final ImCreateActivity activity;
}
