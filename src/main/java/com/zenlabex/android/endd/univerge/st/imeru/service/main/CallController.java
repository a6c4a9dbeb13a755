package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.ToneGenerator;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemClock;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.IMediaController;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.MediaStateInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.PhsController2;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.AlarmRecv;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipController;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Random;
import java.util.Timer;

public class CallController {

    /**
     * Queues event 3002 once, delayMs after start; 3000 ms unless changed before start(). An
     * interrupt during the sleep cancels the event.
     */
    private class DelayedDClearThread extends Thread {

        public int delayMs = 3000;

        DelayedDClearThread() {
        }

        @Override
        public void run() {
            // Thread.run() with no Runnable does nothing, so this call has no effect.
            super.run();
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                logger.info("sleep error [" + e.getMessage() + "]");
                // An interrupt returns without clearing delayedClearThread, so that field still
                // refers to this finished thread until the interrupter clears it.
                return;
            }

            // The field is cleared before the event is queued, so by the time 3002 is queued,
            // delayedClearThread no longer points at this thread.
            delayedClearThread = null;

            // ---------------------------------------------------------------------
            // 3002 Event
            // ---------------------------------------------------------------------
            CallConfig window = new CallConfig();
            window.status = 3002;
            enqueueEvent(window);
        }
    }

    /**
     * Same one-shot pattern as DelayedDClearThread, but it owns actionTimer and queues 3102.
     */
    private class DelayedGClearThread extends Thread {

        public int delayMs = 3000;

        DelayedGClearThread() {
        }

        @Override
        public void run() {
            super.run();
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                logger.info("sleep error [" + e.getMessage() + "]");
                return;
            }

            // Cleared before 3102 is queued, in the same order as the other delayed threads. An
            // interrupted run leaves actionTimer set.
            actionTimer = null;

            // ---------------------------------------------------------------------
            // 3102 Event
            // ---------------------------------------------------------------------
            CallConfig window = new CallConfig();
            window.status = 3102;
            enqueueEvent(window);
        }
    }

    /**
     * One-shot reset timer that waits 5000 ms by default, then clears callEndThread and queues
     * 2096. An interrupt cancels both.
     */
    private class CStateResetThread extends Thread {

        public int delayMs = 5000;

        CStateResetThread() {
        }

        @Override
        public void run() {
            super.run();
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                logger.info("sleep error [" + e.getMessage() + "]");
                return;
            }

            callEndThread = null;

            // ---------------------------------------------------------------------
            // 2096 Event
            // ---------------------------------------------------------------------
            CallConfig window = new CallConfig();
            window.status = 2096;
            enqueueEvent(window);
        }
    }

    /**
     * Queues eventCode maxCount times, one every intervalMs, with mode counting from 1. With the
     * defaults that is 2405 at about 1 s, 2 s, ... 5 s, with mode 1 to 5.
     */
    private class DeviceChangeThread extends Thread {

        public int intervalMs = 1000;
        public int maxCount = 5;
        public int eventCode = 2405;

        DeviceChangeThread() {
        }

        @Override
        public void run() {
            super.run();
            logger.info("DeviceChangeThread start");

            int i = 0;
            // Each pass sleeps first, so no event is queued at start, and a maxCount of zero or
            // less queues nothing.
            while (i < maxCount) {
                try {
                    Thread.sleep(intervalMs);
                } catch (InterruptedException e) {
                    logger.info("DeviceChangeThread end. sleep interrupted");
                    return;
                }

                // ---------------------------------------------------------------------
                // 2405 Event
                // ---------------------------------------------------------------------
                CallConfig window = new CallConfig();
                window.status = eventCode;
                i++;
                // i is incremented before it is stored, so mode runs 1..maxCount, never 0.
                window.mode = i;
                enqueueEvent(window);
            }

            // Only reached after every event is queued. An interrupt returns earlier and leaves
            // deviceChangeThread pointing at this thread.
            deviceChangeThread = null;
            logger.info("DeviceChangeThread end");
        }
    }
    /**
     * Default for serviceType, so -1 means no service type has been set.
     */
    public static int RETRY_NONE_TIMEOUT = -1;
    public static int SHORT_DELAY = 1000;

    MainController mainController = null;
    CallController parentController = null;
    ProfileManager callContext = null;
    CallHistoryManager callRouter = null;
    ImManager historyStore = null;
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
    Logger networkLogger = Logger.getInstance("Network");

    Timer retryTimer = null;
    int retryIntervalMs2 = 20000;
    Timer reloginTimer = null;
    int connectTimeoutMs = 20000;
    int timeoutMs = 20000;

    public ControllerState2 callState = null;
    public TimeInfo callInfo = null;
    Object stateLock = null;
    MediaStateInfo mediaSessions[] = null;

    CStateResetThread callEndThread = null;
    DelayedDClearThread delayedClearThread = null;
    boolean connected = false;
    long lastEventTime = 0;

    DelayedGClearThread actionTimer = null;
    boolean callWaiting = false;
    int threeGCallState = 0;
    boolean speakerOn = false;
    int retryLimit = 2;
    boolean audioRouted = false;
    int retryCount2 = 0;
    boolean loggedIn = false;
    String statusText = "";
    Object lock = new Object();
    boolean registered = false;
    private int wifiRestartMode = 1;
    int reloginCount = 0;
    boolean reloginRequested = false;
    boolean audioReady = false;
    boolean audioClosed = false;
    ControllerState networkState = new ControllerState();
    int counter = 0;
    boolean callPending = false;
    boolean wifiConnected = false;
    public String localAddress = "";
    public int sipPort = 0;
    public int audioPort = 0;
    public int audioPortRtcp = 0;
    public int callFlags = 0;
    public int lastErrorCode = 0;
    public String connectedSsid = null;
    public String accountId = null;
    public String callId = "";

    public String activationCode = "";
    public String callerId = "";
    public String callerName = "";
    public String statusText2 = "";
    public String calleeNumber = "";
    public String callId2 = "";
    public long callStartTime = 0;
    public boolean audioStarted = false;
    public boolean audioStopped = false;
    public int callType = 0;
    public boolean audioInitialized = false;
    public boolean audioReleased = false;
    public long holdStartTime = 0;
    public int recordState = 0;
    public boolean audioPending = false;
    public boolean audioResumePending = false;
    public int sequenceNumber = 0;
    public int rtpTimestamp = 0;
    public int rtpSsrc = 0;
    public int dtmfPayloadType = 0;
    /**
     * 96 is the first number in the dynamic RTP payload type range.
     */
    public int payloadType = 96;
    public int additionalServiceIndex = 0;
    public String additionalServiceDialed = "";
    public int busyReason = 0;
    public boolean callWaitingToneOn = false;
    public boolean callActive = false;
    public String audioRecvIp = "";
    public int localPort = 0;
    public String codec = "";
    public int lastSipPort = 0;
    public String recordingFileName = "";
    public String displayName = "";
    public String dstKey = "";

    public long sessionVersion = -1;
    public int serviceType = RETRY_NONE_TIMEOUT;
    public int audioRecvPort = 0;
    public int sharpValue = 0;
    public int displayType = 0;
    public String displayName2 = "";

    Thread sipThread = null;
    Thread statesCallbackThread = null;
    Thread retryThread = null;
    Thread sharpapiThread = null;
    DeviceChangeThread deviceChangeThread = null;
    boolean sipThreadStopping = false;
    boolean statesCallbackThreadStopping = false;
    boolean ended = false;
    boolean sharpapiThreadStopping = false;

    LinkedList<CallConfig> eventQueue = null;
    LinkedList<StateHolder> eventQueue2 = null;
    LinkedList<Integer> handoverEventQueue = null;
    LinkedList<Integer> pendingIds = null;
    Object statesLock = null;
    Object queueLock = null;
    Object callStateLock = null;
    Object sharpLock = null;
    boolean outOfRangeFlag = false;
    PowerManager.WakeLock dimWakeLock = null;

    private boolean retryUseTimer = true;
    private boolean reloginReceiverRegistered = false;
    private boolean retryAlarmRegistered = false;
    private Object alarmLock = new Object();
    int currentCall = 0;
    int powerSupplyState = 0;
    Method startChangeInCallSoundMethod = null;
    Method endSoundMethod = null;
    Method setAliveNotifyMethod = null;
    public Object callSoundTarget;
    Timer aliveNotifyTimer = null;
    int attemptCount = 0;
    public Method endCallMethod;
    PowerManager.WakeLock wakeLock;
    private PowerManager.WakeLock proximityWakeLock;
    int proximityWakeLockFlags = 0;
    boolean proximityWakeLockSupported = false;
    boolean proximityLockHeld = false;
    private PowerManager.WakeLock retryWifiWakeLock;
    boolean initialized = false;

    public CallController(MainController mainController) {
        this.mainController = mainController;
        // This controller is its own parent, so parentController is never null after construction.
        this.parentController = this;
    }

    /**
     * The seed mixes the nanosecond clock with free heap, so instances created back to back get
     * different sequences.
     */
    private Random createRandom() {
        Random random = new Random(System.nanoTime() + Runtime.getRuntime().freeMemory());
        return random;
    }

    /**
     * Builds a timestamp name, optionally with a prefix from the recording settings. prefixType 1
     * uses primaryPrefix and 2 uses secondaryPrefix. Any other value gives the bare timestamp.
     */
    private String buildRecordingFileName() {
        Date date = new Date();
        // "kk" is the 1-24 hour, so 00:30:15 formats as "..._243015", not "..._003015". The result
        // is always 15 characters.
        String str = new SimpleDateFormat("yyyyMMdd_kkmmss").format(date);
        int i = this.callContext.configData.recordingSettings.prefixType;
        if (i == 1) {
            return this.callContext.configData.recordingSettings.primaryPrefix + str;
        }
        if (i == 2) {
            return this.callContext.configData.recordingSettings.secondaryPrefix + str;
        }
        return str;
    }

    /**
     * Returns null when the Wi-Fi service is unavailable, so callers must check before using the
     * result.
     */
    private WifiInfo currentWifiInfo() {
        WifiInfo connectionInfo;
        WifiManager wifiManager = (WifiManager) mainController.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            connectionInfo = wifiManager.getConnectionInfo();
        } else {
            this.networkLogger.error("WifiManager is null.");
            connectionInfo = null;
        }
        return connectionInfo;
    }

    /**
     * Returns 0 to restart Wi-Fi, 1 to scan, and -1 to do neither. Mode 1 checks the primary
     * transport and authFlag, and any other mode checks the backup transport and retryFlag.
     */
    private int resolveWifiRestartAction() {
        boolean z;
        int i = this.wifiRestartMode;
        if (i == 1) {
            z = this.callContext.configData.wifiSettings.transport == 1 && this.callContext.configData.wifiSettings.authFlag == 0;
        } else {
            z = this.callContext.configData.wifiSettings.backupTransport == 1 && this.callContext.configData.wifiSettings.retryFlag == 0;
        }
        // A restart is chosen only when the selected network index is 1. Otherwise the same
        // condition leads to a scan.
        if (z) {
            if (1 == this.networkState.selectedIndex) {
                this.logger.trace("NW_RESTART_WIFI");
                return 0;
            }
            this.logger.trace("NW_SCAN_WIFI");
            return 1;
        }
        this.logger.trace("NW_NOT_RESTART_WIFI");
        return -1;
    }

    /**
     * Field initializers run before the constructor body, so these receivers are built while
     * mainController is still null.
     */
    private BroadcastReceiver callStateReceiver = new CallStateReceiver(this);
    private BroadcastReceiver retryWifiReceiver = new RetryWifiReceiver(this);

    /**
     * A nonzero state from the SIP controller is only logged. Nothing is thrown, and callers
     * cannot see the result.
     */
    private void uninitializeSip() {
        try {
            this.logger.info("sip unInitialize");
            int stateFromSip = this.sipController.getState();
            if (stateFromSip != 0) {
                this.logger.info("sip unInitialize error [" + stateFromSip + "]");
            }
        } catch (RemoteException e) {
            this.logger.error("sip unInitialize error [" + e.getMessage() + "]");
        }
    }

    /**
     * Cancel only matches if this PendingIntent equals the one from startBatteryWatch: same
     * receiver class, same type and request code 0. Change them together. Nothing happens when
     * mainController is null.
     */
    private void stopBatteryWatch() {
        if (this.mainController != null) {
            Intent intent = new Intent(this.mainController.getApplicationContext(), AlarmRecv.class);
            intent.setType("com.zenlabex.android.endd.univerge.st.imeru.service.main.COMMAND.BATTERY_LOG");
            PendingIntent broadcast = PendingIntent.getBroadcast(this.mainController.getApplicationContext(), 0, intent, 0);
            AlarmManager alarmManager = (AlarmManager) this.mainController.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            this.logger.trace("[Battery] Watch stop.");
            alarmManager.cancel(broadcast);
        }
    }

    /**
     * Arms the battery-log alarm, using the same PendingIntent shape that stopBatteryWatch
     * cancels.
     */
    private void startBatteryWatch(int intervalSec) {
        if (this.mainController != null) {
            Intent intent = new Intent(this.mainController.getApplicationContext(), AlarmRecv.class);
            intent.setType("com.zenlabex.android.endd.univerge.st.imeru.service.main.COMMAND.BATTERY_LOG");
            PendingIntent broadcast = PendingIntent.getBroadcast(this.mainController.getApplicationContext(), 0, intent, 0);
            AlarmManager alarmManager = (AlarmManager) this.mainController.getSystemService(Context.ALARM_SERVICE);
            this.logger.trace("[Battery] Watch start.");
            // From API 19 on, a single exact alarm is set and intervalSec is not used on this
            // path.
            if (19 <= Build.VERSION.SDK_INT) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(SystemClock.elapsedRealtime());
                calendar.add(Calendar.SECOND, 5);
                // The Calendar only does millisecond arithmetic here. The trigger is
                // elapsedRealtime plus 5000 ms, and type 2 is the wakeup variant of elapsed
                // realtime.
                alarmManager.setExact(2, calendar.getTimeInMillis(), broadcast);
                return;
            }
            // intervalSec * 1000 is an int product, so values above 2147483 overflow. For example,
            // 60 repeats every 60000 ms.
            alarmManager.setRepeating(2, 5000, intervalSec * 1000, broadcast);
        }
    }

