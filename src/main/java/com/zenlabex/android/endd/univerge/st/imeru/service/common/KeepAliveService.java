/*
 * Bound, sticky service that hands each binding client a method-less IKeepAliveService binder and,
 * at that moment, binds to the MainController service if it already appears among running
 * services. MainServiceConnection stores the resulting MainController interface in the static
 * mainController field. onDestroy unbinds only when that field is set, then clears it. Start
 * commands and memory callbacks are only logged.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.common;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.MainController;

import java.util.List;

public class KeepAliveService extends Service {

    static Logger log = Logger.getInstance("MainController");

    /**
     * Set by MainServiceConnection on connect; non-null means a binding to MainController
     * completed and must be released in onDestroy.
     */
    static IMainController mainController = null;

    Intent mainIntent = null;

    private final IKeepAliveService.Stub binder = new ServiceBinder(this);

    private ServiceConnection connection = new MainServiceConnection(this);

    @Override
    public IBinder onBind(Intent intent) {
        log.trace("onBind");
        // Built once and reused, so every bind from this instance targets MainController
        // explicitly.
        if (mainIntent == null) {
            mainIntent = new Intent(this, MainController.class);
        }

        // Binding is attempted only when MainController is listed as running; the client receives
        // the binder either way.
        if (isServiceRunning("com.zenlabex.android.endd.univerge.st.imeru.service.main.MainController")) {
            log.trace("[KeepAlive]->[Main] bindService()");
            if (!this.bindService(mainIntent, connection, Context.BIND_AUTO_CREATE)) {
                log.error("main bindService error");
            }
        } else {
            log.trace("[KeepAlive]->[Main] not bindService()");
        }
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        log.trace("[KeepAlive] onCreate()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        log.trace("[KeepAlive] onDestroy()");

        if (mainController != null) {
            try {
                log.trace("[KeepAlive] unbindService()");
                unbindService(connection);
            } catch (IllegalArgumentException e) {
                log.error("[KeepAlive] unbindService error");
            }
            mainController = null;
        }
    }

    @Override
    public void onLowMemory() {
        try {
            if (log != null)
                log.trace("Low Memory...");
        } catch (Exception ignore) {
        }
        super.onLowMemory();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        log.trace("Start... ID[" + startId + "] Flags[" + flags + "] Intent[" + intent + "]");
        if (intent == null) {
            log.trace("There is a possibility that ST465 was restarted by OS.");
        }
        // START_STICKY asks the system to recreate the service after it is killed, and such a
        // restart may pass a null intent, as logged above.
        return Service.START_STICKY;
    }

    @Override
    public void onTrimMemory(int level) {
        try {
            if (log != null)
                log.trace("Trim Memory...[" + level + "]");
        } catch (Exception ignore) {
        }
        super.onTrimMemory(level);
    }

    private boolean isServiceRunning(String className) {
        boolean ret = false;

        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Compares the full class name of each running service reported by ActivityManager,
        // stopping at the first match; false when none matches.
        List<ActivityManager.RunningServiceInfo> lstRunningService = activityManager.getRunningServices(Integer.MAX_VALUE);

        for (int i = 0; i < lstRunningService.size(); i++) {

            ComponentName serviceName = lstRunningService.get(i).service;
            if (serviceName.getClassName().equals(className)) {
                ret = true;
                break;
            }
        }
        return ret;
    }
}
