/*
 * Shows a long toast reporting a failed profile import, picking the init-specific text when
 * isInitError is set and appending errorMsg on its own line in brackets.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.widget.Toast;

class ImportErrorToast implements Runnable {
	final SplashActivity activity;
	final boolean isInitError;
	final String errorMsg;

	ImportErrorToast(SplashActivity activity, boolean isInit, String errorMsg) {
		this.activity = activity;
		isInitError = isInit;
		this.errorMsg = errorMsg;
	}

	@Override
	public void run() {
		String msg = activity.getString(R.string.toast_import_profile_error);

		if (isInitError)
			msg = activity.getString(R.string.toast_import_profile_init_error);

		if (errorMsg != null) {
			// For errorMsg "timeout" the toast ends with a new line holding "[timeout]".
			msg += "\n[" + errorMsg + "]";
		}

		Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
	}
}