//================================================================================
// publics
//================================================================================
    public ControllerState2 cloneTelState() {
        // Returns null if cloning fails, so callers must handle a null state.
        ControllerState2 telState = null;
        try {
            telState = callState.clone();
        } catch (CloneNotSupportedException e) {
            this.logger.error("telState clone error [" + e.getMessage() + "]");
        }
        return telState;
    }

    /**
     * Every sendEvent method queues one event with only its status set and always returns 1,
     * whether or not the event is processed.
     */
    public int sendEvent2346() {
        // ---------------------------------------------------------------------
        // 2346 Event
        // ---------------------------------------------------------------------
        CallConfig window = new CallConfig();
        window.status = 2346;
        enqueueEvent(window);
        return 1;
    }

    /**
     * Requires vibrator to be assigned first. Otherwise this throws a NullPointerException.
     */
    public VibrationList[] getVibrationLists() {
        VibrationList[] lists = this.vibrator.getVibrationLists();
        return lists;
    }

    public int sendEvent2202() {
        // ---------------------------------------------------------------------
        // 2202 Event
        // ---------------------------------------------------------------------
        CallConfig window = new CallConfig();
        window.status = 2202;
        enqueueEvent(window);
        return 1;
    }

    public int sendEvent2041() {
        // ---------------------------------------------------------------------
        // 2041 Event
        // ---------------------------------------------------------------------
        CallConfig window = new CallConfig();
        window.status = 2041;
        enqueueEvent(window);
        return 1;
    }

    public int sendEvent2342() {
        // ---------------------------------------------------------------------
        // 2342 Event
        // ---------------------------------------------------------------------
        CallConfig window = new CallConfig();
        window.status = 2342;
        enqueueEvent(window);
        return 1;
    }

    /**
     * All three lookups overwrite callSoundTarget, so the target from the last successful lookup
     * is kept. A lookup that fails leaves its own Method field unchanged, which is null on the
     * first run.
     */
    public void initChangeInCallSound() {
        this.logger.trace("<SHARP> initChangeInCallSound Start.");
        initStartChangeInCallSound();
        initEndChangeInCallSound();
        initSetAliveNotify();
        this.logger.trace("<SHARP> initChangeInCallSound End.");
    }

    public int sendEvent2344() {
        // ---------------------------------------------------------------------
        // 2344 Event
        // ---------------------------------------------------------------------
        CallConfig window = new CallConfig();
        window.status = 2344;
        enqueueEvent(window);
        return 1;
    }

    /**
     * Resolves the phone service binder by reflection. Any failure is only logged, so callers must
     * check endSoundMethod for null before invoking it.
     */
    public void initEndChangeInCallSound() {
        this.logger.trace("<SHARP> initEndChangeInCallSound Start.");
        try {
            Class<?> telephonyService = Class.forName("android.os.ServiceManager");
            Method m = telephonyService.getMethod("getService", String.class);
            Object phoneService = m.invoke(null, "phone");
            Class<?> stub = Class.forName("com.android.internal.telephony.ITelephony$Stub");
            Method asInterfaceMethod = stub.getMethod("asInterface", IBinder.class);
            // This shared target is replaced on each init call, even when the later method lookup
            // fails.
            this.callSoundTarget = asInterfaceMethod.invoke(null, phoneService);
            this.endSoundMethod = this.callSoundTarget.getClass().getMethod("endChangeInCallSound");
            if (this.endSoundMethod == null) {
                this.logger.error("<SHARP> endChangeInCallSound is null.");
            }
        } catch (ClassNotFoundException e1) {
            this.logger.error("<SHARP> ClassNotFoundException [" + e1.getMessage() + "] [" + e1.getCause() + "]");
        } catch (NoSuchMethodException e2) {
            this.logger.error("<SHARP> NoSuchMethodException [" + e2.getMessage() + "] [" + e2.getCause() + "]");
        } catch (IllegalArgumentException e3) {
            this.logger.error("<SHARP> IllegalArgumentException [" + e3.getMessage() + "] [" + e3.getCause() + "]");
        } catch (IllegalAccessException e4) {
            this.logger.error("<SHARP> IllegalAccessException [" + e4.getMessage() + "] [" + e4.getCause() + "]");
        } catch (InvocationTargetException e5) {
            this.logger.error("<SHARP> InvocationTargetException [" + e5.getMessage() + "] [" + e5.getCause() + "]");
        } catch (Exception e6) {
            this.logger.error("<SHARP> Exception [" + e6.getMessage() + "] [" + e6.getCause() + "]");
        }
        this.logger.trace("initEndChangeInCallSound End.");
    }

    public int sendEvent3102() {
        // ---------------------------------------------------------------------
        // 3102 Event
        // ---------------------------------------------------------------------
        CallConfig window = new CallConfig();
        window.status = 3102;
        enqueueEvent(window);
        return 1;
    }

    /**
     * Same lookup as the other init methods, but for endCall. On failure endCallMethod keeps its
     * previous value, so check for null before invoking it.
     */
    public void initEndCall() {
        try {
            Class<?> telephonyService = Class.forName("android.os.ServiceManager");
            Method m = telephonyService.getMethod("getService", String.class);
            Object phoneService = m.invoke(null, "phone");
            Class<?> stub = Class.forName("com.android.internal.telephony.ITelephony$Stub");
            Method asInterfaceMethod = stub.getMethod("asInterface",
                IBinder.class);
            this.callSoundTarget = asInterfaceMethod.invoke(null,
                phoneService);
            this.endCallMethod = this.callSoundTarget.getClass().getMethod("endCall");
        } catch (ClassNotFoundException e1) {
            this.logger.error("ClassNotFoundException [" + e1.getMessage() + "] [" + e1.getCause() + "]");
        } catch (NoSuchMethodException e2) {
            this.logger.error("NoSuchMethodException [" + e2.getMessage() + "] [" + e2.getCause() + "]");
        } catch (IllegalArgumentException e3) {
            this.logger.error("IllegalArgumentException [" + e3.getMessage() + "] [" + e3.getCause() + "]");
        } catch (IllegalAccessException e4) {
            this.logger.error("IllegalAccessException [" + e4.getMessage() + "] [" + e4.getCause() + "]");
        } catch (InvocationTargetException e5) {
            this.logger.error("InvocationTargetException [" + e5.getMessage() + "] [" + e5.getCause() + "]");
        } catch (Exception e6) {
            this.logger.error("Exception [" + e6.getMessage() + "] [" + e6.getCause() + "]", e6);
        }
    }

    public int sendEvent1005() {
        // ---------------------------------------------------------------------
        // 1005 Event
        // ---------------------------------------------------------------------
        CallConfig window = new CallConfig();
        window.status = 1005;
        enqueueEvent(window);
        return 1;
    }

    public void initSetAliveNotify() {
        this.logger.trace("<SHARP> initSetAliveNotify Start.");
        try {
            Class<?> telephonyService = Class.forName("android.os.ServiceManager");
            Method m = telephonyService.getMethod("getService", String.class);
            Object phoneService = m.invoke(null, "phone");
            Class<?> stub = Class.forName("com.android.internal.telephony.ITelephony$Stub");
            Method asInterfaceMethod = stub.getMethod("asInterface", IBinder.class);
            this.callSoundTarget = asInterfaceMethod.invoke(null, phoneService);
            this.setAliveNotifyMethod = this.callSoundTarget.getClass().getMethod("setAliveNotify");
            if (this.setAliveNotifyMethod == null) {
                this.logger.error("<SHARP> setAliveNotify is null.");
            }
        } catch (ClassNotFoundException e1) {
            this.logger.error("<SHARP> ClassNotFoundException [" + e1.getMessage() + "] [" + e1.getCause() + "]");
        } catch (NoSuchMethodException e2) {
            this.logger.error("<SHARP> NoSuchMethodException [" + e2.getMessage() + "] [" + e2.getCause() + "]");
        } catch (IllegalArgumentException e3) {
            this.logger.error("<SHARP> IllegalArgumentException [" + e3.getMessage() + "] [" + e3.getCause() + "]");
        } catch (IllegalAccessException e4) {
            this.logger.error("<SHARP> IllegalAccessException [" + e4.getMessage() + "] [" + e4.getCause() + "]");
        } catch (InvocationTargetException e5) {
            this.logger.error("<SHARP> InvocationTargetException [" + e5.getMessage() + "] [" + e5.getCause() + "]");
        } catch (Exception e6) {
            this.logger.error("<SHARP> Exception [" + e6.getMessage() + "] [" + e6.getCause() + "]");
        }
        this.logger.trace("<SHARP> initSetAliveNotify End.");
    }

    public int sendEvent2403() {
        // ---------------------------------------------------------------------
        // 2403 Event
        // ---------------------------------------------------------------------
        CallConfig window = new CallConfig();
        window.status = 2403;
        enqueueEvent(window);  // 2403
        return 1;
    }

    public void initStartChangeInCallSound() {
        this.logger.trace("<SHARP> initStartChangeInCallSound Start.");
        try {
            Class<?> telephonyService = Class.forName("android.os.ServiceManager");
            Method m = telephonyService.getMethod("getService", String.class);
            Object phoneService = m.invoke(null, "phone");
            Class<?> stub = Class.forName("com.android.internal.telephony.ITelephony$Stub");
            Method asInterfaceMethod = stub.getMethod("asInterface",
                IBinder.class);
            this.callSoundTarget = asInterfaceMethod.invoke(null,
                phoneService);
            this.startChangeInCallSoundMethod = this.callSoundTarget.getClass().getMethod("startChangeInCallSound");
            if (this.startChangeInCallSoundMethod == null) {
                this.logger.error("<SHARP> startChangeInCallSound is null.");
            }
        } catch (ClassNotFoundException e1) {
            this.logger.error("<SHARP> ClassNotFoundException [" + e1.getMessage() + "] [" + e1.getCause() + "]");
        } catch (NoSuchMethodException e2) {
            this.logger.error("<SHARP> NoSuchMethodException [" + e2.getMessage() + "] [" + e2.getCause() + "]");
        } catch (IllegalArgumentException e3) {
            this.logger.error("<SHARP> IllegalArgumentException [" + e3.getMessage() + "] [" + e3.getCause() + "]");
        } catch (IllegalAccessException e4) {
            this.logger.error("<SHARP> IllegalAccessException [" + e4.getMessage() + "] [" + e4.getCause() + "]");
        } catch (InvocationTargetException e5) {
            this.logger.error("<SHARP> InvocationTargetException [" + e5.getMessage() + "] [" + e5.getCause() + "]");
        } catch (Exception e6) {
            this.logger.error("<SHARP> Exception [" + e6.getMessage() + "] [" + e6.getCause() + "]");
        }
        this.logger.trace("<SHARP> initStartChangeInCallSound End.");
    }

    public int sendEvent2404() {
        // ---------------------------------------------------------------------
        // 2404 Event
        // ---------------------------------------------------------------------
        CallConfig window = new CallConfig();
        window.status = 2404;
        enqueueEvent(window);  // 2404
        return 1;
    }

    /**
     * attemptCount is read outside the try block, so a missing callContext or setting throws to
     * the caller instead of being logged.
     */
    public void detectProximityWakeLockSupport() {
        PowerManager powerManager;
        // Copies the retry attempt count from the login settings before any reflection runs, so it
        // is set even when proximity detection fails.
        attemptCount = this.callContext.loginConfigData.retrySettings.attemptCount;
        try {
            powerManager = (PowerManager) mainController.getSystemService(Service.POWER_SERVICE);
            this.proximityWakeLockFlags = ((Integer) PowerManager.class.getDeclaredField(
                "PROXIMITY_SCREEN_OFF_WAKE_LOCK").get(null)).intValue();
            if (17 <= Build.VERSION.SDK_INT) {
                this.proximityWakeLockSupported = ((Boolean) powerManager.getClass().getDeclaredMethod(
                    "isWakeLockLevelSupported", int.class).invoke(powerManager, this.proximityWakeLockFlags)).booleanValue();
            } else {
                // older releases only expose the supported flags as a bit mask
                this.proximityWakeLockSupported = (this.proximityWakeLockFlags & ((Integer) powerManager.getClass().getDeclaredMethod(
                    "getSupportedWakeLockFlags").invoke(powerManager)).intValue()) != 0;
            }
        } catch (Exception e) {
            // Any reflection failure, including a missing constant or method, marks proximity
            // locking as unsupported. proximityWakeLockFlags may still hold a value read before
            // the failure.
            this.proximityWakeLockSupported = false;
        }
    }

    public int sendEvent2402() {
        // ---------------------------------------------------------------------
        // 2402 Event
        // ---------------------------------------------------------------------
        CallConfig window = new CallConfig();
        window.status = 2402;
        enqueueEvent(window);  // 2402
        return 1;
    }
}
