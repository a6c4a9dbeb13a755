/*
 * Binding callback for ProfileListActivity: on connection, it keeps the controller proxy,
 * registers the callback and refreshes the profile list, but only while the activity is neither
 * destroyed nor paused.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

class ProfileListServiceConnection implements ServiceConnection {
    final ProfileListActivity activity;

    ProfileListServiceConnection(ProfileListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.logger.trace("onServiceConnected");
        // Both flags are read under stateLock; a connection arriving after the screen has gone is
        // released, and no proxy is kept.
        synchronized (activity.stateLock) {
            if (activity.destroyed || !activity.resumed) {
                activity.logger.trace("Activity is not running");
                try {
                    activity.unbindService(activity.mainServiceConnection);
                } catch (Exception e) {
                    activity.logger.error("unbindService. ", e);
                }
                return;
            }
        }
        activity.mainController = IMainController.Stub.asInterface(service);
        // Registration comes before the refresh, and both need the proxy stored just above.
        activity.registerCallback();
        activity.refreshProfileList();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.logger.trace("onServiceDisconnected");
        // Cleared so later calls see that no service is bound.
        activity.mainController = null;
    }
}
