/*
 * Shows an error message dialog for a call, choosing its kind from callInfo.callStatus. For states
 * 0 and 19 it adds a CallFatalDialog tagged "call_fatal". For any other state it adds an untagged
 * OkDialog whose OK button goes to TransferClickListener, which reads this runnable's activity and
 * callInfo.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.support.v4.app.FragmentTransaction;

import com.zenlabex.android.endd.univerge.st.imeru.dialog.CallFatalDialog;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.MessageDialog;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.OkDialog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;

/**
 * Shows a call error dialog whose kind depends on callStatus.
 */
class CallFatalDialogRunnable implements Runnable {
	final CallActivity activity;
	final ControllerState2 callInfo;
	final String message;

	CallFatalDialogRunnable(CallActivity activity, ControllerState2 callInfo, String message) {
		this.activity = activity;
		this.callInfo = callInfo;
		this.message = message;
	}

	@Override
	public void run() {
		try {
			FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
			MessageDialog dialog = null;
			int state = callInfo.callStatus;
			if (state != 0 && state != 19) {
				dialog = new OkDialog();
				dialog.setMessage(message);
				dialog.setPositiveButton(R.string.ok, new TransferClickListener(this));
				ft.add(dialog, null);
				ft.commitAllowingStateLoss();
			} else {
				dialog = new CallFatalDialog();
				dialog.setMessage(message);
				ft.add(dialog, "call_fatal");
				ft.commitAllowingStateLoss();
			}
		} catch (Exception e) {
			// A failure while building or committing the transaction is only logged, so no dialog
			// appears.
			activity.logger.error("Dialog exception", e);
		}

	}
}
