/*
 * Shows a long toast saying the profile import was cancelled, using the init-specific text when
 * the owning SplashUpdateClickListener's isInit is set.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.widget.Toast;

class ImportCancelToast implements Runnable {
	final SplashUpdateClickListener owner;

	ImportCancelToast(SplashUpdateClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		String msg = owner.activity.getString(R.string.toast_import_profile_cancel);

		if (owner.isInit) {
			msg = owner.activity.getString(R.string.toast_import_profile_init_cancel);
		}

		Toast.makeText(owner.activity.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
	}
}
