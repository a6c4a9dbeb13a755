/*
 * Binding callback for VmDialogActivity that keeps the controller proxy only while the activity is
 * neither destroyed nor inactive, and drops it when the service disconnects.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

/**
 * メインコントローラのバインドコールバック
 */
class VmDialogServiceConnection implements ServiceConnection {
    final VmDialogActivity activity;

    VmDialogServiceConnection(VmDialogActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.logger.trace("onServiceConnected");
        // Both flags are read under the activity's lock; a connection arriving after the screen
        // has gone is released, and mainController stays untouched.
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
        // Nothing is registered or loaded here; the proxy is only kept for later use by the
        // activity.
        activity.mainController = IMainController.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.logger.trace("onServiceDisconnected");
        activity.mainController = null;
    }
}
