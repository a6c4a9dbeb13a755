/*
 * Keeps the main controller interface once the service binds, unless the activity is destroyed or
 * not resumed; in that case it unbinds at once. When the service disconnects it clears the
 * interface to null.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

/*
 * サービス接続
 */
class ImDialogServiceConnection implements ServiceConnection {
    final ImDialogActivity activity;

    ImDialogServiceConnection(ImDialogActivity imDialogActivity) {
        this.activity = imDialogActivity;
    }

    /**
     *  サービスが接続されたときに呼ばれる
     */
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        activity.logger.debug("onServiceConnected");

        // destroyed and resumed are read while holding activity.lock.
        synchronized (activity.lock) {
            // A bind that finishes after the activity has paused or been destroyed is released
            // instead of kept.
            if (activity.destroyed || activity.resumed == false) {
                activity.logger.debug("Activity is not running");
                try {
                    activity.unbindService(activity.serviceConnection);
                } catch (Exception e) {
                    activity.logger.error("unbindService. ", e);
                }
                return;
            }
        }
        activity.mainController = IMainController.Stub.asInterface(service);

    }

    /**
     * サービスが切断された時に呼ばれる
     */
    @Override
    public void onServiceDisconnected(ComponentName className) {
        activity.logger.debug("onServiceDisconnected");
        // Users of mainController must handle null from here until the service binds again.
        activity.mainController = null;
    }

}
