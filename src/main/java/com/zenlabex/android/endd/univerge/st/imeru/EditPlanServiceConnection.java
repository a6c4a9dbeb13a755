/*
 * Binds the plan editing screen to the main controller service. On connect it first checks, under
 * the activity's lock, that the screen is still live. If it is not, it unbinds and stops;
 * otherwise it stores the controller, registers the callback and loads the plan list, in that
 * order.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

class EditPlanServiceConnection implements ServiceConnection {
	EditPlanServiceConnection(EditPlanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
        activity.logger.debug("onServiceConnected");
        synchronized(activity.lock) {
            // A connection that arrives after destroy or while the screen is not resumed is
            // released at once, so the binding does not stay open for a dead screen.
            if (activity.destroyed || !activity.resumed) {
                activity.logger.debug("Activity is not running");
                try {
                    activity.unbindService(activity.serviceConnection);
                } catch(Exception e) {
                	activity.logger.error("unbindService. ", e);
                }
                return;
            }
        }
		// The controller field must be assigned before registerCallback and loadPlanList2 run;
		// these steps run outside the lock.
		activity.mainController = IMainController.Stub.asInterface(service);
		activity.registerCallback();
        activity.loadPlanList2();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.logger.debug("onServiceDisconnected");
		// A null field after disconnect is how the activity sees that no controller is available.
		activity.mainController = null;
	}
	
	final EditPlanActivity activity;
}
