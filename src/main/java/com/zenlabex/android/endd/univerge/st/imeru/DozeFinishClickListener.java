/*
 * OK handler for the doze dialog: it detaches from the main service, stops it, sets the log-export
 * flag in settings and finishes the splash activity.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;

import com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore;

class DozeFinishClickListener implements DialogInterface.OnClickListener {
	final DozeDialogRunnable holder;
	DozeFinishClickListener(final DozeDialogRunnable r) {
		this.holder = r;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.holder.activity.log.trace("onClick SelfPermissionFinishDialog Ok(Doze)");
		// A null mainService is logged as already unbound and unbinding is skipped; exceptions
		// from unbind and stopService are ignored, so the flag is still set and the activity still
		// finishes.
		if (this.holder.activity.mainService != null) {
			this.holder.activity.unregisterCallback();
			try {
				this.holder.activity.log.trace("unbindService");
				this.holder.activity.unbindService(this.holder.activity.serviceConnection);
			} catch (Exception e) {
			}
		} else {
			this.holder.activity.log.warn("Already unbindService.");
		}
		try {
			this.holder.activity.stopService(this.holder.activity.serviceIntent);
		} catch (Exception e) {
		}
		SettingsStore.setInLogExport(this.holder.activity.getApplicationContext(), true);
		this.holder.activity.log.trace("LogExport is true");
		this.holder.activity.finish();
	}
}
