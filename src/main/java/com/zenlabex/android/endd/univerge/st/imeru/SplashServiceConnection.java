/*
 * Connects the splash screen to the main controller service. On connection it wraps the binder as
 * IMainController, registers the activity's callback and only then sets the splash layout. The
 * destroyed check runs under activity.lock, so a connection that arrives after the activity was
 * torn down is only unbound.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

class SplashServiceConnection implements ServiceConnection {
    final SplashActivity activity;

    SplashServiceConnection(SplashActivity sa) {
        activity = sa;
    }

    @Override
    public void onServiceConnected(ComponentName className,
                                   IBinder service) {
        activity.log.debug("onServiceConnected");

        // ロックを取得する
        synchronized (activity.lock) {
            // ここに来た時点で既にこのアクティビティは破棄されているかもしれない
            if (activity.destroyed) {
                activity.log.debug("Activity is destroyed");
                // サービスの接続を解除する
                try {
                    // Unbinds through activity.serviceConnection and returns before mainService is
                    // assigned, so a destroyed activity is never given the controller. Any
                    // exception is only logged.
                    activity.unbindService(activity.serviceConnection);
                } catch (Exception e) {
                    activity.log.error("unbindService. ", e);
                }
                return;
            }
        }

        // インタフェースを取得する
        activity.mainService = IMainController.Stub.asInterface(service);

        // サービスへのコールバックを登録する
        activity.registerCallback();

        // スプラッシュ用のレイアウトを作成する
        activity.setContentView(R.layout.activity_splash);
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        activity.log.debug("onServiceDisconnected");
        // After a disconnect, mainService stays null until onServiceConnected runs again.
        activity.mainService = null;
    }
}
