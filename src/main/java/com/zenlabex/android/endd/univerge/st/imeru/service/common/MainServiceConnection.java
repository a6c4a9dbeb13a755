/*
 * Connection callbacks for KeepAliveService's binding to MainController: on connect they publish
 * the MainController interface through KeepAliveService's static field, and on disconnect they
 * relaunch SplashActivity when the lost service belongs to this app's package.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.common;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zenlabex.android.endd.univerge.st.imeru.SplashActivity;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

class MainServiceConnection implements ServiceConnection {
    final KeepAliveService service;

    MainServiceConnection(KeepAliveService service) {
        this.service = service;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        KeepAliveService.log.trace("[KeepAlive]->[Main] onServiceConnected()");
        // asInterface yields the local object in-process or a proxy otherwise; onDestroy checks
        // this field before unbinding.
        KeepAliveService.mainController = IMainController.Stub.asInterface(binder);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        KeepAliveService.log.trace("[KeepAlive]->[Main] onServiceDisconnected()");
        String myPkg = name.getPackageName();
        KeepAliveService.log.trace("My package name is [" + myPkg + "]");

        if ("com.zenlabex.android.endd.univerge.st.imeru".equals(myPkg)) {
            KeepAliveService.log.trace("Re-Start main application.");
            Intent intent2 = new Intent(service.getApplicationContext(), SplashActivity.class);
            intent2.putExtra("auto_boot", true);
            // NEW_TASK is needed because the activity is started from an application context
            // rather than from an activity.
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            service.getApplicationContext().startActivity(intent2);
        }
    }
}
