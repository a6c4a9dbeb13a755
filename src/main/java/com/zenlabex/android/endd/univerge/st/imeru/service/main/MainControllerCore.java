package com.zenlabex.android.endd.univerge.st.imeru.service.main;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;
import android.view.WindowManager;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.PermissionManager;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.wifi.ChannelConverter;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.IMediaController;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.AlarmRecv;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipController;
import java.util.List;
import java.util.Timer;

public class MainControllerCore {
    public static int unsetValue = -1;

    MainController mainController = null;
    MainControllerCore parentController = null;
    ProfileManager callContext = null;
    MainNotificationManager notifier = null;
    ISipController sipController = null;
    IMediaController mediaController = null;
    public VibrationManager vibrator = null;
    public RingtoneController ringtonePlayer = null;
    public DeviceManager audioRouter = null;
    public ToneGenerator toneGenerator = null;

    Logger logger = Logger.getInstance("MainController");
    Logger networkLogger = Logger.getInstance("Network");
    Timer reloginTimer = null;
    int connectTimeoutMs = 20000;
    int timeoutMs = 20000;
    int retryTimeoutMs = 20000;

    public TelState callState = null;

    Object stateLock = null;
    DelayedGClearThread actionTimer = null;
    boolean loggedIn = false;
    String statusText = "";

    private int networkMode = 1;
    ControllerState networkState = new ControllerState();
    boolean wifiConnected = false;

    public boolean activeFlag = false;

    public int callType = 0;

    public boolean audioInitialized = false;

    public boolean statusFlag = false;
    public long holdStartTime = 0;
    public int recordState = 0;
    public boolean audioPending = false;

    public boolean modeFlag = false;

    public String recordingFileName = "";
    public String displayName = "";
    public long sessionVersion = -1;

    boolean retryPending = false;
    boolean restartPending = false;


    /**
     * One-shot timer that queues status 3002 after delayMs. An interrupt during the sleep ends it
     * without clearing delayedClearThread or queueing the event, so interrupting is how it is
     * cancelled.
     */
    private class DelayedDClearThread extends Thread {
        public int delayMs = 3000;

