/*
 * Receives the MainController binder for PreferenceBase, drops a bind that arrives after the
 * activity paused or was destroyed, and otherwise hands the wrapped controller to
 * onControllerConnected.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

class PreferenceServiceConnection implements ServiceConnection {
    final PreferenceBase activity;

    PreferenceServiceConnection(PreferenceBase activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.logger.trace("onServiceConnected");
        // If the screen left while binding, the bind is dropped.
        synchronized (activity.lock) {
            // Read under the activity's lock, which onResume, onPause and onDestroy also take to
            // write these flags.
            if (activity.destroyed || !activity.resumed) {
                try {
                    activity.unbindService(activity.serviceConnection);
                } catch (Exception e) {
                    activity.logger.error("unbindService. ", e);
                }
                return;
            }
        }
        // Called outside the lock, once the flags show the activity is still resumed.
        activity.onControllerConnected(IMainController.Stub.asInterface(service));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.logger.trace("onServiceDisconnected");
        // Only the reference is cleared; with it null, onPause skips removeCallback and
        // unbindService.
        activity.mainController = null;
    }
}
