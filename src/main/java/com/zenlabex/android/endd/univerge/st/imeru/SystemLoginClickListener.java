/*
 * Dialog button handler that sets proximityType to 5 in the controller's power-supply info, writes
 * it back, then starts a system login for the activity's profileId.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.LoginRequest;

class SystemLoginClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	SystemLoginClickListener(final MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
    	// Any exception is ignored, and a failure while reading or writing the info skips the
    	// login; the dialog is dismissed in every case.
    	try {
        	LoginRequest req = this.activity.controller.getPowerSupplyManagementInfo();
        	req.proximityType = 5;
        	this.activity.controller.setPowerSupplyManagementInfo(req);
        	
            this.activity.logger.trace("systemLogin...");
    		this.activity.systemLogin(this.activity.profileId);
    	} catch (Exception e) {
    	}
    	dialog.dismiss();
	}
}