        public void run() {
            super.run();
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                logger.info("sleep error [" + e.getMessage() + "]");
                return;
            }
            // The reference is cleared before the event is queued, so by the time the event is
            // handled this timer no longer counts as pending.
            delayedClearThread = null;
            CallConfig config = new CallConfig();
            config.status = 3002;
            enqueueEvent(config);
        }
    }


    /**
     * Same pattern as the D timer, but it clears actionTimer and queues status 3102.
     */
    private class DelayedGClearThread extends Thread {
        public int delayMs = 3000;

        public void run() {
            super.run();
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                logger.info("sleep error [" + e.getMessage() + "]");
                return;
            }
            actionTimer = null;
            CallConfig config = new CallConfig();
            config.status = 3102;
            enqueueEvent(config);
        }
    }


    DeviceChangeThread deviceChangeThread = null;

    // Posts the device change event repeatedly, once per interval, up to maxCount times
    private class DeviceChangeThread extends Thread {
        /**
         * With the defaults the event is queued about 1, 2, 3, 4 and 5 seconds after start, and
         * config.mode carries the 1-based attempt count.
         */
        public int intervalMs = 1000;
        public int maxCount = 5;
        public int eventCode = 2405;

        @Override
        public void run() {
            super.run();
            logger.info("DeviceChangeThread start");
            int count = 0;
            while (count < maxCount) {
                try {
                    Thread.sleep(intervalMs);
                } catch (InterruptedException e) {
                    logger.info("DeviceChangeThread end. sleep interrupted");
                    // Returning here leaves deviceChangeThread set, so whoever interrupts is
                    // expected to clear the field, as cancelDeviceChange does.
                    return;
                }
                CallConfig config = new CallConfig();
                config.status = eventCode;
                count++;
                config.mode = count;
                enqueueEvent(config);
            }
            // The field is cleared only after all maxCount events have been queued.
            deviceChangeThread = null;
            logger.info("DeviceChangeThread end");
        }
    }


    /**
     * Same pattern with a 5 s delay, clearing callEndThread and queueing status 2096.
     */
    private class CStateResetThread extends Thread {
        public int delayMs = 5000;

        public void run() {
            super.run();
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                logger.info("sleep error [" + e.getMessage() + "]");
                return;
            }
            callEndThread = null;
            CallConfig config = new CallConfig();
            config.status = 2096;
            enqueueEvent(config);
        }
    }

    /**
     * A timeoutMs of -1 skips the wait and reconnects at once. An interrupt only cuts the wait
     * short; the reconnect still runs, so interrupting does not cancel this timer.
     */
    class WifiRetryThread extends Thread {
        public int timeoutMs = 60000;

        @Override
        public void run() {
            super.run();
            if (-1 != timeoutMs) {
                try {
                    Thread.sleep(timeoutMs);
                } catch (InterruptedException e) {
                    logger.error("sleep error [" + e.getMessage() + "]");
                }
            }
            logger.trace("_/_/_/_/_/_/_/_/_/_/_/_/_/ [Retry Wi-Fi Connect Timer Expired.] _/_/_/_/_/_/_/_/_/_/_/_/_/");
            try {
                connectWifi();
                releaseWakeLock();
            } catch (Exception e) {
                logger.error("Exception:", e);
            }
        }
    }

    /**
     * Like the Wi-Fi retry, -1 skips the wait and an interrupt does not cancel the event.
     * reloginReason travels to the handler in config.mode.
     */
    class ReloginTimer extends Thread {
        public int reloginDelayMs = 60000;
        public int reloginReason  = 0;

        public void run() {
            super.run();
            if (-1 != reloginDelayMs) {
                try {
                    Thread.sleep(reloginDelayMs);
                } catch (InterruptedException e) {
                    logger.error("sleep error [" + e.getMessage() + "]");
                }
            }
            logger.trace("_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/ [Relogin Timer Expired.] _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/");
            CallConfig config = new CallConfig();
            config.status = 1006;

            config.mode = reloginReason;

            enqueueEvent(config);

            // The out-of-range vibration is stopped only after the relogin event has been queued.
            if (vibrationManager != null) {
                if(vibrationManager.isRunning()) {
                    logger.trace("[STOP] VibrationManagerForOutOfRange");
                    vibrationManager.stopThread();
                }
            }
        }
    }

    class CallActionHandler extends Thread {
        boolean running = false;
        Handler handler = new Handler();
        WindowManager windowManager = null;
        View overlayView = null;

        int getStateCode() {
            return getRetryTimers();
        }

        int sendPhsReset() {
            try {
                logger.info("phs resetRequest");
                phsController.isConnected();
            } catch (RemoteException e) {
                logger.error("phs resetRequest error [" + e.getMessage() + "]");
            }
            return 1;
        }

        int sendPhsStop() {
            try {
                phsController.reset();
            } catch (RemoteException e) {
            }
            return 1;
        }

        /**
         * Only stops the repeater when it was started for the same eventCode; a repeater for
         * another code keeps running. The field is read once into a local so a concurrent clear
         * cannot turn the check into a null dereference. This returns 1 whether or not anything
         * was cancelled.
         */
        private int cancelDeviceChange(int eventCode) {
            DeviceChangeThread task = deviceChangeThread;
            if (null != task) {
                if (task.eventCode == eventCode) {
                    task.interrupt();
                    deviceChangeThread = null;
                }
            }
            return 1;
        }

        /**
         * The audio mode is changed only when logged in and holdState is not 0, 16, 17, 18 or 19.
         * The notify below runs in every case, so a thread waiting on lock is released even when
         * the change is skipped or fails.
         */
        public int changeAudioDeviceIfNeeded() {
            logger.trace("START");
            if (!isLoggedIn()) {
                logger.error(describeLoginError());
            } else if ((callState.holdState == 0) ||
                    (callState.holdState == 17) ||
                    (callState.holdState == 18) ||
                    (callState.holdState == 16) ||
                    (callState.holdState == 19)) {
                logger.error("callState states[" + callState.holdState + "] error");
            } else {
                int result = audioRouter.setCallAudioMode(callState.audioDevice, callContext.loginConfigData.connectMode, true);
                if (result != 1) {
                    logger.error("changeAudioDevice error [" + result + "]");
                }
            }

            synchronized (lock) {
                if(registered) {
                    lock.notify();
                }
            }
            logger.info("END");
            return 1;
        }

        /**
         * Returns 0 when there is no callState or the decoded key is "ACTIVATION_INVALID", leaving
         * the flags as they were. On success the settings are inverted into flags: a setting of 1
         * gives 0 and any other value gives 1. optionMode keeps the raw option setting.
         */
        public int updateActivation() {
            if (callState == null) {
                logger.error("telState is null error");
                return 0;
            }

            ActivationInfo activationInfo = callContext.configData.callSettings;
            ActivationKeyDecoder decoder = new ActivationKeyDecoder();
            callState.activationState = decoder.decodeToBinary(activationInfo.name);
            if ("ACTIVATION_INVALID".equals(callState.activationState)) {
                logger.error("login profile activationInfo.key is error.");
                return 0;
            }

            callContext.configData.callSettings.parseSettings(callState.activationState);

            if (1 == activationInfo.featureSetting) {
                callState.featureEnabled = 0;
            } else {
                callState.featureEnabled = 1;
            }

            if (1 == activationInfo.optionSetting) {
                callState.optionEnabled = 0;
            } else {
                callState.optionEnabled = 1;
            }

            callState.optionMode = activationInfo.optionSetting;

            // The feature also needs the media config to support the profile's record state
            if ((callState.featureEnabled == 1) && !isRecordAllowed()) {
                // Without login config or profile, featureEnabled stays as set above. A record
                // state other than 1, 2 or 3 always disables it.
                if ((callContext.loginConfigData != null) &&
                        (callContext.loginProfile != null)) {
                    switch (callContext.loginProfile.recordSettings.state) {
                        case 1:
                            if (callContext.loginConfigData.mediaConfig.primarySupport != 1)
                                callState.featureEnabled = 0;
                            break;
                        case 2:
                            if (callContext.loginConfigData.mediaConfig.secondarySupport != 1)
                                callState.featureEnabled = 0;
                            break;
                        case 3:
                            if (callContext.loginConfigData.mediaConfig.tertiarySupport != 1)
                                callState.featureEnabled = 0;
                            break;
                        default:
                            callState.featureEnabled = 0;
                    }
                }
            }

            logger.trace("telState change activation [" + callState.optionEnabled + "][" + callState.featureEnabled + "]");
            return 1;
        }

        public void updateAudioMode() {
            if (callState == null) {
                logger.error("telState is null error");
                return;
            }
            // cursor 1 selects mode 0 and any other value selects -1.
            if (callContext.configData.cursor == 1) {
                audioRouter.setNormalAudioMode(0);
            } else {
                audioRouter.setNormalAudioMode(-1);
            }
        }

        public void flushAudio() {
            if (callState == null) {
                logger.error("telState is null error");
                return;
            }
            audioRouter.setRingtoneMode();
        }

        /**
         * Always returns 1 once logged in with a non-zero holdState. The real outcome goes out as
         * tel state event 4 or as an error event. Media is touched only while pollInterval is 0.
         * recordState 0 starts with a new file and 2 resumes. recordState 1 with pollInterval 0
         * does nothing and reports an error.
         */
        public int startRecording() {
            if (!isLoggedIn()) {
                logger.error(describeLoginError());
                postErrorEvent(-2147475440);
                return 0;
            }
            if (callState.holdState == 0) {
                logger.error("call states error [" + callState.holdState + "]");
                postErrorEvent(-2147475440);
                return 0;
            }

            if (callState.pollInterval == 0) {
                if (recordState == 0) {
                    String file = generateRecordFileName();

                    try {
                        logger.info("media startRec[" + file + "]");
                        int result = mediaController.selectSource(file);
                        if (result == 1) {
                            recordState = 1;
                            // pollInterval is written under stateLock, as the other callState
                            // changes in this class are.
                            synchronized (stateLock) {
                                logger.trace("change telState rec start");
                                callState.pollInterval = 1;
                            }
                        } else {
                            logger.error("media startRec error [" + result + "]");
                        }
                    } catch (RemoteException e) {
                        logger.error("media startRec error [" + e.getMessage() + "]");
                    }
                } else if (recordState == 2) {
                    try {
                        logger.info("media restartRec[" + 1 + "]");
                        int result = mediaController.getIndex(1);
                        if (result == 1) {
                            recordState = 1;
                            synchronized (stateLock) {
                                logger.trace("change telState rec start");
                                callState.pollInterval = 1;
                            }
                        } else {
                            logger.error("media startRec error [" + result + "]");
                        }
                    } catch (RemoteException e) {
                        logger.error("media restartRec error [" + e.getMessage() + "]");
                    }
                }
            }

            // When recording was already running, this reports success again without calling
            // media.
            if (callState.pollInterval == 1) {
                postTelStateEvent(4);
            } else {
                postErrorEvent(-2147475440);
            }
            return 1;
        }


        /**
         * The flags are cleared and the alarm cancelled under alarmLock. The PendingIntent must
         * match the one used when the alarm was set: same receiver class, type string and request
         * code 0. Otherwise cancel() finds nothing. Failures are only logged.
         */
        public void cancelReloginAlarm() {
            synchronized (alarmLock) {
                if (reloginAlarmSet || audioReady) {
                    logger.trace("[AlarmManager] reLoginTimerCancel");
                }
                reloginAlarmSet = false;
                audioReady = false;

                try {
                    Intent intent = new Intent(mainController.getApplicationContext(), AlarmRecv.class);
                    intent.setType("com.zenlabex.android.endd.univerge.st.imeru.service.main.COMMAND.SIP_RE_LOGIN");
                    PendingIntent sender = PendingIntent.getBroadcast(mainController.getApplicationContext(), 0, intent, 0);
                    AlarmManager alarmMgr = (AlarmManager) mainController.getSystemService(Context.ALARM_SERVICE);
                    alarmMgr.cancel(sender);
                } catch (Exception e) {
                    logger.trace("Exception[" + e.getMessage() + "] [" + e.getCause() + "]");
                }
            }

            // The vibration is stopped outside alarmLock.
            if (vibrationManager != null) {
                if(vibrationManager.isRunning()) {
                    logger.trace("[STOP] VibrationManagerForOutOfRange");
                    vibrationManager.stopThread();
                }
            }
        }

        private void applyStateOne(int nMode) {
            changeRedundantType(nMode, 1, false, false);
        }

        private void applyStateZero(int nMode) {
            changeRedundantType(nMode, 0, false, false);
        }

        /**
         * Logs one tab-separated row per scan result. It returns early without the fine location
         * permission, a WifiManager or a result list. Null entries are skipped. An exception stops
         * the remaining rows but not the caller.
         */
        private void logScanResults() {

            if (!PermissionManager.hasFineLocationPermission(mainController)) {
                logger.info("It failed in acquisition of the scan result, because it don't have ACCESS_FINE_LOCATION.");
                return;
            }

            WifiManager manager = (WifiManager) mainController.getSystemService(Context.WIFI_SERVICE);
            if (manager == null) {
                logger.error("It failed in acquisition of the scan result, because WifiManager is null.");
                return;
            }

            List<ScanResult> results = manager.getScanResults();
            if (results == null) {
                logger.error("It failed in acquisition of the scan result, because List<ScanResult> is null.");
                return;
            }

            networkLogger.info("SSID" + "\t" + "BSSID" + "\t" + "Capabilities" + "\t"
                    + "Frequency(MHz)" + "\t" + "Channel" + "\t" + "Level(dBm)");

            try {
                for (ScanResult result : results) {
                    if (null == result) {
                        continue;
                    }
                    networkLogger.info(result.SSID + "\t" + result.BSSID + "\t" + result.capabilities
                            + "\t" + result.frequency + "\t" + ChannelConverter.toChannel(result.frequency)
                            + "\t" + result.level);
                }
            } catch (Exception e) {
                networkLogger.error("ScanResult ", e);
            }
        }

        private void restartAfterBluetooth() {
            setCallAudioActive(false);
            // Audio is marked inactive now. LockTimerTask runs 10 s later on a new daemon Timer,
            // and each call creates its own Timer thread.
            new Timer(true).schedule(new LockTimerTask(this), 10000);
        }

        private void onBluetoothOff() {
            logger.trace("[Bluetooth] ON -> OFF");
            audioRouter.disableBluetooth();
            // The Bluetooth restart task is scheduled 1 s later only when there is no login config
            // or enabledMode is not 1.
            if (null == callContext.loginConfigData
                    || 1 != callContext.configData.serviceConfig.enabledMode) {
                BluetoothOnTimerTask task = new BluetoothOnTimerTask(this);
                new Timer(true).schedule(task, (long) 1000);
            }
        }

        /**
         * The accepted values depend on the selected interface. With selectedIndex 1 a value of 1
         * or 2 passes; otherwise 2 or 3 passes. networkMode 1 reads codecMode and any other mode
         * reads codecPort. A value of 2 is therefore accepted on either interface, 1 only on index
         * 1 and 3 only on the other.
         */
        private boolean isNetworkUsable() {
            if (networkState == null) {
                logger.error("myIF is null");
                return false;
            }
            if (callContext.loginProfile == null) {
                logger.error("profileData is null");
                return false;
            }

            if (1 == networkState.selectedIndex) {
                if (networkMode == 1) {
                    int audio = callContext.loginProfile.recordSettings.codecMode;
                    if ((1 == audio) || (2 == audio)) {
                        return true;
                    }
                } else {
                    int port = callContext.loginProfile.recordSettings.codecPort;
                    if ((1 == port) || (2 == port)) {
                        return true;
                    }
                }
            } else {
                if (networkMode == 1) {
                    int audio = callContext.loginProfile.recordSettings.codecMode;
                    if ((2 == audio) || (3 == audio)) {
                        return true;
                    }
                } else {
                    int port = callContext.loginProfile.recordSettings.codecPort;
                    if ((2 == port) || (3 == port)) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Requests a profile reset only while idle (holdState 0) and only when wifiConnected is
         * set. wifiConnected is cleared even if the activity could not be started, so one setting
         * triggers at most one request. The activity is launched only from the expected package.
         */
        private int resetProfileIfNeeded() {
            if (callState == null) {
                logger.error("telState is null");
                return 0;
            }

            if (callState.holdState != 0) {
                return 1;
            }

            if (wifiConnected == true) {
                try {
                    String mainControllerPackage = mainController.getPackageName();
                    if (mainControllerPackage.equals("com.zenlabex.android.endd.univerge.st.imeru")) {
                        String myPackage = "com.zenlabex.android.endd.univerge.st.imeru";
                        String myClass = myPackage + ".SplashActivity";

                        logger.trace("intent reset profile Activity[" + myPackage + "][" + myClass + "]");
                        Intent intent = new Intent();
                        intent.setClassName(myPackage, myClass);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("ACTION", "KP-RESET-PROFILE");
                        mainController.startActivity(intent);
                    } else {
                        logger.error("unmatch package name. not startActivity. packageName[" + mainControllerPackage + "]");
                    }
                } catch (Exception e) {
                    logger.error("startActivity error", e);
                }
                wifiConnected = false;
            }

            return 1;
        }

        private void uninitMediaAudio() {
            try {
                logger.info("media uninitAudio");
                mediaController.getErrorCode();
            } catch (RemoteException e) {
                logger.error("media uninitAudio error [" + e.getMessage() + "]");
            }
        }

        /**
         * Returns 1 only when the tone is actually started. That needs callState, a login, the
         * handover tone enabled in config, and a holdState outside the listed ones.
         */
        private int checkHandoverTone() {
            if (callState == null) {
                logger.error("telState is null error");
                return 0;
            }
            if (!isLoggedIn()) {
                logger.error(describeLoginError());
                return 0;
            }
            if (callContext.configData.logConfig.handoverTone == 0) {
                logger.info("config handover tone off");
                return 0;
            }
            if ((callState.holdState == 3) ||
                    (callState.holdState == 4) ||
                    (callState.holdState == 0) ||
                    (callState.holdState == 1) ||
                    (callState.holdState == 19) ||
                    (callState.holdState == 17) ||
                    (callState.holdState == 18) ||
                    (callState.holdState == 16)) {
                logger.info("callState fail [" + callState.holdState + "]");
                return 0;
            }
            int toneType = 12;
            ToneController.startTone(toneType, mediaController, callContext, logger);
            return 1;
        }

        /**
         * Order matters here. The logout state is set under stateLock first. Session, audio port
         * and login data are cleared next. Activation is recomputed only after the login config
         * and profile are cleared, so it reflects the logged-out data. The notification and the
         * tel state carrying errCode go out last.
         */
        private int handleLoginError(int errCode) {
            logger.trace("loginError() Start. Error Code[" + errCode + "]");
            synchronized (stateLock) {
                logger.trace("change telState logout");
                setLoginStates(0);
                callState.loginMode = 0;
            }

            clearSessionState();

            try {
                logger.info("media closeAudioPort");
                int result = mediaController.getBufferSize();
                if (result != 1) {
                    logger.error("media closeAudioPort error [" + result + "]");
                }
            } catch (RemoteException e) {
                logger.error("media closeAudioPort error [" + e.getMessage() + "]");
            }
            callContext.clearLoginConfig();
            callContext.clearLoginProfile();
            updateActivation();

            notifier.showNotification(1, 0, 0, "", "", 0, true);

            queueTelState(2, errCode);
            return 1;
        }

        /**
         * Builds a fresh snapshot from every NetworkInfo. A later Wi-Fi or mobile entry overwrites
         * an earlier one of the same type. selectedIndex follows the last connected entry: 1 for
         * Wi-Fi, 0 for mobile. If nothing is connected, it keeps the ControllerState default. A
         * null info array returns the default state unchanged.
         */
        private ControllerState checkNetworkInterfaces() {
            logger.trace("networkIFCheck() Start.");
            ControllerState controllerState = new ControllerState();

            ConnectivityManager connMgr = (ConnectivityManager) mainController.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] allNetworkInfo = connMgr.getAllNetworkInfo();

            if (allNetworkInfo == null) {
                logger.trace("#_# AllNetworkInfo is null.");
                return controllerState;
            } else {
                logger.trace("#_# AllNetworkInfo Size[" + allNetworkInfo.length + "]");
            }

            int index = 0;
            for (NetworkInfo info : allNetworkInfo) {
                // The 1-based position is padded to two digits, so the first entry shows as "01".
                StringBuilder networkLog = new StringBuilder().append("#_# [").append(String.format("%1$02d", ++index)).append("] ");

                int type = info.getType();
                networkLog.append(info.getTypeName()).append(" interface ");

                // Wi-Fi selection follows isConnected(), which is stored in enabled.
                if (type == ConnectivityManager.TYPE_WIFI) {
                    controllerState.activeState.message = info.getTypeName();
                    controllerState.activeState.connected = info.isAvailable();
                    controllerState.activeState.enabled = info.isConnected();

                    if (controllerState.activeState.enabled) {
                        controllerState.selectedIndex = 1;
                        WifiInfo wifiInfo = getWifiInfo();
                        if (wifiInfo != null) {
                            // The IP address int holds its bytes lowest first
                            int status = wifiInfo.getIpAddress();
                            controllerState.activeState.detail =
                                    (((status >> 0) & 0xFF) + "." + ((status >> 8) & 0xFF)
                                            + "." + ((status >> 16) & 0xFF) + "."
                                            + ((status >> 24) & 0xFF));
                            // Offset 4 is just after the "#_# " prefix, so the marker goes before
                            // the index, giving a line like "#_# [x][01] <type> interface is used.
                            // [address]".
                            networkLog.insert(4, "[x]").append("is used. [").append(controllerState.activeState.detail).append("]");
                        }
                    } else {
                        networkLog.insert(4, "[-]").append("isn't use.");
                    }

                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    controllerState.idleState.message = info.getTypeName();
                    controllerState.idleState.connected = info.isAvailable();
                    controllerState.idleState.enabled = info.isConnected();

                    if (controllerState.idleState.enabled == true) {
                        controllerState.selectedIndex = 0;

                        controllerState.idleState.detail = findLocalIpAddress();
                        networkLog.insert(4, "[x]").append("is used. [").append(controllerState.idleState.detail).append("]");

                    } else {
                        networkLog.insert(4, "[-]").append("isn't use.");
                    }
                } else {
                    networkLog.insert(4, "[-]").append("isn't use.");
                }

                String logMessage = networkLog.toString();
                if (logMessage != null) {
                    // Only lines for interfaces in use are logged. The prefix means "is used" can
                    // never sit at index 0, so the > 0 test is enough.
                    if (logMessage.indexOf("is used") > 0) {
                        logger.trace(logMessage);
                    }
                }
            }
            return controllerState;
        }
    }
}
