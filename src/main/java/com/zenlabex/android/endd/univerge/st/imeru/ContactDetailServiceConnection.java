/*
 * Binding callback for ContactDetailActivity: it keeps the controller proxy and registers the
 * callback only while the activity is neither destroyed nor inactive, and it drops the proxy when
 * the service disconnects.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

class ContactDetailServiceConnection implements ServiceConnection {
    final ContactDetailActivity activity;

    ContactDetailServiceConnection(ContactDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.logger.trace("onServiceConnected");
        // Both flags are read under the activity's lock, so they are checked as a consistent pair;
        // a late connection is released without touching mainController.
        synchronized (activity.lock) {
        	/*
        	 * サービス接続に時間が掛かっているうちにActivityが行き先を変えると
        	 * サービスとのバインドを解除して抜けるようにする
        	 */
            if (activity.destroyed || !activity.active) {
                activity.logger.trace("Activity is not running");
                try {
                    activity.unbindService(activity.serviceConnection);
                } catch (Exception e) {
                    activity.logger.error("unbindService. ", e);
                }
                return;
            }
        }
        // The proxy is stored before registerCallback runs, so registration sees the new
        // controller.
        activity.mainController = IMainController.Stub.asInterface(service);
        activity.registerCallback();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.logger.trace("onServiceDisconnected");
        // Cleared so later calls see that no service is bound.
        activity.mainController = null;
    }
}
