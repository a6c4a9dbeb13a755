/*
 * On bind, keeps the controller interface and then sends the call settings and builds the system
 * info list. If the activity is destroyed or not resumed, it unbinds instead. On disconnect it
 * clears the interface to null.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

/*
 * サービス接続
 */
class SystemInfoServiceConnection implements ServiceConnection {
    final SystemInfoActivity activity;
    SystemInfoServiceConnection(SystemInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * サービスが接続されたときに呼ばれる
     */
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        activity.logger.debug("onServiceConnected");

        // destroyed and resumed are read while holding stateLock.
        synchronized (activity.stateLock) {
            if (activity.destroyed || activity.resumed == false) {
                activity.logger.debug("Activity is not running");
                try {
                    //サービスとの接続を解除
                    activity.unbindService(activity.serviceConnection);
                } catch (Exception e) {
                    activity.logger.error("unbindService. ", e);
                }
                return;
            }
        }
        // The controller must be assigned before the two calls that follow, which come after it
        // and run on the same callback.
        activity.mainController = IMainController.Stub.asInterface(service);
        // UI描画
        activity.sendCallSetting();
        // システム情報の取得・表示
        activity.buildSystemInfoList();
    }

    /**
     * サービスが切断された時に呼ばれる
     */
    @Override
    public void onServiceDisconnected(ComponentName className) {
        activity.logger.debug("onServiceDisconnected");
        activity.mainController = null;
    }
}
