/*
 * Abandons the pending profile import during splash start-up by writing straight into
 * SplashActivity's fields and calling its service and helpers.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;
import android.os.RemoteException;

/**
 * No handler of the profile import confirmation: the import is dropped, the service is restarted
 * so that start-up goes on without it, and the cancel toast is shown.
 */
class SplashUpdateClickListener implements DialogInterface.OnClickListener {
	final SplashActivity activity;
	final boolean isInit;
	final String profilePath;

	SplashUpdateClickListener(SplashActivity activity, boolean init, String profilePath) {
		this.activity = activity;
		isInit = init;
		this.profilePath = profilePath;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.log.trace("update no");
		// Cleared first, so it is null even when uninitialize fails.
		activity.dataUrl = null;
		try {
			activity.mainService.uninitialize();
		} catch (RemoteException e) {
			// A failing uninitialize is handled and logged, but the pending flag, the toast and
			// the file deletion still follow.
			activity.handleRemoteError();
			activity.log.error(e.toString());
		}
		activity.profileImportPending = false;
		// Posted to the activity's handler rather than shown directly.
		activity.mHandler.post(new ImportCancelToast(this));
		// A found settings file is removed, so that it is not offered again on the next start.
		if (isInit) {
			activity.deleteProfileFile(profilePath);
		}
	}
}
