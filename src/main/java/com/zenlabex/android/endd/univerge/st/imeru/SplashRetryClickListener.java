/*
 * Dialog button handler for SplashActivity. It asks the main service for its current telephone
 * state and, when it gets one, passes the state to callStartNextActivity2 to move on.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;
import android.os.RemoteException;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;

class SplashRetryClickListener implements DialogInterface.OnClickListener {

	final SplashActivity activity;

	SplashRetryClickListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ControllerState2 info = null;
		try {
			info = activity.mainService.getTelephoneState();
		} catch (RemoteException e) {
			// A failed remote call goes to handleRemoteError and leaves info null, so the null
			// branch below also logs a message.
			activity.handleRemoteError();
			activity.log.logMessage(e.toString());
		}
		if (info != null) {
			SplashActivity.callStartNextActivity2(activity, info);
		}
		else
		{
			activity.log.logMessage("info is NULL.");
		}
	}
}
