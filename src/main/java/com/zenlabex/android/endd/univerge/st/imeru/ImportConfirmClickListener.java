/*
 * Handles the confirm button of the profile import prompt on SplashActivity. It imports the file
 * at profilePath through mainService, then clears dataUrl, uninitializes the service and clears
 * profileImportPending, in that order, whatever the import result. Success means an entry with
 * code 1, which posts ImportProfileToast. When isInit is set the profile file is deleted at the
 * end, whether or not the import succeeded.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;
import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.ProfileEntry;

class ImportConfirmClickListener implements DialogInterface.OnClickListener {
	final SplashActivity activity;
	final String profilePath;
	final boolean isInit;

	ImportConfirmClickListener(SplashActivity activity, String profilePath, boolean init) {
		this.activity = activity;
		this.profilePath = profilePath;
		isInit = init;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.log.trace("update yes");
		ProfileEntry entry = null;
		try {
			entry = activity.mainService.importConfigureFileWithGetError(profilePath, 1); // RemoteException
		} catch (RemoteException e) {
			activity.handleRemoteError();
			activity.log.error(e.toString());
		}
		activity.dataUrl = null;
		try {
			activity.mainService.uninitialize(); // RemoteException
		} catch (RemoteException e) {
			activity.handleRemoteError();
			activity.log.error(e.toString());
		}
		activity.profileImportPending = false;
		if (entry != null && entry.code == 1) {
			activity.log.trace("import profile success.");
			activity.mHandler.post(new ImportProfileToast(this));
		}
		else {
			activity.log.error("import profile fail.");
		}
		if (isInit) {
			activity.deleteProfileFile(profilePath);
		}
	}
}
