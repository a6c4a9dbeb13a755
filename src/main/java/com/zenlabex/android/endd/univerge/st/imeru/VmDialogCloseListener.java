/*
 * Dialog button handler that unbinds the activity from the main controller and then finishes it,
 * in that order.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;

class VmDialogCloseListener implements DialogInterface.OnClickListener {
    final VmDialogActivity activity;

    VmDialogCloseListener(VmDialogActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.logger.trace("onClick closeButton");

        /*
         * バインドを解除して消える
         */
        activity.unbindMainController();

        activity.finish();
    }
}
