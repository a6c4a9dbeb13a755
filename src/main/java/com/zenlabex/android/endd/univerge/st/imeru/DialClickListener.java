/*
 * A dialog button listener that writes a trace line through the CallActivity's logger field and
 * then calls its dialCall, whichever button was pressed.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;

class DialClickListener implements DialogInterface.OnClickListener {
    final CallActivity activity;

    DialClickListener(CallActivity act) {
        activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.logger.trace("onClick dial call");
        activity.dialCall();
    }
}
