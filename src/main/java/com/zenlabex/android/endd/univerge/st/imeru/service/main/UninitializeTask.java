/*
 * Tears down MainController, but only when its static initializeState is 3, and does so in a fixed
 * order. It announces the start with a state-3 event, then shuts down the call controller, the
 * profile selection and the history database, and drops the manager references. For the SIP, PHS
 * and media services it removes the callback, unbinds and stops the service. It then stops the
 * keep-alive service for one package and tears down notifications. Finally it sets the state to 0
 * and announces that. Failures reported through return codes or RemoteException are logged, and
 * the teardown goes on.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.service.media.IMediaController;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.IPhsController;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipController;

class UninitializeTask implements Runnable {
    final MainController controller;

    UninitializeTask(MainController mainController) {
        this.controller = mainController;
    }

    /**
     * Tears down the controller. It runs only when MainController.initializeState is 3; otherwise it logs
     * and returns with nothing changed.
     */
    @Override
    public void run() {
        int stopAllTimersAndThreads;
        int clearSelectedProfile;
        this.controller.log.info("Uninitialize thread START");
        // Any other state, for example 0 after an earlier teardown, logs an error and returns
        // without sending any event.
        if (MainController.initializeState != 3) {
            this.controller.log.error("Uninitialize thread states[" + MainController.initializeState + "] error");
            return;
        }
        // Both events from this task use eventType 1; this one carries state 3 and the closing one
        // carries state 0.
        ControllerState2 controllerState = new ControllerState2();
        controllerState.eventType = 1;
        controllerState.initializeState = 3;
        this.controller.notifyTelStateChange(controllerState);
        MainController mainController = this.controller;
        CallController statesManager = mainController.statesManager;
        if (statesManager != null) {
            // A result other than 1 counts as failure and is only logged.
            stopAllTimersAndThreads = statesManager.stopMiaSrvController();
            if (stopAllTimersAndThreads != 1) {
                this.controller.log.error("statesManager uninitialize error [" + stopAllTimersAndThreads + "]");
            }
        } else {
            mainController.log.error("statesManager is null error");
        }
        MainController mainController2 = this.controller;
        ProfileManager profileManager = mainController2.profileManager;
        if (profileManager != null) {
            // Follows the same convention: any result other than 1 is only logged.
            clearSelectedProfile = profileManager.clearSelectedProfile();
            if (clearSelectedProfile != 1) {
                this.controller.log.error("profileManager uninitialize error [" + clearSelectedProfile + "]");
            }
        } else {
            mainController2.log.error("profileManager is null error");
        }
        MainController mainController3 = this.controller;
        HistoryDatabase historyDatabase = mainController3.historyDatabase;
        if (historyDatabase != null) {
            // false counts as failure and is only logged.
            boolean uninitialize = historyDatabase.uninitialize();
            if (!uninitialize) {
                this.controller.log.error("dbCtrl uninitialize error [" + uninitialize + "]");
            }
        } else {
            mainController3.log.error("dbCtrl is null error");
        }
        MainController mainController4 = this.controller;
        // These fields are cleared only after the three shutdown calls above, which read them.
        // callHistoryManager, imManager and favoriteManager get no shutdown call here and are
        // simply dropped.
        mainController4.statesManager = null;
        mainController4.callHistoryManager = null;
        mainController4.imManager = null;
        mainController4.favoriteManager = null;
        mainController4.profileManager = null;
        mainController4.historyDatabase = null;
        ISipController iSipController = mainController4.sipController;
        if (iSipController != null) {
            try {
                // The callback is removed before unbinding, while the binder is still connected.
                iSipController.removeListener(this.controller.sipCallback);
            } catch (RemoteException unused) {
                this.controller.log.error("sip removeCallback error");
            }
            MainController mainController5 = this.controller;
            mainController5.unbindService(mainController5.sipConnection);
            this.controller.sipController = null;
        }
        MainController mainController6 = this.controller;
        // Runs even when sipController was already null, so the service is stopped whether or not
        // it was bound.
        mainController6.stopService(mainController6.sipIntent);
        try {
            if (this.controller.phsController != null) this.controller.phsController.isPending();
        } catch (RemoteException unused2) {
            this.controller.log.error("phs uninitialize error");
        }
        MainController mainController7 = this.controller;
        IPhsController phsController = mainController7.phsController;
        if (phsController != null) {
            try {
                // The same remove, unbind, clear and stop sequence as for SIP.
                phsController.unregisterCallback(mainController7.phsCallback);
            } catch (RemoteException unused3) {
                this.controller.log.error("phs removeCallback error");
            }
            MainController mainController8 = this.controller;
            mainController8.unbindService(mainController8.phsConnection);
            this.controller.phsController = null;
        }
        MainController mainController9 = this.controller;
        mainController9.stopService(mainController9.phsIntent);
        try {
            if (this.controller.mediaController != null) this.controller.mediaController.getStatus();
        } catch (RemoteException unused4) {
            this.controller.log.error("media uninitialize error");
        }
        MainController mainController10 = this.controller;
        IMediaController iMediaController = mainController10.mediaController;
        if (iMediaController != null) {
            try {
                // The same sequence again for the media service.
                iMediaController.unregisterCallback(mainController10.mediaCallback);
            } catch (RemoteException unused5) {
                this.controller.log.error("media removeCallback error");
            }
            MainController mainController11 = this.controller;
            mainController11.unbindService(mainController11.mediaConnection);
            this.controller.mediaController = null;
        }
        MainController mainController12 = this.controller;
        mainController12.stopService(mainController12.mediaIntent);
        // Keep-alive teardown happens only when the controller's package name equals this literal;
        // for any other package that service is left alone.
        if ("com.zenlabex.android.endd.univerge.st.imeru".equals(this.controller.packageName)) {
            MainController mainController13 = this.controller;
            // Unbinds only when both the service and the connection are set, since unbindService
            // throws IllegalArgumentException for a connection that is not bound. Any exception is
            // traced, and stopService is still tried.
            if (mainController13.keepAliveService != null && mainController13.keepAliveConnection != null) {
                this.controller.log.trace("[KeepAlive] unbindService()");
                try {
                    this.controller.unbindService(this.controller.keepAliveConnection);
                } catch (Exception e) {
                    this.controller.log.trace("[KeepAlive] unbindService exception [" + e.getMessage() + "]");
                }
                this.controller.keepAliveService = null;
            }
            this.controller.log.trace("[KeepAlive] stopService()");
            try {
                this.controller.stopService(this.controller.keepAliveIntent);
            } catch (Exception e2) {
                this.controller.log.trace("[KeepAlive] stopService exception [" + e2.getMessage() + "]");
            }
        }
        // Called outside any try block, so the state reset below runs only after this call returns
        // normally.
        this.controller.mainNotificationManager.uninitialize2();
        // MainController.initializeState returns to 0 only after every service is stopped and resources are
        // released.
        MainController.initializeState = 0;
        // Listeners get the closing state-0 event. From now on a ResetStateTask run reports state
        // 0 as well.
        ControllerState2 controllerState2 = new ControllerState2();
        controllerState2.eventType = 1;
        controllerState2.initializeState = 0;
        this.controller.notifyTelStateChange(controllerState2);
        this.controller.log.info("Uninitialize thread END");
    }
}
