package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.ToneGenerator;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemClock;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.DeviceUtil;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.IMediaController;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.MediaStateInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.PhsController2;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.AlarmRecv;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipController;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.Timer;

/**
 * Keeps call and login state and turns public requests into CallConfig events posted through
 * enqueueEvent. Each sendCommand method posts one event with the status in its name and always
 * returns 1.
 */
public class CallController
{
    public static int unsetValue = -1;
    Timer retryTimer = null;
    int retryIntervalMs2 = 20000;
    Timer reloginTimer = null;
    /**
     * Period of the alive notification timer, so 20000 gives one run every 20 seconds.
     */
    int timeoutMs = 20000;
    MainController mainController = null;
    ProfileManager callContext = null;
    HistoryManager historyStore = null;
    MainNotificationManager notifier = null;
    ISipController sipController = null;
    IMediaController mediaController = null;
    PhsController2 phsController = null;
    public VibrationManager vibrator = null;
    public OutOfRangeVibrationManager vibrationManager = null;
    public BluetoothOutOfRangeVibrationManager networkMonitor = null;
    public RingtoneController ringtonePlayer = null;
    public DeviceManager audioRouter = null;
    public ToneGenerator toneGenerator = null;
    Logger logger = Logger.getInstance("MainController");
    public ControllerState2 callState = null;
    public TimeInfo callInfo = null;
    /**
     * Guards callState in setLoginStates and setPhsLoginStates.
     */
    Object stateLock = null;
    MediaStateInfo[] mediaSessions = null;
    boolean loggedIn = false;
    boolean wifiConnected = false;
    public String connectedSsid = null;
    public String accountId = null;
    public String statusText2 = "";
    public String calleeNumber = "";
    public String callId2 = "";
    public long callStartTime = 0L;
    public boolean audioStarted = false;
    public boolean callFlag = false;
    public int callType = 0;
    public boolean audioInitialized = false;
    public boolean audioFlag = false;
    public long holdStartTime = 0L;
    public int recordState = 0;
    public boolean audioPending = false;
    public boolean pendingFlag = false;
    public int sequenceNumber = 0;
    public String displayName = "";
    public int audioRecvPort = 0;
    public int sharpValue = 0;
    private PowerManager.WakeLock wakeLock;
    CallController parentController = null;
    LinkedList<Integer> handoverEventQueue = null;
    LinkedList<Integer> pendingIds = null;
    /**
     * Guards handoverEventQueue and is the monitor its consumer waits on.
     */
    Object callStateLock = null;
    /**
     * Guards pendingIds and is the monitor its consumer waits on.
     */
    Object sharpLock = null;
    boolean outOfRangeFlag = false;
    PowerManager.WakeLock dimWakeLock = null;
    /**
     * true schedules Wi-Fi retries through AlarmManager, and false uses a sleeping
     * WifiRetryThread.
     */
    private boolean retryUseTimer = true;
    private boolean retryAlarmRegistered = false;
    /**
     * Serializes alarm cancel with receiver unregistration.
     */
    private Object alarmLock = new Object();
    int powerSupplyState = 0;
    Method startChangeInCallSoundMethod = null;
    public Object callSoundTarget;
    PowerManager.WakeLock proximityWakeLock;
    Timer aliveNotifyTimer = null;
    int attemptCount = 0;
    int proximityWakeLockFlags = 0;
    boolean ended = false;
    /**
     * Set once the proximity lock is acquired for attemptCount 7, so it is not acquired again.
     */
    boolean proximityLockHeld = false;
    boolean initialized = false;
    private BroadcastReceiver callStateReceiver = new CallStateReceiver(this);
    private BroadcastReceiver retryWifiReceiver = new WifiRetryReceiver(this);

    class WifiRetryThread extends Thread {
        public int timeoutMs = 60000;

