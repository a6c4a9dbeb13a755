/*
 * Shows a non-cancelable making-profile progress dialog on the plan edit screen. The null check
 * means a repeated post leaves an existing dialog in place instead of stacking a second one.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.app.ProgressDialog;

class ProgressDialogRunnable implements Runnable {
	ProgressDialogRunnable(EditPlanStateListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
        if (null == owner.activity.progressDialog) {
            owner.activity.progressDialog = new ProgressDialog(owner.activity);
            owner.activity.progressDialog.setMessage(owner.activity.getString(R.string.making_profile));
            owner.activity.progressDialog.setCancelable(false);
            owner.activity.progressDialog.show();
        }
	}

	final EditPlanStateListener owner;
}
