/*
 * Dialog button handler that only sets the composer's static active flag to true; neither the
 * dialog nor the stored activity is used.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;

class OverwriteFlagListener implements DialogInterface.OnClickListener {
	OverwriteFlagListener(ImCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ImCreateActivity.active = true;
    }

	final ImCreateActivity activity;
}
