/*
 * Binding callback for ImportHistoryActivity: on connection, it keeps the controller proxy and
 * then loads and refreshes the history, but only while the activity is neither destroyed nor
 * paused.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

class ImportHistoryServiceConnection implements ServiceConnection {
    final ImportHistoryActivity activity;

    ImportHistoryServiceConnection(ImportHistoryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.logger.trace("onServiceConnected");
        // Both flags are read under the activity's lock; a connection arriving after the screen
        // has gone is released, and no proxy is kept.
        synchronized (activity.lock) {
            /*
             * サービス接続に時間が掛かっているうちにActivityが行き先を変えると
             * サービスとのバインドを解除して抜けるようにする
             */
            if (activity.destroyed || !activity.resumed) {
                activity.logger.trace("Activity is not running");
                try {
                    activity.unbindService(activity.serviceConnection);
                } catch (Exception e) {
                    activity.logger.error("unbindService. ", e);
                }
                return;
            }
        }
        // The proxy must be stored before loadHistory and refresh run, since both follow the new
        // connection.
        activity.mainController = IMainController.Stub.asInterface(service);
        activity.loadHistory();
        activity.refresh();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.logger.trace("onServiceDisconnected");
        // Cleared so later calls see that no service is bound.
        activity.mainController = null;
    }
}
