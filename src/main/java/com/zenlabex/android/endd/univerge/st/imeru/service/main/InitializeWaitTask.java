/*
 * Background thread started by InitializeTask that waits until the SIP, PHS and media connection
 * flags have all cleared, then decides the outcome of startup. If any service reference is missing
 * or any service state is not 1, it unbinds what is bound and stops every service, including
 * keep-alive for one package. It then sets initializeState to 0 and reports an error state.
 * Otherwise it refreshes the call controller's references, loads hold tones, sets up or stops the
 * notification, sets initializeState to 2 and sends display mode 1. Both outcomes end the loop,
 * which also stops if initializeState changes elsewhere.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.RemoteException;

class InitializeWaitTask implements Runnable {
    final InitializeTask initializeTask;

    InitializeWaitTask(InitializeTask task) {
        this.initializeTask = task;
    }

    @Override
    public void run() {
        this.initializeTask.controller.log.info("InitializeWaitThread START");
        // Loops while the state is 1. A pass that finds a flag still set waits on stateLock for up
        // to 5000 ms, returning early on notify, then checks again.
        while (MainController.initializeState == 1) {
            synchronized (this.initializeTask.controller.stateLock) {
                // wait must be called while holding stateLock; it releases the lock until notified
                // or timed out.
                if ((this.initializeTask.controller.sipConnecting) || (this.initializeTask.controller.phsBinding) || (this.initializeTask.controller.mediaInitializing)) {
                    try {
                        this.initializeTask.controller.stateLock.wait(5000L);
                    } catch (InterruptedException e) {
                        // An interrupt is only logged, and the loop goes round again to check the
                        // flags anew.
                        this.initializeTask.controller.log.error("InitializeThred wait error");
                    }
                }
            }
            // This test runs outside the lock. After a timed-out wait with a flag still set,
            // nothing below runs and the loop repeats.
            if ((!this.initializeTask.controller.sipConnecting) && (!this.initializeTask.controller.phsBinding) && (!this.initializeTask.controller.mediaInitializing)) {
                // Any service not bound or not initialized: tear everything down
                if ((this.initializeTask.controller.sipController == null) || (this.initializeTask.controller.phsController == null) || (this.initializeTask.controller.mediaController == null) || (this.initializeTask.controller.sipState != 1) || (this.initializeTask.controller.phsState != 1) || (this.initializeTask.controller.mediaState != 1)) {
                    // Unbinding happens only when a controller reference exists, but stopService
                    // runs for each service either way.
                    if (this.initializeTask.controller.sipController != null) {
                        this.initializeTask.controller.unbindService(this.initializeTask.controller.sipConnection);
                    } else {
                        this.initializeTask.controller.log.error("sip connect error");
                    }
                    this.initializeTask.controller.stopService(this.initializeTask.controller.sipIntent);
                    if (this.initializeTask.controller.phsController != null) {
                        // With phsState 1, the PHS service gets one isPending call before
                        // unbinding; a RemoteException is only logged.
                        if (this.initializeTask.controller.phsState == 1) {
                            try {
                                this.initializeTask.controller.phsController.isPending();
                            } catch (RemoteException e) {
                                this.initializeTask.controller.log.error("phs RemoteException error");
                            }
                        }
                        this.initializeTask.controller.unbindService(this.initializeTask.controller.phsConnection);
                    } else {
                        this.initializeTask.controller.log.error("phs connect error");
                    }
                    this.initializeTask.controller.stopService(this.initializeTask.controller.phsIntent);
                    if (this.initializeTask.controller.mediaController != null) {
                        // For media with state 1, getStatus is called and any result other than 1
                        // is logged; unbinding follows regardless.
                        if (this.initializeTask.controller.mediaState == 1) {
                            try {
                                if (this.initializeTask.controller.mediaController.getStatus() != 1) {
                                    this.initializeTask.controller.log.error("media uninitialize error");
                                }
                            } catch (RemoteException e) {
                                this.initializeTask.controller.log.error("media RemoteException error");
                            }
                        }
                        this.initializeTask.controller.unbindService(this.initializeTask.controller.mediaConnection);
                    } else {
                        this.initializeTask.controller.log.error("media connect error");
                    }
                    this.initializeTask.controller.stopService(this.initializeTask.controller.mediaIntent);
                    if ("com.zenlabex.android.endd.univerge.st.imeru".equals(this.initializeTask.controller.packageName)) {
                        // Keep-alive is unbound only when both its service reference and its
                        // connection exist. Exceptions from unbind or stop are logged and do not
                        // prevent the error report below.
                        if ((this.initializeTask.controller.keepAliveService != null) && (this.initializeTask.controller.keepAliveConnection != null)) {
                            this.initializeTask.controller.log.trace("[KeepAlive] unbindService()");
                            try {
                                this.initializeTask.controller.unbindService(this.initializeTask.controller.keepAliveConnection);
                            } catch (Exception e) {
                                this.initializeTask.controller.log.error("[KeepAlive] KA unbind exception [" + e.getMessage() + "]");
                            }
                        } else {
                            this.initializeTask.controller.log.error("[KeepAlive] KA connect error");
                        }
                        this.initializeTask.controller.log.trace("[KeepAlive] stopService()");
                        try {
                            this.initializeTask.controller.stopService(this.initializeTask.controller.keepAliveIntent);
                        } catch (Exception e) {
                            this.initializeTask.controller.log.error("[KeepAlive] KA stopService exception [" + e.getMessage() + "]");
                        }
                    }
                    // Setting state 0 ends the while loop after this pass.
                    MainController.initializeState = 0;
                    ControllerState2 errorState = new ControllerState2();
                    errorState.eventType = 1;
                    errorState.initializeState = 0;
                    errorState.lastErrorCode = -2147483392;
                    this.initializeTask.controller.notifyTelStateChange(errorState);
                } else {
                    // Reached only when every reference is present and all three states are 1.
                    this.initializeTask.controller.statesManager.refreshControllerRefs();
                    try {
                        // A RemoteException from getHoldToneLists is logged and startup still
                        // continues.
                        this.initializeTask.controller.statesManager.getHoldToneLists();
                    } catch (RemoteException e) {
                        this.initializeTask.controller.log.error("statesManager getHoldToneList error");
                    }
                    MainNotificationManager notificationsManager;
                    // The notifier is initialized only when notification is 1. Otherwise it is
                    // stopped for this package only; other packages leave it as is.
                    if (this.initializeTask.controller.profileManager.configData.networkConfig.minVolume == 1) {
                        notificationsManager = this.initializeTask.controller.mainNotificationManager;
                        // A non-1 result from initialize2 is only logged; startup still counts as
                        // successful.
                        if (notificationsManager.initialize2(3) != 1) {
                            this.initializeTask.controller.log.error("notificationsManager initialize error");
                        }
                    } else if ("com.zenlabex.android.endd.univerge.st.imeru".equals(this.initializeTask.controller.packageName)) {
                        this.initializeTask.controller.log.trace("notification off");
                        notificationsManager = this.initializeTask.controller.mainNotificationManager;
                        notificationsManager.stopForegroundDummy2();
                    }
                    // State 2 marks success and also ends the loop; display mode 1 is sent
                    // afterwards.
                    MainController.initializeState = 2;
                    this.initializeTask.controller.statesManager.sendDisplayMode(1);
                }
            }
        }
        this.initializeTask.controller.log.info("InitializeWaitThread END");
    }
}
