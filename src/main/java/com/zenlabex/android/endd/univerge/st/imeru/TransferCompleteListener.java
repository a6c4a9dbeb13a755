/*
 * Button handler that logs the tap and calls the call screen's completeTransfer, leaving all
 * transfer logic to the activity.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.view.View;

class TransferCompleteListener implements View.OnClickListener {
    TransferCompleteListener(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    	activity.logger.debug("onClick complete transfer");
        activity.completeTransfer();
    }

    final CallActivity activity;
}
