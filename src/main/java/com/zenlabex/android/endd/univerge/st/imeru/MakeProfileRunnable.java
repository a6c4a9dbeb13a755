/*
 * Shows an OK dialog with the login configuration message on the main activity and routes its
 * button to MakeProfileOkListener. The dialog is kept in errorDialog before it is shown.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zenlabex.android.endd.univerge.st.imeru.dialog.OkDialog;

class MakeProfileRunnable implements Runnable {
	MakeProfileRunnable(MainActivity activity) {
		this.activity = activity;
	}		
	
	@Override
	public void run() {
		activity.errorDialog = new OkDialog();
		activity.errorDialog.setMessageId(R.string.login_config);
		activity.errorDialog.setPositiveListener(new MakeProfileOkListener(this));
        try {
            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(activity.errorDialog, null);
            // commitAllowingStateLoss lets the dialog be added even after the activity state is
            // saved, where commit would throw; any other exception is only logged, and the dialog
            // is not shown.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            activity.logger.error("Dialog exception", e);
        }
	}
	
	final MainActivity activity;
}
