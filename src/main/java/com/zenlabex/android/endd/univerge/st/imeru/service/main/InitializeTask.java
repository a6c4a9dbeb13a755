/*
 * Runs the service startup sequence, but only while the controller's initializeState is 1. It
 * announces the start, opens the history database and loads the profile. It then copies
 * configuration into static ResultCodes and logger settings, builds the history, IM, favorite and
 * call managers on the shared database, and starts and binds the SIP, PHS and media services, plus
 * a keep-alive service for one package name. Any failing step sets initializeState to 0 and
 * reports an error state through notifyTelStateChange. On success it only starts
 * InitializeWaitTask, which waits for the service connections and reports the final result.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.ResultCodes;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.LogConfig;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

class InitializeTask implements Runnable {
    final MainController controller;

    InitializeTask(MainController mainController) {
        this.controller = mainController;
    }

    @Override
    public void run() {
        this.controller.log.info("InitializeThread START");

        // Only the in-progress state 1 is accepted. A run in state 2, set after success, or state
        // 0, set after failure, logs and returns without touching anything.
        if (MainController.initializeState != 1) {
            this.controller.log.error("Initialize thread states[" + MainController.initializeState + "] error");
            return;
        }

        // Tells listeners that initialization has begun, before any step that can fail.
        ControllerState2 startState = new ControllerState2();
        startState.eventType = 1;
        startState.initializeState = 1;
        this.controller.notifyTelStateChange(startState);
        // InitializeWaitTask waits for these flags to clear. Each service connection clears its
        // own flag once it has bound.
        this.controller.sipConnecting = true;
        this.controller.phsBinding = true;
        this.controller.mediaInitializing = true;
        // All three service states start at 1. InitializeWaitTask needs all three to still be 1
        // when the flags clear; any other value at that point makes it tear the services down.
        this.controller.sipState = 1;
        this.controller.phsState = 1;
        this.controller.mediaState = 1;
        this.controller.historyDatabase = new HistoryDatabase(MainController.dbDir);
        // initialize returns 1 on success. Two distinct codes are reported through notifyError,
        // after which initialization goes on; every other value is fatal.
        int n = this.controller.historyDatabase.initialize();
        if (n == -2147483388) {
            this.controller.log.trace("DBControll backup restore");
            this.controller.notifyError(-2147483388);
        } else if (n == -2147483386) {
            this.controller.log.trace("DBControll backup open restore");
            this.controller.notifyError(-2147483386);
        } else if (n != 1) {
            this.controller.log.error("DBControll initialize error [" + n + "]");
            MainController.initializeState = 0;
            ControllerState2 errorState = new ControllerState2();
            errorState.eventType = 1;
            errorState.initializeState = 0;
            // Two codes are passed through as lastErrorCode unchanged. Any other failure, say -5,
            // becomes the generic -2147483392, and the database is also exported to the app data
            // directory; a failed export is only logged.
            if (n == -2147483390) {
                errorState.lastErrorCode = -2147483390;

            } else if (n == -2147483389) {
                this.controller.log.error("DBControll open error");
                errorState.lastErrorCode = -2147483389;
            } else {
                errorState.lastErrorCode = -2147483392;
                if (!(this.controller.historyDatabase.exportDataBase(LogConfig.appDataDir, 0))) {
                    this.controller.log.error("DBControll exportDataBase error");
                }
            }
            this.controller.notifyTelStateChange(errorState);
            // The reference is cleared before returning, leaving the controller with no history
            // database.
            this.controller.historyDatabase = null;
            return;
        }
        this.controller.profileManager = new ProfileManager(MainController.appContext, MainController.dbDir, this.controller.historyDatabase);
        // reload returns 1 on success; any other value aborts.
        n = this.controller.profileManager.reload();
        if (n != 1) {
            this.controller.log.error("ProfileManager initialize error [" + n + "]");
            // This and the later early returns set initState to 0 and send an error state. No
            // wait thread starts.
            abortInitialize();
            return;
        }
        this.controller.profileManager.checkTerminalInfo();
        // Copies five profile values into static ResultCodes fields, before any manager or service
        // below is created.
        ResultCodes.audioThreadPriority = this.controller.profileManager.configData.minRingLevel;
        ResultCodes.THREAD_PRIORITY = this.controller.profileManager.configData.defaultRingId;
        ResultCodes.codeC = this.controller.profileManager.configData.logConfig.mainThreadPriority;
        ResultCodes.codeD = this.controller.profileManager.configData.logConfig.sipThreadPriority;
        ResultCodes.BT_THREAD_PRIORITY = this.controller.profileManager.configData.logConfig.phsThreadPriority;
        Logger.setLevel(this.controller.profileManager.configData.logConfig.logLevel);
        // Fall back to the default log directory when none is configured or it cannot be used
        if (this.controller.profileManager.configData.logConfig.logFilePath != null) {
            if (this.controller.profileManager.configData.logConfig.logFilePath.length() > 0) {
                if (!(Logger.setLogDirectory(this.controller.profileManager.configData.logConfig.logFilePath)))
                    this.controller.ensureLogDirectory();
            } else {
                this.controller.ensureLogDirectory();
            }
        } else {
            this.controller.ensureLogDirectory();
        }
        // Output mode, file size, generation count and zip size are applied only after the log
        // directory is settled.
        Logger.setOutputMode(this.controller.profileManager.configData.logConfig.logType, this.controller.profileManager.configData.logConfig.logcatPass);

        Logger.setLogSize(this.controller.profileManager.configData.logConfig.logSize);
        Logger.setGenerationCount(this.controller.profileManager.configData.logConfig.logGeneration);
        Logger.setZipSize(this.controller.profileManager.configData.logConfig.zipSize);

        // Each manager below is built on the same historyDatabase and checked for a status or
        // version of 1. Any other value aborts with the generic error.
        this.controller.callHistoryManager = new CallHistoryManager(this.controller, MainController.appContext, this.controller.historyDatabase);
        n = this.controller.callHistoryManager.getStatus();
        if (n != 1) {
            this.controller.log.error("CallHistoryManager initialize error [" + n + "]");
            abortInitialize();
            return;
        }
        this.controller.imManager = new ImManager(this.controller, MainController.appContext, this.controller.historyDatabase);
        n = this.controller.imManager.getVersion();
        if (n != 1) {
            this.controller.log.error("ImManager initialize error [" + n + "]");
            abortInitialize();
            return;
        }
        this.controller.favoriteManager = new DbAccessor(this.controller, MainController.appContext, this.controller.historyDatabase);
        n = this.controller.favoriteManager.getVersion();
        if (n != 1) {
            this.controller.log.error("FavoriteManager initialize error [" + n + "]");
            abortInitialize();
            return;
        }

        // statesManager must exist before the wait thread runs, because InitializeWaitTask calls
        // refreshControllerRefs and getHoldToneLists on it.
        this.controller.statesManager = new CallController(this.controller);
        n = this.controller.statesManager.initialize();
        if (n != 1) {
            this.controller.log.error("StatesManager initialize error [" + n + "]");
            abortInitialize();
            return;
        }

        // Each service is started only when not already running. startService returns null when
        // the service cannot be found, which aborts.
        if (!(MainController.isServiceRunning(this.controller, "com.zenlabex.android.endd.univerge.st.imeru.service.sip.SipController"))) {
            if (this.controller.startService(this.controller.sipIntent) == null) {
                this.controller.log.error("sip startService error");
                abortInitialize();
                return;
            }
        }

        // Flag 1 is Context.BIND_AUTO_CREATE. A false return aborts; the connection result arrives
        // later through sipConnection.
        if (!(this.controller.bindService(this.controller.sipIntent, this.controller.sipConnection, 1))) {
            this.controller.log.error("sip bindService error");
            abortInitialize();
            return;
        }

        if (!(MainController.isServiceRunning(this.controller, "com.zenlabex.android.endd.univerge.st.imeru.service.phs.PhsController"))) {
            if (this.controller.startService(this.controller.phsIntent) == null) {
                this.controller.log.error("phs startService error");
                abortInitialize();
                return;
            }
        }

        if (!(this.controller.bindService(this.controller.phsIntent, this.controller.phsConnection, 1))) {
            this.controller.log.error("phs bindService error");
            abortInitialize();
            return;
        }

        if (!(MainController.isServiceRunning(this.controller, "com.zenlabex.android.endd.univerge.st.imeru.service.media.MediaController"))) {
            if (this.controller.startService(this.controller.mediaIntent) == null) {
                this.controller.log.error("media startService error");
                abortInitialize();
                return;
            }
        }

        if (!(this.controller.bindService(this.controller.mediaIntent, this.controller.mediaConnection, 1))) {
            this.controller.log.error("media bindService error");
            abortInitialize();
            return;
        }

        // The keep-alive service is used only when packageName equals this exact value; other
        // packages skip it.
        if ("com.zenlabex.android.endd.univerge.st.imeru".equals(this.controller.packageName)) {
            if (!(MainController.isServiceRunning(this.controller, "com.zenlabex.android.endd.univerge.st.imeru.service.common.KeepAliveService"))) {
                this.controller.log.trace("[KeepAlive] startService()");
                try {
                    if (this.controller.startService(this.controller.keepAliveIntent) == null) {
                        this.controller.log.error("[KeepAlive] KA startService error");
                        abortInitialize();
                        return;
                    }
                } catch (Exception e) {
                    this.controller.log.error("[KeepAlive] KA startService exception [" + e.getMessage() + "]");
                    abortInitialize();
                    return;
                }
            }
            this.controller.log.trace("[KeepAlive] bindService()");
            // Unlike the other binds, an exception here is only logged and startup continues. A
            // false return still aborts.
            try {
                if (!(this.controller.bindService(this.controller.keepAliveIntent, this.controller.keepAliveConnection, 1))) {
                    this.controller.log.error("[KeepAlive] KA bindService error");
                    abortInitialize();
                    return;
                }
            } catch (Exception e) {
                this.controller.log.error("[KeepAlive] KA bindService exception [" + e.getMessage() + "]");
            }
        }
        (new Thread(new InitializeWaitTask(this))).start();
        this.controller.log.info("InitializeThread END");
    }

    /**
     * Clears the three connection flags and reports the generic code -2147483392 with
     * initializeState 0, the value that makes InitializeWaitTask's loop stop.
     */
    private void abortInitialize() {
        MainController.initializeState = 0;
        this.controller.sipConnecting = false;
        this.controller.phsBinding = false;
        this.controller.mediaInitializing = false;
        ControllerState2 errorState = new ControllerState2();
        errorState.eventType = 1;
        errorState.initializeState = 0;
        errorState.lastErrorCode = -2147483392;
        this.controller.notifyTelStateChange(errorState);
    }
}
