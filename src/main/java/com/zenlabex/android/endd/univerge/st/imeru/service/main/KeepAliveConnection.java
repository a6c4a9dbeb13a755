/*
 * ServiceConnection for the keep-alive service. On connect it stores the binder in the controller
 * as an IKeepAliveService proxy. On disconnect it clears that reference and tries to start and
 * bind the service again.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.IKeepAliveService;

class KeepAliveConnection implements ServiceConnection {
    final MainController controller;

    KeepAliveConnection(MainController mainController) {
        this.controller = mainController;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        this.controller.log.trace("[Main]->[KeepAlive] onServiceConnected()");
        // InitializeWaitTask unbinds keep-alive only when this reference is non-null.
        this.controller.keepAliveService = IKeepAliveService.Stub.asInterface(binder);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.controller.log.trace("[Main]->[KeepAlive] onServiceDisconnected()");
        // Cleared before reconnecting; it is set again only by a later onServiceConnected.
        this.controller.keepAliveService = null;
        // Restart the keep-alive service if it is gone, then bind to it again
        if (!MainController.isServiceRunning(this.controller, "com.zenlabex.android.endd.univerge.st.imeru.service.common.KeepAliveService")) {
            this.controller.log.trace("[KeepAlive] startService()");
            if (this.controller.startService(this.controller.keepAliveIntent) == null) {
                this.controller.log.error("[KeepAlive] KA startService error");
                return;
            }
        }
        this.controller.log.trace("[KeepAlive] bindService()");
        // Rebinds through the controller's keepAliveConnection field rather than this object. A
        // startService failure above returns before this bind. A false bind is only logged, with
        // no retry here.
        if (!this.controller.bindService(this.controller.keepAliveIntent, this.controller.keepAliveConnection, 1)) {
            this.controller.log.error("[KeepAlive] KA bindService error");
        }
    }
}