        @Override
        public void run() {
            super.run();
            // -1 skips the wait and connects at once; any other value is a sleep in milliseconds.
            if (-1 != this.timeoutMs) {
                try {
                    Thread.sleep(this.timeoutMs);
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
     * After the delay posts event 1006 with reloginReason as its mode. An interrupt does not stop
     * the event from being posted.
     */
    class ReloginTimer extends Thread {
        public int reloginDelayMs = 60000;
        public int reloginReason = 0;

        @Override
        public void run() {
            super.run();
            if (-1 != this.reloginDelayMs) {
                try {
                    Thread.sleep(this.reloginDelayMs);
                } catch (InterruptedException e) {
                    logger.error("sleep error [" + e.getMessage() + "]");
                }
            }
            logger.trace("_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/ [Relogin Timer Expired.] _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/");
            CallConfig cfg = new CallConfig();
            cfg.status = 1006;
            cfg.mode = this.reloginReason;
            CallController.this.enqueueEvent(cfg);
            if ((CallController.this.vibrationManager != null) && (CallController.this.vibrationManager.isRunning())) {
                logger.trace("[STOP] VibrationManagerForOutOfRange");
                CallController.this.vibrationManager.stopThread();
            }
        }
    }

    /**
     * Unlike the Wi-Fi and relogin threads, an interrupt returns before posting, so interrupting
     * cancels event 3102.
     */
    private class StateResetThread extends Thread
    {
        public int delayMs = 3000;

        @Override
        public void run()
        {
            super.run();
            try
            {
                Thread.sleep(this.delayMs);
            }
            catch (InterruptedException localInterruptedException)
            {
                CallController.this.logger.info("sleep error [" + localInterruptedException.getMessage() + "]");
                return;
            }

            // Cleared before posting, so code handling 3102 sees no pending timer and can start a
            // new one.
            CallController.this.actionTimer = null;
            CallConfig localCallConfig = new CallConfig();
            localCallConfig.status = 3102;
            CallController.this.enqueueEvent(localCallConfig);
        }
    }

    /**
     * An interrupt returns before posting, so interrupting cancels event 3002.
     */
    private class DelayedClearThread extends Thread
    {
        public int delayMs = 3000;

        @Override
        public void run()
        {
            super.run();
            try
            {
                Thread.sleep(this.delayMs);
            }
            catch (InterruptedException localInterruptedException)
            {
                CallController.this.logger.info("sleep error [" + localInterruptedException.getMessage() + "]");
                return;
            }

            // Cleared before posting 3002 for the same reason as the state reset thread.
            CallController.this.delayedClearThread = null;
            CallConfig localCallConfig = new CallConfig();
            localCallConfig.status = 3002;
            CallController.this.enqueueEvent(localCallConfig);
        }
    }

    /**
     * Arms a Wi-Fi retry only when the current network name differs from connectedSsid or the
     * supplicant is not COMPLETED, and cancels any pending retry otherwise. A null connectedSsid
     * leaves the decision to the supplicant state alone.
     */
    public void retryWiFiConnect() {
        logger.info("retryWiFiConnect Start.");
        if (this.mainController == null) {
            logger.error("retryWiFiConnect End. mainCtrl is null");
            return;
        }
        if ("F7FFFDF".equals(this.callContext.configData.callSettings.mode)) {
            logger.error("retryWiFiConnect End. PHS only key.");
            return;
        }
        try {
            if (1 == this.callContext.configData.serviceConfig.wifiRetryEnabled) {
                WifiInfo wifiInfo = getWifiInfo();
                if (wifiInfo != null) {
                    SupplicantState state = wifiInfo.getSupplicantState();
                    String wifiInfo_Ssid = wifiInfo.getSSID();
                    if (wifiInfo_Ssid != null) {
                        // Android returns UTF-8 SSIDs wrapped in double quotes. They are stripped
                        // before comparing, so "\"lab\"" matches a connectedSsid of "lab".
                        logger.trace("mySSID[" + this.connectedSsid + "] wifiInfo.getSSID()[" + wifiInfo_Ssid.replace("\"", "") + "] SupplicantState Name [" + state.name() + "]");
                        if ((wifiInfo != null && this.connectedSsid != null && !this.connectedSsid.equals(wifiInfo_Ssid.replace("\"", ""))) || !SupplicantState.COMPLETED.name().equals(state.name())) {
                            // In seconds: the alarm path takes it as is and the thread path
                            // multiplies, so 30 becomes a 30000 ms sleep.
                            int ntm = this.callContext.configData.serviceConfig.wifiRetrySeconds;
                            logger.trace("_/_/_/_/_/_/_/_/_/_/_/_/_/ [Retry Wi-Fi Connect Timer Start.] _/_/_/_/_/_/_/_/_/_/_/_/_/ [" + ntm + "]sec.");
                            if (this.retryUseTimer) {
                                // Cancelled first so that at most one alarm and one receiver
                                // registration exist at a time.
                                cancelRetryWifiConnectTimer();
                                setRetryWifiConnectTimer(ntm);
                            } else {
                                WifiRetryThread wifiRetryThread = new WifiRetryThread();
                                wifiRetryThread.timeoutMs = ntm * 1000;
                                // The thread is not kept anywhere, so cancelRetryWifiConnectTimer
                                // cannot stop it.
                                wifiRetryThread.start();
                            }
                        } else {
                            cancelRetryWifiConnectTimer();
                        }
                    } else {
                        logger.error("getSSID is null.");
                    }
                } else {
                    logger.error("WifiInfo is null.");
                }
            } else {
                logger.info("RETRY_WIFI_ENABLENW_ON is OFF.");
            }
        } catch (Exception e) {
            logger.error("retryWiFiConnect Error.", e);
        }
        logger.info("retryWiFiConnect End.");
    }

    /**
     * Posts 3121 and returns 1 only while logged in; otherwise it logs the reason and returns 0.
     */
    public int startWiFiCheck() {
        if (isLoggedIn()) {
            CallConfig cfg = new CallConfig();
            cfg.status = 3121;
            enqueueEvent(cfg);
            return 1;
        }
        logger.error(describeLoginError());
        return 0;
    }

    /**
     * AlarmManager cancels only an alarm whose PendingIntent matches this one in component, type
     * and request code 0.
     */
    public void cancelRetryWifiConnectTimer() {
        synchronized (this.alarmLock) {
            logger.info("[AlarmManager] retryWifiConnectTimerCancel");
            try {
                Intent alarmRecvIntent = new Intent(this.mainController.getApplicationContext(), AlarmRecv.class);
                alarmRecvIntent.setType("com.zenlabex.android.endd.univerge.st.imeru.service.main.COMMAND.RETRY_WIFI_CONNECT");
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this.mainController.getApplicationContext(), 0, alarmRecvIntent, 0);
                AlarmManager alarmManager = (AlarmManager) this.mainController.getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(pendingIntent);
                // The receiver is unregistered only while the flag says it is registered;
                // unregistering an unregistered receiver throws IllegalArgumentException.
                if (this.retryAlarmRegistered) {
                    this.mainController.unregisterReceiver(this.retryWifiReceiver);
                }
            } catch (Exception e) {
                logger.error("Exception[" + e.getMessage() + "] [" + e.getCause() + "]");
            } finally {
                // Cleared even when cancel or unregister throws, so the next call does not try to
                // unregister again.
                this.retryAlarmRegistered = false;
            }
        }
    }

    public int sendCommand2055() {
        CallConfig cfg = new CallConfig();
        cfg.status = 2055;
        enqueueEvent(cfg);
        return 1;
    }

    public int sendCommand6020() {
        CallConfig cfg = new CallConfig();
        cfg.status = 6020;
        enqueueEvent(cfg);
        return 1;
    }

    public int sendCommand2306() {
        CallConfig cfg = new CallConfig();
        cfg.status = 2306;
        enqueueEvent(cfg);
        return 1;
    }

    public int sendCommand6021() {
        CallConfig cfg = new CallConfig();
        cfg.status = 6021;
        enqueueEvent(cfg);
        return 1;
    }

    public int sendCommand2054() {
        CallConfig cfg = new CallConfig();
        cfg.status = 2054;
        enqueueEvent(cfg);
        return 1;
    }

    public int sendCommand6019() {
        CallConfig cfg = new CallConfig();
        cfg.status = 6019;
        enqueueEvent(cfg);
        return 1;
    }

    public int sendCommand1001(int mode) {
        CallConfig cfg = new CallConfig();
        cfg.status = 1001;
        cfg.mode = mode;
        enqueueEvent(cfg);
        return 1;
    }

    public int sendCommand6003() {
        CallConfig cfg = new CallConfig();
        cfg.status = 6003;
        enqueueEvent(cfg);
        return 1;
    }

    /**
     * Undoes call-time settings per model: posts handover event 1 for the listed maintenance
     * types, clears the 3G call-reject setting, turns Wi-Fi back on, restores Wi-Fi locks, stops
     * the out-of-range vibration and restarts the network monitor.
     */
    void managePowerSupply() {
        if (DeviceUtil.isNeModelB()) {
            Logger logger = this.logger;
            StringBuilder sb = new StringBuilder();
            sb.append("[Power supply management]NetworkMaintenanceType[");
            sb.append(this.callContext.loginConfigData.maintenance.type);
            sb.append("]");
            logger.trace(sb.toString());
            // Maintenance types in these ranges stop the handover app
            if (((this.callContext.loginConfigData.maintenance.type >= 0 && this.callContext.loginConfigData.maintenance.type <= 3) ||
                    (8 <= this.callContext.loginConfigData.maintenance.type && this.callContext.loginConfigData.maintenance.type <= 11)||
                    (16 <= this.callContext.loginConfigData.maintenance.type && this.callContext.loginConfigData.maintenance.type <= 19)||
                    (24 <= this.callContext.loginConfigData.maintenance.type && this.callContext.loginConfigData.maintenance.type <= 29)||
                    (31 <= this.callContext.loginConfigData.maintenance.type && this.callContext.loginConfigData.maintenance.type <= 32))
                ) {
                this.logger.trace("[Power supply management] HandOver app stop...");
                enqueueMediasEvent(1);
            }
        }
        if (DeviceUtil.isNeModelA()
                && 2 == this.callContext.loginConfigData.refuse3gMode) {
            this.logger.trace("終話したため、3G着信拒否設定を解除します(for MEDIAS)");
            sendCallRejectBroadcast(false);
            if (this.reloginTimer != null) {
                this.reloginTimer.cancel();
                this.reloginTimer = null;
            }
        }
        if (3 == this.callContext.loginConfigData.refuse3gMode) {
            this.logger.trace("<SHARP> 終話したため、3G着信拒否設定を解除します(for SHARP)");
            enqueueSharpEvent(2);
        }
        if (1 == this.callContext.configData.serviceConfig.wifiOnAfterCallMode) {
                WifiManager wifiManager = (WifiManager) this.mainController.getSystemService(Context.WIFI_SERVICE);
                // initialized must be read here, before it is cleared below. Wi-Fi is therefore
                // switched on at most once per time initialized is set.
                if (this.initialized && !wifiManager.isWifiEnabled()) {
                    this.logger.trace("<ULIVE> 3G/LTEでの通話が終了したため、端末のWi-FiをONに設定します。");
                    wifiManager.setWifiEnabled(true);
                }
            
        }
        this.initialized = false;
        // powerSupplyState 0 leaves the Wi-Fi locks alone. Any other value drops the
        // high-performance lock, and 1 also takes the full lock.
        if (this.powerSupplyState != 0) {
            this.audioRouter.setWifiHighPerfLock(false);
            if (1 == this.powerSupplyState) {
                this.audioRouter.setWifiFullLock(true);
            }
        }

        if ((this.vibrationManager != null) && (this.vibrationManager.isRunning()))
        {
            logger.trace("[STOP] VibrationManagerForOutOfRange");
            this.vibrationManager.stopThread();
        }

        if (this.outOfRangeFlag)
        {
            // Cleared before the restart so the monitor is restarted at most once per time the
            // flag is set.
            this.outOfRangeFlag = false;
            if (this.networkMonitor != null) {
                this.networkMonitor.start(false);
            }
        }

    }

    public int sendCommand6015() {
        CallConfig cfg = new CallConfig();
        cfg.status = 6015;
        enqueueEvent(cfg);
        return 1;
    }

    public int sendCommand1002(int level) {
        CallConfig cfg = new CallConfig();
        cfg.status = 1002;
        cfg.level = level;
        enqueueEvent(cfg);
        return 1;
    }

    public int sendCommand5001() {
        CallConfig cfg = new CallConfig();
        cfg.status = 5001;
        enqueueEvent(cfg);
        return 1;
    }

    public CodecInfo[] getRetryTimers() {
        return this.audioRouter.getCameras();
    }

    /**
     * These fields are copies; later changes on mainController are not seen until this runs again.
     */
    public void refreshControllerRefs() {
        this.notifier = this.mainController.notificationManager;
        this.sipController = this.mainController.sipController;
        this.mediaController = this.mainController.mediaController;
        this.phsController = this.mainController.phsController;
    }

    /**
     * Also stores the tracks in mediaSessions. An empty track array gives an empty list.
     */
    public HoldToneList[] getHoldToneLists() throws RemoteException {
        this.mediaSessions = this.mediaController.getTracks();
        int loop = this.mediaSessions.length;
        HoldToneList[] list = new HoldToneList[loop];
        for (int i = 0; i < loop; i++) {
            list[i] = new HoldToneList();
            list[i].code = this.mediaSessions[i].code;
            list[i].name = this.mediaSessions[i].name;
        }
        return list;
    }

    public int sendCommand2201() {
        CallConfig cfg = new CallConfig();
        cfg.status = 2201;
        enqueueEvent(cfg);
        return 1;
    }

    public int sendCommand2051() {
        CallConfig cfg = new CallConfig();
        cfg.status = 2051;
        enqueueEvent(cfg);
        return 1;
    }

    public RingtoneList[] getRingtoneLists() {
        return this.ringtonePlayer.getRingtoneList();
    }

    public int sendCommand5004() {
        CallConfig cfg = new CallConfig();
        cfg.status = 5004;
        enqueueEvent(cfg);
        return 1;
    }

    /**
     * Returns 0 until callState has been set.
     */
    public int getLoginStateValue() {
        if (this.callState == null) {
            return 0;
        }
        return this.callState.holdState;
    }

    public int sendCommand2348() {
        CallConfig cfg = new CallConfig();
        cfg.status = 2348;
        enqueueEvent(cfg);
        return 1;
    }

    /**
     * Returns a clone with durations measured on the elapsedRealtime clock, which wall-clock
     * changes do not move. With now 125000 and callStartTime 65000, startTime is 60000 ms. A stamp
     * of 0 leaves the cloned value unchanged. Returns null if cloning fails.
     */
    public TimeInfo copyTalkState() {
        TimeInfo talkState = null;
        try {
            talkState = this.callInfo.clone();
            talkState.repeatMode = this.callState.holdState;
            long now = SystemClock.elapsedRealtime();
            if (this.callStartTime != 0) {
                talkState.startTime = now - this.callStartTime;
            }
            if (this.holdStartTime != 0) {
                talkState.endTime = now - this.holdStartTime;
            }
        } catch (CloneNotSupportedException e) {
            this.logger.error("talkState clone error [" + e.getMessage() + "]");
        }
        return talkState;
    }

    public int sendCommand3002() {
        CallConfig cfg = new CallConfig();
        cfg.status = 3002;
        enqueueEvent(cfg);
        return 1;
    }

    /**
     * notifyAll wakes the consumer waiting on callStateLock. With no queue the event is dropped
     * and only logged.
     */
    private void enqueueMediasEvent(int status) {
        synchronized (this.callStateLock) {
            if (this.handoverEventQueue != null) {
                this.handoverEventQueue.offer(status);
                this.callStateLock.notifyAll();
            } else {
                this.logger.error("mediasapiEventQueue is null [" + status + "]");
            }
        }
    }

    /**
     * The first run is immediate and later runs follow every timeoutMs ms. A second call replaces
     * aliveNotifyTimer without cancelling the earlier Timer, which keeps running.
     */
    public void startAliveNotify() {
        this.logger.trace("<SHARP> setAliveNotify Start.");
        this.aliveNotifyTimer = new Timer("setAliveNotify");
        this.aliveNotifyTimer.scheduleAtFixedRate(new AliveNotifyTask(this), 0L, (long) this.timeoutMs);
    }

    public void stopAliveNotify() {
        if (this.aliveNotifyTimer != null) {
            this.logger.trace("<SHARP> StopSetAliveNotify Start.");
            this.aliveNotifyTimer.cancel();
            this.aliveNotifyTimer = null;
        }
    }

    public int sendCommand2481(int mode) {
        CallConfig cfg = new CallConfig();
        cfg.status = 2481;
        cfg.mode = mode;
        enqueueEvent(cfg);
        return 1;
    }

    /**
     * Releases any earlier dim lock first, so repeated calls hold one lock, not several.
     */
    public void acquireScreenDimWakeLock() {
        releaseScreenDimLock();
        this.logger.trace("[SCREEN LOCK][SCREEN_DIM_WAKE_LOCK] acquire()");
        this.dimWakeLock = ((PowerManager) this.mainController.getSystemService(Context.POWER_SERVICE)).newWakeLock(805306374, "iMeRu");
        this.dimWakeLock.acquire();
        if (this.attemptCount == 7) {
            this.logger.trace("Type TC55");
            acquireProximityWakeLock();
        }
    }

    /**
     * For attemptCount 7 the lock is kept between calls and acquired once, tracked by
     * proximityLockHeld. For other values it is released and acquired again on each call.
     */
    public void acquireProximityWakeLock() {
        if (this.attemptCount != 7) {
            releaseProximityLock();
        }
        if (this.proximityWakeLock == null) {
            this.proximityWakeLock = ((PowerManager) this.mainController.getSystemService(Context.POWER_SERVICE)).newWakeLock(this.proximityWakeLockFlags, "iMeRu");
            // Not reference counted, so one release frees it no matter how many acquires came
            // before.
            this.proximityWakeLock.setReferenceCounted(false);
        }
        if (this.attemptCount == 7) {
            if (!this.proximityLockHeld) {
                this.logger.trace("[SCREEN LOCK][PROXIMITY_SCREEN_OFF_WAKE_LOCK] acquire()");
                this.proximityLockHeld = true;
                this.proximityWakeLock.acquire();
            }
        } else {
            this.logger.trace("[SCREEN LOCK][PROXIMITY_SCREEN_OFF_WAKE_LOCK] acquire()");
            this.proximityWakeLock.acquire();
        }
    }

    public int sendCommand2341(String title) {
        CallConfig cfg = new CallConfig();
        cfg.status = 2341;
        cfg.title = title;
        enqueueEvent(cfg);
        return 1;
    }

    public int sendCommand6013(boolean mode) {
        CallConfig cfg = new CallConfig();
        cfg.status = 6013;
        cfg.active = mode;
        enqueueEvent(cfg);
        return 1;
    }

    /**
     * Only acquires and never releases. attemptCount 4 takes nothing. 1 or 3 takes the proximity
     * lock, but only once ended is set. 0, 1, 2, 5, 6 and 7 take the dim lock, so 1 with ended
     * takes both.
     */
    public void releaseWakeLocks() {
        if (this.attemptCount != 4) {
            if ((this.attemptCount == 1 || this.attemptCount == 3) && this.ended) {
                acquireProximityWakeLock();
            }
            if (this.attemptCount == 0 || this.attemptCount == 2 || this.attemptCount == 1 || this.attemptCount == 5 || this.attemptCount == 7 || this.attemptCount == 6) {
                acquireScreenDimWakeLock();
            }
        }
    }

    public int sendCommand2023() {
        CallConfig cfg = new CallConfig();
        cfg.status = 2023;
        enqueueEvent(cfg);
        return 1;
    }

    /**
     * Does nothing while the method or its target is null. Every failure is logged, and none
     * reaches the caller.
     */
    public void startChangeInCallSound() {
        this.logger.trace("<SHARP> StartChangeInCallSound Start.");
        try {
            if (!(this.startChangeInCallSoundMethod == null || this.callSoundTarget == null)) {
                this.logger.trace("<SHARP> startChangeInCallSound.invoke!");
                this.startChangeInCallSoundMethod.invoke(this.callSoundTarget, new Object[0]);
            }
        } catch (IllegalArgumentException e) {
            this.logger.error("<SHARP> startChangeInCallSound.invoke", e);
        } catch (IllegalAccessException e2) {
            this.logger.error("<SHARP> startChangeInCallSound.invoke", e2);
        } catch (InvocationTargetException e3) {
            this.logger.error("<SHARP> startChangeInCallSound.invoke", e3);
        } catch (Exception e4) {
            this.logger.error("<SHARP> startChangeInCallSound.invoke", e4);
        }
    }

    public int setSharpValue(int sharpValue) {
        this.sharpValue = sharpValue;
        return 1;
    }

    /**
     * While modeL is 1 only the SIP state (retryCount) follows ev and errorCode keeps its value.
     * Otherwise errorCode and retryCount both become ev. Runs under stateLock, like
     * setPhsLoginStates.
     */
    public void setLoginStates(int ev) {
        synchronized (this.stateLock) {
            if (1 != this.callState.modeL) {
                this.logger.trace("Login states is changed [" + MainControllerInfo.describeState(this.callState.errorCode) + "] -> [" + MainControllerInfo.describeState(ev) + "]");
                this.callState.errorCode = ev;
                this.callState.retryCount = ev;
            } else {
                this.logger.trace("Only login states of SIP is changed [" + MainControllerInfo.describeState(this.callState.retryCount) + "] ->| [" + MainControllerInfo.describeState(ev) + "]");
                this.callState.retryCount = ev;
            }
        }
    }

    public int sendCommand2345(int mode) {
        CallConfig cfg = new CallConfig();
        cfg.status = 2345;
        cfg.mode = mode;
        enqueueEvent(cfg);
        return 1;
    }

    public int sendCommand2343(int mode) {
        CallConfig cfg = new CallConfig();
        cfg.status = 2343;
        cfg.mode = mode;
        enqueueEvent(cfg);
        return 1;
    }

    void sendCallRejectBroadcast(boolean flag) {
        Intent intent = new Intent("com.android.phone.NCMC_ST460_CALL_REJECT");
        // The receiver gets "state" 1 for true and 0 for false.
        intent.putExtra("state", true == flag ? 1 : 0);
        this.mainController.sendBroadcast(intent);
    }

    public int sendCommand2044(boolean requestFlag) {
        CallConfig cfg = new CallConfig();
        cfg.status = 2044;
        cfg.active = requestFlag;
        enqueueEvent(cfg);
        return 1;
    }

    public int sendCommand2094() {
        CallConfig cfg = new CallConfig();
        cfg.status = 2094;
        enqueueEvent(cfg);
        return 1;
    }

    public int getSharpValue() {
        return this.sharpValue;
    }

    public int sendCommand2042(boolean requestFlag) {
        CallConfig cfg = new CallConfig();
        cfg.status = 2042;
        cfg.active = requestFlag;
        enqueueEvent(cfg);
        return 1;
    }

    public int sendCommand6047(AlarmData data) {
        CallConfig cfg = new CallConfig();
        cfg.status = 6047;
        cfg.payload = data;
        enqueueEvent(cfg);
        return 1;
    }

    public int sendCommand6051(boolean requestFlag) {
        CallConfig cfg = new CallConfig();
        cfg.status = 6051;
        cfg.active = requestFlag;
        enqueueEvent(cfg);
        return 1;
    }

    public int sendCommand6029(int loginType) {
        CallConfig cfg = new CallConfig();
        cfg.status = 6029;
        cfg.code = loginType;
        enqueueEvent(cfg);
        return 1;
    }

    public int sendCommand6018(int i) {
        CallConfig cfg = new CallConfig();
        cfg.status = 6018;
        cfg.mode = i;
        enqueueEvent(cfg);
        return 1;
    }

    /**
     * Derives modeL from ev (2 gives 1, anything else gives 2), then picks the combined errorCode
     * from the SIP state in retryCount. retryCount 2 leaves errorCode unchanged. retryCount 1 or 4
     * with modeL 2 copies that value, and 3 with modeL 2 sets 3. Every other case takes ev, so ev
     * 2 with retryCount 1 stores 2.
     */
    public void setPhsLoginStates(int ev) {
        synchronized (this.stateLock) {
            this.logger.trace("setPhsLoginStates Start(" + MainControllerInfo.describeState(ev) + "), Now PHS Status is [" + PhsLoginStates.describeLoginState(this.callState.modeL) + "]");
            if (2 == ev) {
                this.callState.modeL = 1;
            } else {
                this.callState.modeL = 2;
            }
            if (2 == this.callState.retryCount) {
                this.logger.trace("Only login states of PHS is changed [" + MainControllerInfo.describeState(this.callState.errorCode) + "] ->| [" + MainControllerInfo.describeState(ev) + "]");
            } else if ((1 == this.callState.retryCount || 4 == this.callState.retryCount) && 2 == this.callState.modeL) {
                if (1 == this.callState.retryCount) {
                    this.logger.trace("Login states is changed [" + MainControllerInfo.describeState(this.callState.errorCode) + "] -> [" + MainControllerInfo.describeState(1) + "]");
                    this.callState.errorCode = 1;
                } else {
                    this.logger.trace("Login states is changed [" + MainControllerInfo.describeState(this.callState.errorCode) + "] -> [" + MainControllerInfo.describeState(4) + "]");
                    this.callState.errorCode = 4;
                }
            } else if (3 == this.callState.retryCount && 2 == this.callState.modeL) {
                this.logger.trace("Only login states of PHS is changed [" + MainControllerInfo.describeState(this.callState.errorCode) + "] ->| [" + MainControllerInfo.describeState(3) + "]");
                this.callState.errorCode = 3;
            } else {
                this.logger.trace("Login states is changed [" + MainControllerInfo.describeState(this.callState.errorCode) + "] -> [" + MainControllerInfo.describeState(ev) + "]");
                this.callState.errorCode = ev;
            }
        }
    }

    /**
     * Same hand-off as the handover queue, but guarded by sharpLock. With no queue the event is
     * dropped and only logged.
     */
    private void enqueueSharpEvent(int status) {
        synchronized (this.sharpLock) {
            if (this.pendingIds != null) {
                this.pendingIds.offer(status);
                this.sharpLock.notifyAll();
            } else {
                this.logger.error("<SHARP> sharpapiEventQueue is null [" + status + "]");
            }
        }
    }

    public int sendCommand2302(boolean flag)
    {
        CallConfig localCallConfig = new CallConfig();
        localCallConfig.status = 2302;
        localCallConfig.active = flag;
        enqueueEvent(localCallConfig);
        return 1;
    }
}
