/*
 * Shows a long success toast after a profile import, choosing the init or normal text from the
 * owning ImportConfirmClickListener's isInit flag.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.widget.Toast;

class ImportProfileToast implements Runnable {
	final ImportConfirmClickListener owner;

	ImportProfileToast(ImportConfirmClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.isInit) {
			Toast.makeText(owner.activity.getApplicationContext(), R.string.toast_import_profile_init, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(owner.activity.getApplicationContext(), R.string.toast_import_profile, Toast.LENGTH_LONG).show();
		}
	}
}
