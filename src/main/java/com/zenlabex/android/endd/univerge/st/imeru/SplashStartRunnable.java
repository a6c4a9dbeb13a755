/*
 * Shows the EULA dialog with its check box on the splash activity. Acceptance goes to
 * SplashDialogListener and decline to EulaCancelListener, both of which reach the activity through
 * this runnable.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import com.zenlabex.android.endd.univerge.st.imeru.dialog.EulaDialog;

class SplashStartRunnable implements Runnable {
    final SplashActivity activity;
    SplashStartRunnable(SplashActivity activity) {
        this.activity = activity;
    }

	@Override
	public void run() {

	    EulaDialog dialog = new EulaDialog(activity);
	    dialog.setShowCheckBox(true);

	    dialog.setAcceptListener(new SplashDialogListener(this));
	    dialog.setDeclineListener(new EulaCancelListener(this));

	    dialog.show();
	}

}
