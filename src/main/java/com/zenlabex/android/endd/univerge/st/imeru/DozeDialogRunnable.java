/*
 * Runnable that shows a non-cancelable OK dialog with the doze finish message on the splash
 * activity and keeps it in the activity's secondaryDialog field; pressing OK runs
 * DozeFinishClickListener.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.support.v4.app.FragmentTransaction;

import com.zenlabex.android.endd.univerge.st.imeru.dialog.OkDialog;

class DozeDialogRunnable implements Runnable {
	final SplashActivity activity;
	DozeDialogRunnable(final SplashActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		this.activity.secondaryDialog = new OkDialog();
		this.activity.secondaryDialog.setCancelable(false);
		this.activity.secondaryDialog.setMessageId(R.string.doze_finish_message);
		this.activity.secondaryDialog.setPositiveListener(new DozeFinishClickListener(this));
		// commitAllowingStateLoss lets the dialog be added even after the activity's state was
		// saved; any exception from the transaction is logged, not rethrown.
		try {
			FragmentTransaction tx = this.activity.getSupportFragmentManager().beginTransaction();
			tx.add(this.activity.secondaryDialog, null);
			tx.commitAllowingStateLoss();
		} catch (Exception e) {
			this.activity.log.error("Dialog exception", e);
		}
	}
}
