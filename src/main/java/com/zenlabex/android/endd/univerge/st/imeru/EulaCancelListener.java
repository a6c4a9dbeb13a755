/*
 * Handles a declined EULA on the splash screen. If the main service is still set, it unregisters
 * the callback and unbinds, logging any failure. It then stops the service, marks log export in
 * settings and finishes the splash activity. A null mainService skips unbinding with a warning but
 * still stops the service and finishes.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;

import com.zenlabex.android.endd.univerge.st.imeru.dialog.EulaDialog;
import com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore;

class EulaCancelListener implements EulaDialog.EulaCancelCallback {
    final SplashStartRunnable owner;

    EulaCancelListener(SplashStartRunnable owner) {
        this.owner = owner;
    }

	@Override
	public void onDecline(DialogInterface dialog) {

		owner.activity.log.debug("onClick EULADialog Cancel");

		if (owner.activity.mainService != null) {

		    owner.activity.unregisterCallback();

		    try {

		        owner.activity.log.debug("unbindService");

		        owner.activity.unbindService(owner.activity.serviceConnection);
		    } catch (Exception e) {
		        // If logging the unbind failure itself throws, a shorter line built from the
		        // second exception's message and cause is logged instead.
		        try {

		            owner.activity.log.error("unbindService. ", e);


		        } catch (Exception e2) {

		            owner.activity.log.error("unbindService Error.[" + e2.getMessage()
		                    + "][" + e2.getCause() + "]");

		        }
			}
		} else {

		    owner.activity.log.warn("Already unbindService.");

		}

		// サービスを終了する
		try {
		    owner.activity.stopService(owner.activity.serviceIntent);
		} catch (Exception e3) {
		    // 握りつぶす
		}

		// This runs even when unbinding or stopping failed, since both failures are caught above.
		SettingsStore.setInLogExport(owner.activity.getApplicationContext(), true);

		owner.activity.log.debug("LogExport is true");

		owner.activity.finish();
	}
}
