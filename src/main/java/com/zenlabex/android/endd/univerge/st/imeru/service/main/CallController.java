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
import com.zenlabex.android.endd.univerge.st.imeru.service.media.mixer.crypto.ChannelMix;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.wifi.ChannelConverter;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.MediaStateInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.IPhsController;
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
import com.zenlabex.android.endd.univerge.st.imeru.service.common.DeviceUtil;
import android.net.wifi.SupplicantState;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.CallInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.MediaDescription2;
import java.util.List;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.PositionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.message.ConnectInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.message.MissedCall;
import java.util.ArrayList;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import android.bluetooth.BluetoothDevice;
import java.util.Set;
import android.os.Process;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.ResultCodes;
import com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.Position;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.TrackInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.ToneRequest;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.PhsController;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.ParcelableMap;
import com.zenlabex.android.endd.univerge.st.imeru.PhsTestMode;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.telecom.TelecomManager;
import com.zenlabex.android.endd.univerge.st.imeru.helper.ContactUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.PermissionManager;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.wifi.ChannelConverter;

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
    public static int unsetValue = -1;
    public static int DEFAULT_WAIT_MS = 1000;

    MainController mainController = null;
    CallController parentController = null;
    ProfileManager callContext = null;
    CallHistoryManager callRouter = null;
    ImManager historyStore = null;
    MainNotificationManager notifier = null;
    ISipController sipController = null;
    IMediaController mediaController = null;
    IPhsController phsController = null;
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
    private int redundantType = 1;
    int reloginCount = 0;
    boolean flagT = false;
    boolean audioReady = false;
    boolean flagV = false;
    ControllerState networkState = new ControllerState();
    int counter = 0;
    boolean callPending = false;
    boolean wifiConnected = false;
    public String localAddress = "";
    public int sipPort = 0;
    public int audioPort = 0;
    public int audioPortRtcp = 0;
    public int callFlagB = 0;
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
    public boolean flagRa = false;
    public int callType = 0;
    public boolean audioInitialized = false;
    public boolean flagUa = false;
    public long holdStartTime = 0;
    public int recordState = 0;
    public boolean audioPending = false;
    public boolean flagYa = false;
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
    public int serviceType = unsetValue;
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

	String deviceModel = "";
	boolean audioRunning = false;
	boolean audioRouted2 = false;
	boolean mediasStopped = false;
	boolean sharpStopped = false;
	public int retryCount = 0;
	public boolean serviceCallFlag = false;
	public int audioMode = 0;

    public CallController(MainController mainController) {
        this.mainController = mainController;
        // This controller is its own parent, so parentController is never null after construction.
        this.parentController = this;
    }

    /**
     * The seed mixes the nanosecond clock with free heap, so instances created back to back get
     * different sequences.
     */
    private Random randomSource() {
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
        int i = this.callContext.loginProfile.powerSettings.prefixType;
        if (i == 1) {
            return this.callContext.loginProfile.powerSettings.primaryPrefix + str;
        }
        if (i == 2) {
            return this.callContext.loginProfile.powerSettings.secondaryPrefix + str;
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
     * transport and protocolType01, and any other mode checks the backup transport and protocolType02.
     */
    private int getWifiStatus() {
        boolean z;
        int i = this.redundantType;
        if (i == 1) {
            z = this.callContext.loginProfile.recordSettings.transport == 1 && this.callContext.configData.serviceConfig.autoWiFiRestore == 0;
        } else {
            z = this.callContext.loginProfile.recordSettings.backupTransport == 1 && this.callContext.configData.serviceConfig.autoWiFiRestore == 0;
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
    private BroadcastReceiver callStateReceiver = new ReloginReceiver(this);
    private BroadcastReceiver retryWifiReceiver = new WifiRetryReceiver(this);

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
        attemptCount = this.callContext.loginConfigData.serviceConfig.proximityType;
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
	 * Returns 1 on success, or 0 at the first manager whose initialize does not return 1. Managers
	 * created before that point stay assigned.
	 */
	public int initialize() {
		callContext = mainController.profileManager;
		callRouter = mainController.callHistoryManager;
		historyStore = mainController.imManager;
		deviceModel = Build.MODEL;
		vibrator = new VibrationManager(mainController);
		final int vibratorResult = vibrator.getStatus();
		if (vibratorResult != 1) {
			logger.error("VibrationManager initialize error [" + vibratorResult + "]");
			return 0;
		}
		vibrationManager = new OutOfRangeVibrationManager(mainController);
		final int outOfRangeResult = vibrationManager.getState();
		if (outOfRangeResult != 1) {
			logger.error("VibrationManagerForOutOfRange initialize error [" + outOfRangeResult + "]");
			return 0;
		}
		networkMonitor = new BluetoothOutOfRangeVibrationManager(mainController);
		final int bluetoothResult = networkMonitor.getState();
		if (bluetoothResult != 1) {
			logger.error("VibrationManagerForOutOfRangeBluetooth initialize error [" + bluetoothResult + "]");
			return 0;
		}
		ringtonePlayer = new RingtoneController(mainController);
		final int ringtoneResult = ringtonePlayer.init();
		if (ringtoneResult != 1) {
			logger.error("RingtonePlayManager initialize error [" + ringtoneResult + "]");
			return 0;
		}
		ringtonePlayer.setStopWaitMillis(callContext.configData.audioRoute);
		stateLock = new Object();
		callState = new ControllerState2();
		callState.initializeState = 2;
		callInfo = new TimeInfo();
		statesLock = new Object();
		queueLock = new Object();
		callStateLock = new Object();
		sharpLock = new Object();
		eventQueue = new LinkedList<CallConfig>();
		eventQueue2 = new LinkedList<StateHolder>();
		pendingIds = new LinkedList<Integer>();
		handoverEventQueue = new LinkedList<Integer>();
		audioRunning = false;
		sipThread = new CallActionHandler();
		sipThread.setName("statesThread");
		sipThread.start();
		audioRouted2 = false;
		statesCallbackThread = new EventDispatchThread();
		statesCallbackThread.setName("statesCallbackThread");
		statesCallbackThread.start();
		mediasStopped = false;
		retryThread = new HandoverEventThread();
		retryThread.setName("mediasapiThread");
		retryThread.start();
		sharpStopped = false;
		sharpapiThread = new SharpEventLoopThread();
		sharpapiThread.setName("sharpapiThread");
		sharpapiThread.start();
		audioRouter = new DeviceManager(mainController, parentController);
		logger.trace("[Power supply management]MODE " + callContext.configData.serviceConfig.networkMaintenanceType + ".");
		// MEDIAS API を使うモードか判定する
		boolean useMediasApi;
		if (DeviceUtil.isNeModelB()) {
			final int mode = callContext.configData.serviceConfig.networkMaintenanceType;
			// The MEDIAS API is used only on MEDIAS devices and only for modes 0–3, 8–11, 16–19,
			// 24–29 and 31–32. For example mode 30 or 33 gives false.
			useMediasApi = (0 <= mode && mode <= 3) || (8 <= mode && mode <= 11) || (16 <= mode && mode <= 19)
					|| (24 <= mode && mode <= 29) || (31 <= mode && mode <= 32);
		} else {
			useMediasApi = false;
		}
		// Modes 31 and 33 select SWITCH and modes 32 and 34 select DUAL. Any other mode leaves
		// wifiLockMode at 0, and no Wi-Fi lock is created.
		final int lockMode = callContext.configData.serviceConfig.networkMaintenanceType;
		if (31 == lockMode || 33 == lockMode) {
			logger.trace("[WIFI_LOCK] MODE SWITCH.");
			powerSupplyState = 1;
		} else if (32 == lockMode || 34 == lockMode) {
			logger.trace("[WIFI_LOCK] MODE DUAL.");
			powerSupplyState = 2;
		}
		logger.trace("[Power supply management]DeviceManager MEDIAS API is " + useMediasApi + ".");
		final int deviceResult = audioRouter.initialize(useMediasApi);
		if (deviceResult != 1) {
			logger.error("DeviceManager initialize error [" + deviceResult + "]");
			return 0;
		}
		audioRouter.applySensorConfig(callContext.configData.keepAliveConfig);
		audioRouter.setWifiScanActive(callContext.configData.serviceConfig.wifiScanActive);
		if (powerSupplyState != 0) {
			audioRouter.createWifiLocks();
			audioRouter.setWifiHighPerfLock(true);
		}
		threeGCallState = audioRouter.getCallState();
		retryLimit = audioRouter.getRingerMode();
		speakerOn = audioRouter.isSpeakerphoneForced();
		// The device's audio output is read only when audioOutputSetting is 1. Otherwise it is
		// forced to 0.
		if (callContext.configData.maxLength == 1) {
			callState.audioOutput = audioRouter.getAudioOutput();
		} else {
			callState.audioOutput = 0;
		}
		callState.audioRoute = audioRouter.getAudioRoute();
		// ToneGenerator takes a volume from 0 to 100, so out-of-range config values are clamped.
		// For example -5 becomes 0 and 150 becomes 100.
		int volume = (int) callContext.configData.uiConfig.dialPushTone;
		if (volume < 0) {
			logger.error("systemVolume DialPushTone error [" + volume + "]");
			volume = 0;
		} else if (volume > 100) {
			logger.error("systemVolume DialPushTone error [" + volume + "]");
			volume = 100;
		}
		// Stream type 3 is AudioManager.STREAM_MUSIC.
		toneGenerator = new ToneGenerator(3, volume);
		initChangeInCallSound();
		counter = 0;
		callPending = false;
		initEndCall();
		refreshControllerRefs();
		startBatteryWatch(1800);
		return 1;
	}

	public int sendEvent2095() {
		final CallConfig config = new CallConfig();
		config.status = 2095;
		enqueueEvent(config);
		return 1;
	}

	/**
	 * Phases 1 through 16 and phase 19 count as active. Phase 0, phases 17 and 18, and anything
	 * above 19 do not.
	 */
	public boolean isCallActive() {
		final int phase = callState.callStatus;
		return 1 == phase || 2 == phase || 3 == phase || 4 == phase || 5 == phase || 6 == phase || 7 == phase || 8 == phase
				|| 9 == phase || 10 == phase || 11 == phase || 12 == phase || 13 == phase || 14 == phase || 15 == phase
				|| 16 == phase || 19 == phase;
	}

	public int sendEvent2043() {
		final CallConfig config = new CallConfig();
		config.status = 2043;
		enqueueEvent(config);
		return 1;
	}

	/**
	 * True only while errorCode is 2 (the value isLoggedIn checks) and callPhase is 1 or 2.
	 */
	public boolean isLoggedInAndCallStarting() {
		if (callState == null) {
			return false;
		}
		if (2 == callState.loginState && (1 == callState.callStatus || 2 == callState.callStatus)) {
			return true;
		}
		return false;
	}

	public int stopMiaSrvController() {
		synchronized (alarmLock) {
			if (retryUseTimer) {
				if (reloginReceiverRegistered) {
					try {
						final Intent intent = new Intent(mainController.getApplicationContext(), AlarmRecv.class);
						intent.setType("com.zenlabex.android.endd.univerge.st.imeru.service.main.COMMAND.SIP_RE_LOGIN");
						// The PendingIntent is rebuilt with the same component, type and request
						// code 0 as when the alarm was set. Android matches it to the registered
						// one, so cancel removes that alarm.
						final PendingIntent sender = PendingIntent.getBroadcast(mainController.getApplicationContext(), 0, intent, 0);

						final AlarmManager am = (AlarmManager) mainController.getSystemService(Context.ALARM_SERVICE);

						am.cancel(sender);

					} catch (final Exception e) {
						logger.trace("Exception[" + e.getMessage() + "] [" + e.getCause() + "]");
					} finally {
						// The relogin flags are cleared even when building or cancelling the alarm
						// throws.
						flagT = false;
						audioReady = false;
					}
					try {
						logger.trace("[AlarmManager] reLoginTimer Delete");
						mainController.unregisterReceiver(callStateReceiver);
					} catch (final Exception e) {
						logger.error("unregisterReceiver is fail, but processing is continued.", e);
					}
					reloginReceiverRegistered = false;
				}
				if (retryAlarmRegistered) {
					try {
						final Intent intent = new Intent(mainController.getApplicationContext(), AlarmRecv.class);
						intent.setType("com.zenlabex.android.endd.univerge.st.imeru.service.main.COMMAND.RETRY_WIFI_CONNECT");
						final PendingIntent sender = PendingIntent.getBroadcast(mainController.getApplicationContext(), 0, intent, 0);

						final AlarmManager am = (AlarmManager) mainController.getSystemService(Context.ALARM_SERVICE);

						am.cancel(sender);

					} catch (final Exception e) {
						logger.trace("Exception[" + e.getMessage() + "] [" + e.getCause() + "]");
					}
					try {
						logger.trace("[AlarmManager] retryWifiConnectTimer Delete");
						mainController.unregisterReceiver(retryWifiReceiver);
					} catch (final Exception e) {
						logger.error("unregisterReceiver is fail, but processing is continued.", e);
					}
					retryAlarmRegistered = false;
				}
			}
		}

		releaseScreenLocks();

		releasePartialWakeLock();

		// The normal audio mode is restored only for display types 1 and 3, and only while
		// threeGCallState is 0.
		if ((displayType == 1 || displayType == 3) && threeGCallState == 0) {
			if (callContext.configData.cursor == 1) {
				audioRouter.setNormalAudioMode(0);
			} else {
				audioRouter.setNormalAudioMode(-1);
			}
		}

		displayType = 0;

		if (dimWakeLock != null) {
			dimWakeLock.release();
			dimWakeLock = null;
		}
		if (proximityWakeLock != null) {
			proximityWakeLock.release();
			proximityWakeLock = null;
		}
		if (deviceChangeThread != null) {
			deviceChangeThread.interrupt();
			deviceChangeThread = null;
		}
		if (retryTimer != null) {
			retryTimer.cancel();
			retryTimer = null;
		}
		if (reloginTimer != null) {
			reloginTimer.cancel();
			reloginTimer = null;
		}

		enqueueSharpEvent(2);

		if (vibrator != null) {
			vibrator.stopVibration();
			vibrator = null;
		}

		if (vibrationManager != null) {
			vibrationManager.stopVibration();
			vibrationManager = null;
		}

		if (networkMonitor != null) {
			networkMonitor.stopVibration();
			networkMonitor = null;
		}

		if (ringtonePlayer != null) {
			ringtonePlayer.release();
			ringtonePlayer = null;
		}

		if (audioRouter != null) {
			if (powerSupplyState != 0) {
				audioRouter.releaseWifiLocks();
				powerSupplyState = 0;
			}
			audioRouter.uninitialize();
			audioRouter = null;
		}

		if (toneGenerator != null) {
			toneGenerator.release();
			toneGenerator = null;
		}

		// Each worker is stopped the same way: set its stop flag, then notifyAll on the lock it
		// waits on, then join. The flag must be set before the notify, or a thread woken early
		// could see it still false and wait again. Each join gives up after 5 s and shutdown goes
		// on regardless.
		audioRunning = true;
		synchronized (statesLock) {
			logger.info("[Queue] notifyAll() before");
			statesLock.notifyAll();
			logger.info("[Queue] notifyAll() after");
		}
		if (sipThread != null) {
			try {
				sipThread.join(5000L);
			} catch (final InterruptedException ex) {
				logger.error("statesThread join error [" + ex.toString() + "]");
			}
		}
		audioRouted2 = true;
		synchronized (queueLock) {
			queueLock.notifyAll();
		}
		if (statesCallbackThread != null) {
			try {
				statesCallbackThread.join(5000L);
			} catch (final InterruptedException ex) {
				logger.error("statesThread join error [" + ex.toString() + "]");
			}
		}
		mediasStopped = true;
		synchronized (callStateLock) {
			callStateLock.notifyAll();
		}
		if (retryThread != null) {
			try {
				retryThread.join(5000L);
			} catch (final InterruptedException ex) {
				logger.error("mediasapiThread join error [" + ex.toString() + "]");
			}
		}
		sharpStopped = true;
		synchronized (sharpLock) {
			sharpLock.notifyAll();
		}
		if (sharpapiThread != null) {
			try {
				sharpapiThread.join(5000L);
			} catch (final InterruptedException ex) {
				logger.error("<SHARP> sharpapiThread join error [" + ex.toString() + "]");
			}
		}
		// This still reads callState, so it must stay ahead of the line below that sets callState
		// to null.
		if (callState.notificationFlag == 1) {
			notifier.showNotification(-1, callState.loginState, 0, "", "", 0, false);
		}

		callInfo = null;

		callState = null;

		endCallMethod = null;
		callSoundTarget = null;
		startChangeInCallSoundMethod = null;
		endSoundMethod = null;
		setAliveNotifyMethod = null;
		callContext = null;
		notifier = null;
		callRouter = null;
		historyStore = null;
		sipController = null;
		mediaController = null;
		phsController = null;

		// unsetValue (-1) marks that no service type is set.
		serviceType = unsetValue;
		return 1;
	}

	/**
	 * Returns false only for API levels 26 and 27.
	 */
	public boolean isWakeLockSupported() {
		final boolean lessThanVersion26 = Build.VERSION.SDK_INT < 26;
		final boolean sameOrMoreThanVersion28 = 28 <= Build.VERSION.SDK_INT;
		if (lessThanVersion26 || sameOrMoreThanVersion28) {
			return true;
		}
		return false;
	}

	public boolean isLoggedIn() {
		if (callState == null) {
			return false;
		}
		if (2 == callState.loginState) {
			return true;
		}
		return false;
	}

	/**
	 * A 5 or 6 in either retryCount or errorCode is enough.
	 */
	public boolean isAlertingState() {
		if (null == callState) {
			return false;
		}
		if (5 == callState.sipLoginState || 6 == callState.sipLoginState) {
			return true;
		}
		if (5 == callState.loginState || 6 == callState.loginState) {
			return true;
		}
		return false;
	}

	public boolean isCallConnected() {
		if (callState == null) {
			return false;
		}
		if (2 == callState.sipLoginState) {
			return true;
		}
		return false;
	}

	public boolean isIncomingState() {
		if (null == callState) {
			return false;
		}
		if (1 == callState.sipLoginState || 1 == callState.loginState) {
			return true;
		}
		return false;
	}

	/**
	 * A null callState, which is the case after stopMiaSrvController, counts as idle. So does a 0
	 * in either field.
	 */
	public boolean isIdleState() {
		if (null == callState) {
			return true;
		}
		if (0 == callState.sipLoginState || 0 == callState.loginState) {
			return true;
		}
		return false;
	}

	/**
	 * A null callState counts as disconnected. This lets checkLoginState pass after shutdown.
	 */
	public boolean isDisconnected() {
		if (callState == null) {
			return true;
		}
		if (0 == callState.loginState) {
			return true;
		}
		return false;
	}

	public boolean isCallingOutState() {
		if (null == callState) {
			return false;
		}
		if (3 == callState.sipLoginState || 3 == callState.loginState) {
			return true;
		}
		return false;
	}

	/**
	 * callState is dereferenced without a null check, so this may only be called between
	 * initialize and stopMiaSrvController.
	 */
	public boolean isPhsIdle() {
		if (1 == callState.phsLoginState) {
			return true;
		}
		return false;
	}

	/**
	 * Same precondition as isPhsIdle: callState must be non-null.
	 */
	public boolean isPhsConnected() {
		if (2 == callState.phsLoginState) {
			return true;
		}
		return false;
	}

	public boolean isTalkingState() {
		if (null == callState) {
			return false;
		}
		if (4 == callState.sipLoginState || 4 == callState.loginState) {
			return true;
		}
		return false;
	}

	/**
	 * Returns 1 only when disconnected and no deregister triggered by a profile change is pending.
	 * Otherwise it returns 0.
	 */
	public int checkLoginState() {
		if (!isDisconnected()) {
			logger.warn(describeLoginError());
			return 0;
		}
		if (counter != 0) {
			String errorMessage = "login states is change profile";
			logger.warn(errorMessage);
			return 0;
		}
		return 1;
	}

	public int sendEvent1101() {
		final CallConfig config = new CallConfig();
		config.status = 1101;
		enqueueEvent(config);
		return 1;
	}

	public String describeLoginError() {
		// callState must be non-null here.
		return "Login states error System[" + MainControllerInfo.describeState(callState.loginState) + "](" + callState.loginState + ")";
	}

	public int sendEvent6048() {
		final CallConfig config = new CallConfig();
		config.status = 6048;
		enqueueEvent(config);
		return 1;
	}

	public int sendEvent6052() {
		final CallConfig config = new CallConfig();
		config.status = 6052;
		enqueueEvent(config);
		return 1;
	}

	public int sendEvent6053() {
		final CallConfig config = new CallConfig();
		config.status = 6053;
		enqueueEvent(config);
		return 1;
	}

	public int sendEvent6026() {
		final CallConfig config = new CallConfig();
		config.status = 6026;
		enqueueEvent(config);
		return 1;
	}

	public int sendEvent6031() {
		final CallConfig config = new CallConfig();
		config.status = 6031;
		enqueueEvent(config);
		return 1;
	}

	public String describePhsLoginError() {
		String errorMessage = "PHS Login states error PHS[" + MainControllerInfo.describeState(callState.phsLoginState) + "] System[" + MainControllerInfo.describeState(callState.loginState) + "]";
		errorMessage += "(" + callState.loginState + ")";
		return errorMessage;
	}

	public void releaseScreenDimLock() {
		// The lock is released and dropped only if it is currently held. An unheld lock keeps its
		// reference.
		if (dimWakeLock != null && dimWakeLock.isHeld()) {
			logger.trace("[SCREEN LOCK][SCREEN_DIM_WAKE_LOCK] release()");
			dimWakeLock.release();
			dimWakeLock = null;
		}
	}

	public void releaseProximityLock() {
		if (proximityWakeLock != null && proximityWakeLock.isHeld()) {
			logger.trace("[SCREEN LOCK][PROXIMITY_SCREEN_OFF_WAKE_LOCK] release()");
			proximityWakeLock.release();
			proximityWakeLock = null;
			proximityLockHeld = false;
		}
	}

	public void releasePartialWakeLock() {
		// Unlike the screen locks, this releases without checking isHeld.
		if (wakeLock != null) {
			logger.trace("Release [PARTIAL_WAKE_LOCK]");
			wakeLock.release();
			wakeLock = null;
		}
	}

	public void releaseWakeLock() {
		try {
			// Exceptions from release are logged and swallowed, so the retry thread that calls
			// this cannot fail on it.
			if (retryWifiWakeLock != null) {
				logger.info("Release [PARTIAL_WAKE_LOCK]");
				retryWifiWakeLock.release();
				retryWifiWakeLock = null;
			}
		} catch (final Exception e) {
			logger.error("Exception:", e);
		}
	}

	public void releaseScreenLocks() {
		releaseScreenDimLock();
		releaseProximityLock();
	}

	/**
	 * Queues 3021 only when logged in. Otherwise it logs and returns 0.
	 */
	public int requestDiscoverProfile() {
		if (!isLoggedIn()) {
			logger.error(describeLoginError());
			return 0;
		}
		final CallConfig config = new CallConfig();
		config.status = 3021;
		enqueueEvent(config);
		return 1;
	}

	public int requestStateAndWait() {
		// On the thread named statesThread the audio mode is applied directly. Everywhere else
		// event 5003 is queued and the caller blocks on lock for up to 5 s. The result is 1
		// whether or not the wait timed out.
		if (Thread.currentThread().getName().equals("statesThread")) {
			audioRouter.setCallAudioMode(callState.audioDevice, callContext.loginConfigData.connectMode, true);
		} else {
			synchronized (lock) {
				registered = true;
				final CallConfig config = new CallConfig();
				config.status = 5003;
				enqueueEvent(config);
				try {
					lock.wait(5000L);
				} catch (final Exception e) {
					logger.error("wait error", e);
				}
				registered = false;
			}
		}
		return 1;
	}

	/**
	 * Requires a logged-in state, the same as requestDiscoverProfile.
	 */
	public int requestSipEvent() {
		if (!isLoggedIn()) {
			logger.error(describeLoginError());
			return 0;
		}
		notifier.showVmNotification();
		return 1;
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
        if ("F7FFFDF".equals(this.callContext.configData.callSettings.value)) {
            logger.error("retryWiFiConnect End. PHS only key.");
            return;
        }
        try {
            if (1 == this.callContext.configData.serviceConfig.retryWifiEnableNW) {
                WifiInfo wifiInfo = currentWifiInfo();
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
                            int ntm = this.callContext.configData.serviceConfig.retryWifiInterval;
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

    public int sendCommand6023() {
        CallConfig cfg = new CallConfig();
        cfg.status = 6023;
        enqueueEvent(cfg);
        return 1;
    }

    public int sendCommand2053() {
        CallConfig cfg = new CallConfig();
        cfg.status = 2053;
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
            sb.append(this.callContext.loginConfigData.serviceConfig.networkMaintenanceType);
            sb.append("]");
            logger.trace(sb.toString());
            // Maintenance types in these ranges stop the handover app
            if (((this.callContext.loginConfigData.serviceConfig.networkMaintenanceType >= 0 && this.callContext.loginConfigData.serviceConfig.networkMaintenanceType <= 3) ||
                    (8 <= this.callContext.loginConfigData.serviceConfig.networkMaintenanceType && this.callContext.loginConfigData.serviceConfig.networkMaintenanceType <= 11)||
                    (16 <= this.callContext.loginConfigData.serviceConfig.networkMaintenanceType && this.callContext.loginConfigData.serviceConfig.networkMaintenanceType <= 19)||
                    (24 <= this.callContext.loginConfigData.serviceConfig.networkMaintenanceType && this.callContext.loginConfigData.serviceConfig.networkMaintenanceType <= 29)||
                    (31 <= this.callContext.loginConfigData.serviceConfig.networkMaintenanceType && this.callContext.loginConfigData.serviceConfig.networkMaintenanceType <= 32))
                ) {
                this.logger.trace("[Power supply management] HandOver app stop...");
                enqueueMediasEvent(1);
            }
        }
        if (DeviceUtil.isNeModelA()
                && 2 == this.callContext.loginConfigData.logLevel) {
            this.logger.trace("終話したため、3G着信拒否設定を解除します(for MEDIAS)");
            sendCallRejectBroadcast(false);
            if (this.reloginTimer != null) {
                this.reloginTimer.cancel();
                this.reloginTimer = null;
            }
        }
        if (3 == this.callContext.loginConfigData.logLevel) {
            this.logger.trace("<SHARP> 終話したため、3G着信拒否設定を解除します(for SHARP)");
            enqueueSharpEvent(2);
        }
        if (1 == this.callContext.configData.serviceConfig.autoWiFiRestore) {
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

    public StateInfo[] getRetryTimers() {
        return this.audioRouter.getCameras();
    }

    /**
     * These fields are copies; later changes on mainController are not seen until this runs again.
     */
    public void refreshControllerRefs() {
        this.notifier = this.mainController.mainNotificationManager;
        this.sipController = this.mainController.sipController;
        this.mediaController = this.mainController.mediaController;
        this.phsController = this.mainController.phsController;
    }

    /**
     * Also stores the tracks in mediaSessions. An empty track array gives an empty list.
     */
    /**
     * Name of the hold tone with the given code, from the list last read by getHoldToneLists;
     * null when it is not known.
     */
    public String getHoldToneName(int code) {
        if (this.mediaSessions != null) {
            for (MediaStateInfo ms : this.mediaSessions) {
                if (ms.code == code) {
                    return ms.name;
                }
            }
        }
        return null;
    }

    public HoldToneList[] getHoldToneLists() throws RemoteException {
        this.mediaSessions = this.mediaController.getTracks();
        int loop = this.mediaSessions.length;
        HoldToneList[] list = new HoldToneList[loop];
        for (int i = 0; i < loop; i++) {
            list[i] = new HoldToneList();
            list[i].id = this.mediaSessions[i].code;
            list[i].label = this.mediaSessions[i].name;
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
        return this.callState.callStatus;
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
            talkState.repeatMode = this.callState.callStatus;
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
            if ((this.attemptCount == 1 || this.attemptCount == 3) && this.proximityWakeLockSupported) {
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
     * While phsLoginState is 1 only the SIP state (retryCount) follows ev and errorCode keeps its value.
     * Otherwise errorCode and retryCount both become ev. Runs under stateLock, like
     * setPhsLoginStates.
     */
    public void setLoginStates(int ev) {
        synchronized (this.stateLock) {
            if (1 != this.callState.phsLoginState) {
                this.logger.trace("Login states is changed [" + MainControllerInfo.describeState(this.callState.loginState) + "] -> [" + MainControllerInfo.describeState(ev) + "]");
                this.callState.loginState = ev;
                this.callState.sipLoginState = ev;
            } else {
                this.logger.trace("Only login states of SIP is changed [" + MainControllerInfo.describeState(this.callState.sipLoginState) + "] ->| [" + MainControllerInfo.describeState(ev) + "]");
                this.callState.sipLoginState = ev;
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

    public int sendCommand6047(CallSettings data) {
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
     * Derives phsLoginState from ev (2 gives 1, anything else gives 2), then picks the combined errorCode
     * from the SIP state in retryCount. retryCount 2 leaves errorCode unchanged. retryCount 1 or 4
     * with phsLoginState 2 copies that value, and 3 with phsLoginState 2 sets 3. Every other case takes ev, so ev
     * 2 with retryCount 1 stores 2.
     */
    public void setPhsLoginStates(int ev) {
        synchronized (this.stateLock) {
            this.logger.trace("setPhsLoginStates Start(" + MainControllerInfo.describeState(ev) + "), Now PHS Status is [" + MainControllerInfo.describeState(this.callState.phsLoginState) + "]");
            if (2 == ev) {
                this.callState.phsLoginState = 1;
            } else {
                this.callState.phsLoginState = 2;
            }
            if (2 == this.callState.sipLoginState) {
                this.logger.trace("Only login states of PHS is changed [" + MainControllerInfo.describeState(this.callState.loginState) + "] ->| [" + MainControllerInfo.describeState(ev) + "]");
            } else if ((1 == this.callState.sipLoginState || 4 == this.callState.sipLoginState) && 2 == this.callState.phsLoginState) {
                if (1 == this.callState.sipLoginState) {
                    this.logger.trace("Login states is changed [" + MainControllerInfo.describeState(this.callState.loginState) + "] -> [" + MainControllerInfo.describeState(1) + "]");
                    this.callState.loginState = 1;
                } else {
                    this.logger.trace("Login states is changed [" + MainControllerInfo.describeState(this.callState.loginState) + "] -> [" + MainControllerInfo.describeState(4) + "]");
                    this.callState.loginState = 4;
                }
            } else if (3 == this.callState.sipLoginState && 2 == this.callState.phsLoginState) {
                this.logger.trace("Only login states of PHS is changed [" + MainControllerInfo.describeState(this.callState.loginState) + "] ->| [" + MainControllerInfo.describeState(3) + "]");
                this.callState.loginState = 3;
            } else {
                this.logger.trace("Login states is changed [" + MainControllerInfo.describeState(this.callState.loginState) + "] -> [" + MainControllerInfo.describeState(ev) + "]");
                this.callState.loginState = ev;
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

	/**
	 * Starts receiving audio only when logged in, in hold state 5, 2, 15 or 14, with no receive
	 * pending and ipAddress equal to audioRecvIp. Returns 0 on any of these checks and 1 once the
	 * media call has been tried, whatever its result.
	 */
	public int startAudioReceive( String ipAddress, int port, int payloadType )
	{
		if( !isLoggedIn() )
		{
			logger.error( describeLoginError() );

			return 0;
		}

		int holdState = callState.callStatus;

		if( holdState != 5 &&
			holdState != 2 &&
			holdState != 15 &&
			holdState != 14 )
		{
			logger.error( "call states[" + callState.callStatus + "] error" );

			return 0;
		}

		int timerId;
		int payload;

		// The pending flag, the id and the counter are read and changed together under stateLock,
		// so two callers cannot take the same id or both start a receive.
		synchronized( stateLock )
		{
			if( audioPending )
			{
				logger.error( "audio recv states error" );

				return 0;
			}

			// ipAddress must not be null here, because equals is called on it.
			if( !ipAddress.equals( audioRecvIp ) )
			{
				logger.error( "audio recv IpAddress error" );

				return 0;
			}

			audioPending = true;

			// The current retryCount becomes this receive's id before it is bumped, so ids run 0,
			// 1, 2 and on across calls.
			timerId = retryCount;
			payload = this.payloadType;

			++retryCount;
		}

		try
		{
			logger.info( "media recvAudio[" + timerId + "][" + payloadType + "][" + payload + "]" );
			// The parameter payloadType shadows the field. Both are passed: the argument and
			// this.payloadType, which defaults to 96.
			int rc = mediaController.recvAudio( timerId, payloadType, payload );

			if( rc != 1 )
			{
				logger.error( "media recvAudio error [" + rc + "]" );

				// Any result other than 1 clears the pending flag, so a later call can try again.
				audioPending = false;
			}
		}
		catch( RemoteException ex )
		{
			logger.error( "media recvAudio error [" + ex.getMessage() + "]" );
		}

		return 1;
	}

	/**
	 * Invokes only when both the reflected method and its target are set. Any failure of the call
	 * is logged and not rethrown.
	 */
	public void endInCallSoundChange()
	{
		logger.trace("<SHARP> endChangeInCallSound Start." );
		
		try
		{
			if (endSoundMethod != null && callSoundTarget != null)
			{
				logger.trace("<SHARP> endChangeInCallSound.invoke!");
				endSoundMethod.invoke(callSoundTarget, new Object[] {});
			}
		}
		catch (IllegalArgumentException e)
		{
			logger.error("<SHARP> endChangeInCallSound.invoke", e);
		}
		catch (IllegalAccessException e)
		{
			logger.error("<SHARP> endChangeInCallSound.invoke", e);
		}
		catch ( InvocationTargetException e)
		{
			logger.error("<SHARP> endChangeInCallSound.invoke", e);
		}
		catch (Exception e)
		{
			logger.error("<SHARP> endChangeInCallSound.invoke", e);
		}
	}

	//=========================================================================================
	// Wi-Fi接続を再実施するタイマー
	//=========================================================================================
	public void setRetryWifiConnectTimer( int timeSec )
	{
		synchronized( alarmLock )
		{
			logger.info( "[AlarmManager] retryWifiConnectTimerSet" );

			// The receiver is registered at most once. The flag is read and set under alarmLock,
			// so concurrent calls cannot both register it.
			if( !retryAlarmRegistered )
			{
				IntentFilter f = new IntentFilter();
				f.addAction( "com.zenlabex.android.endd.univerge.st.imeru.service.main.COMMAND.RETRY_WIFI_CONNECT" );
				mainController.registerReceiver( retryWifiReceiver, f );

				retryAlarmRegistered = true;
			}

			Intent intent = new Intent( mainController.getApplicationContext(), AlarmRecv.class );

			// 同一パッケージ内で複数のタイマーを設定するため、
			// どのタイマーが発火したか区別できるよう
			// 独自のIntent.Typeを設定する
			intent.setType( "com.zenlabex.android.endd.univerge.st.imeru.service.main.COMMAND.RETRY_WIFI_CONNECT" );

			// Request code 0, flags 0 and the same intent type yield the same PendingIntent each
			// time, so a new call replaces the pending alarm rather than adding a second one.
			PendingIntent piWifi = PendingIntent.getBroadcast( mainController.getApplicationContext(), 0, intent, 0 );

			Calendar calNow = Calendar.getInstance();
			// The calendar only carries milliseconds here. It starts from elapsedRealtime, not
			// wall time, so its value matches the ELAPSED_REALTIME_WAKEUP alarms below. For
			// example, elapsedRealtime 100000 ms with timeSec 30 gives a trigger at 130000.
			calNow.setTimeInMillis( SystemClock.elapsedRealtime() );

			calNow.add( Calendar.SECOND, timeSec );

			AlarmManager am = ( AlarmManager )mainController.getSystemService( Context.ALARM_SERVICE );

			// On Lollipop or later, alarmTimerMode 2 or a matching manufacturer selects
			// setAlarmClock instead of setExact.
			boolean isUlive = (2 == callContext.configData.serviceConfig.uLiveConnectAutoWiFiOff);
			if ( Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT )
			{
				// ロリポップ以上の場合はAlarmClockを使用する
				if ( (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT && DeviceUtil.isAlarmClockUsed())
					|| (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT && isUlive) )
				{
					logger.trace( "More than Lollipop" + " && MANUFACTURER[" + Build.MANUFACTURER + "] " + "or AlarmClock[" + isUlive + "]" );
					Calendar calAlarmClock = Calendar.getInstance();
					// setAlarmClock takes a wall-clock time, so this path starts again from
					// currentTimeMillis instead of reusing calNow.
					long now = System.currentTimeMillis();
					calAlarmClock.setTimeInMillis( now );

					// With timeSec 0 the alarm clock is set for the current time.
					if( timeSec != 0 )
					{
						calAlarmClock.add( Calendar.SECOND, timeSec );
					}

					AlarmManager.AlarmClockInfo info = new AlarmManager.AlarmClockInfo( calAlarmClock.getTimeInMillis(), piWifi );
					am.setAlarmClock( info, piWifi );
				}
				// キットカットの場合はsetExactを使用する
				else
				{
					logger.trace( "Kitkat-Lollipop" );
					am.setExact( AlarmManager.ELAPSED_REALTIME_WAKEUP, calNow.getTimeInMillis(), piWifi );
				}

			}
			else
			{
				logger.trace( "<= JB" );
				am.set( AlarmManager.ELAPSED_REALTIME_WAKEUP, calNow.getTimeInMillis(), piWifi );
			}
		}
	}

	/**
	 * This method and the other send methods only queue a CallConfig carrying their status code,
	 * and always return 1.
	 */
	public int sendTripleValue(int mode, String title, String number)
	{
		CallConfig config = new CallConfig();
		config.status = 6017;
		config.mode = mode;
		config.title = title;
		config.number = number;
		enqueueEvent(config);

		return 1;
	}

	public int sendDisplayMode(int mode)
	{
		CallConfig config = new CallConfig();
		config.status = 10001;
		config.mode = mode;
		enqueueEvent(config);

		return 1;
	}

	public int sendSubscriberInfo(String title)
	{
		CallConfig config = new CallConfig();
		config.status = 2347;
		config.title = title;
		enqueueEvent(config);

		return 1;
	}

	public int sendSipAddressUpdate(String tag)
	{
		CallConfig config = new CallConfig();
		config.status = 6037;
		config.tag = tag;
		enqueueEvent(config);

		return 1;
	}

	public int sendIdCommand(int mode, String title)
	{
		CallConfig config = new CallConfig();
		config.status = 2304;
		config.mode = mode;
		config.title = title;
		enqueueEvent(config);

		return 1;
	}

	public int sendVolumeLevel(int mode)
	{
		CallConfig config = new CallConfig();
		config.status = 6057;

		config.mode = mode;

		enqueueEvent(config);

		return 1;
	}

	public int sendNumberInfo(String text)
	{
		CallConfig config = new CallConfig();
		config.status = 6049;
		config.text = text;
		enqueueEvent(config);

		return 1;
	}

	public int sendFlagState(boolean active)
	{
		CallConfig config = new CallConfig();
		config.status = 6043;
		config.active = active;
		enqueueEvent(config);

		return 1;
	}

	public int sendPhsStatusQuiet(CallSettings status)
	{
		CallConfig config = new CallConfig();
		config.status = 6022;
		config.payload = status;
		enqueueEvent(config);

		return 1;
	}

	public int sendAudioModeChange(int mode)
	{
		CallConfig config = new CallConfig();
		config.status = 2451;
		config.mode = mode;
		enqueueEvent(config);

		return 1;
	}

	public int sendMuteState(boolean active)
	{
		CallConfig config = new CallConfig();
		config.status = 6042;
		config.active = active;
		enqueueEvent(config);

		return 1;
	}

	public int sendKeyValue(String number)
	{
		CallConfig config = new CallConfig();
		config.status = 6027;
		config.number = number;
		enqueueEvent(config);

		return 1;
	}

	public int sendCallTimer(int mode)
	{
		CallConfig config = new CallConfig();
		config.status = 2461;
		config.mode = mode;
		enqueueEvent(config);

		return 1;
	}

	public int sendDeviceName(String text)
	{
		CallConfig config = new CallConfig();
		config.status = 6055;
		config.text = text;
		enqueueEvent(config);

		return 1;
	}

	public int sendSipCallRelease(CallInfo account)
	{
		CallConfig config = new CallConfig();
		config.status = 2047;
		config.account = account;
		enqueueEvent(config);

		return 1;
	}

	public int sendStatusCode(int code)
	{
		CallConfig config = new CallConfig();
		config.status = 2058;
		config.code = code;
		enqueueEvent(config);

		return 1;
	}

	public int sendPhsCode(int mode)
	{
		CallConfig config = new CallConfig();
		config.status = 2421;
		config.mode = mode;
		enqueueEvent(config);

		return 1;
	}

	/**
	 * The second argument is not used.
	 */
	public int sendTransferTarget(String peer,int unused)
	{
		CallConfig config = new CallConfig();
		config.status = 2045;
		config.peer = peer;
		enqueueEvent(config);

		return 1;
	}

	/**
	 * The second argument is not used.
	 */
	public int sendHoldTarget(String peer,int unused)
	{
		CallConfig config = new CallConfig();
		config.status = 2046;
		config.peer = peer;
		enqueueEvent(config);

		return 1;
	}

	public int sendCallParameter(String title, String number)
	{
		CallConfig config = new CallConfig();
		config.status = 3011;
		config.title = title;
		config.number = number;
		enqueueEvent(config);

		return 1;
	}

	public int sendLampState(boolean active, boolean on)
	{
		CallConfig config = new CallConfig();
		config.status = 1003;
		config.active = active;
		// mode carries the on flag as 1 for on and 0 for off.
		if(!on) config.mode = 0;
		else config.mode = 1;
		enqueueEvent(config);

		return 1;
	}

	/** SipCallStart */
	public int sendSipCallStart( CallInfo account )
	{
		CallConfig config = new CallConfig();
		config.status = 2021;
		config.account = account;
		enqueueEvent( config );

		return 1;
	}

	public int sendTripleFlags(boolean first, boolean second, boolean third)
	{
		CallConfig config = new CallConfig();
		config.status = 2024;
		// The three flags are packed into number as text, for example "true,false,true".
		config.number = first + "," + second + "," + third;
		enqueueEvent(config);

		return 1;
	}

	public int sendCallStateFlag( boolean active )
	{
		CallConfig config = new CallConfig();
		config.status = 6056;
		config.active = active;
		enqueueEvent( config );
		return 1;
	}

	public int sendDeviceFlag( boolean active )
	{
		CallConfig config = new CallConfig();
		config.status = 2441;
		config.active = active;
		enqueueEvent( config );
		return 1;
	}

	public int sendTimerTick( int mode )
	{
		CallConfig config = new CallConfig();
		config.status = 1007;
		config.mode = mode;
		enqueueEvent( config );
		return 1;
	}

	/**
	 * Accepted only when logged in, in hold state 0 or 12 and with threeGCallState 0. Otherwise
	 * returns 0 without queuing anything.
	 */
	public int startCallRecord( int code, int level )
	{
		if( !isLoggedIn() )
		{
			logger.error( describeLoginError() );
			return 0;
		}
		int holdState = callState.callStatus;
		if( holdState != 0 && holdState != 12 )
		{
			logger.error( "call states[" + callState.callStatus + "] error" );
			return 0;
		}
		if( threeGCallState != 0 )
		{
			logger.error( "3G call states error [" + threeGCallState + "]" );
			return 0;
		}
		CallConfig config = new CallConfig();
		config.status = 2015;
		config.code = code;
		config.level = level;
		enqueueEvent( config );
		return 1;
	}

	public int startOutgoingCall( String title, int code, int level )
	{
		if( !isLoggedIn() )
		{
			logger.error( describeLoginError() );
			return 0;
		}
		int holdState = callState.callStatus;
		if( holdState != 0 && holdState != 12 )
		{
			logger.error( "call states[" + callState.callStatus + "] error" );
			return 0;
		}
		// Unlike the record and incoming paths, an active 3G call blocks this only in hold state
		// 0. In hold state 12 it is let through.
		if( callState.callStatus == 0 && threeGCallState != 0 )
		{
			logger.error( "3G call states error [" + threeGCallState + "]" );
			return 0;
		}
		CallConfig config = new CallConfig();
		config.status = 2011;
		config.title = title;
		config.code = code;
		config.level = level;
		enqueueEvent( config );
		return 1;
	}

//           2014(0x7DE) ->
	public int startIncomingCall( String title, int code, int level )
	{
		if( !isLoggedIn() )
		{
			logger.error( describeLoginError() );
			return 0;
		}
		int holdState = callState.callStatus;
		if( holdState != 0 && holdState != 12 )
		{
			logger.error( "call states[" + callState.callStatus + "] error" );
			return 0;
		}
		if( threeGCallState != 0 )
		{
			logger.error( "3G call states error [" + threeGCallState + "]" );
			return 0;
		}
		CallConfig config = new CallConfig();
		config.status = 2014;
		config.title = title;
		config.code = code;
		config.level = level;
		enqueueEvent( config );
		return 1;
	}

	/**
	 * Each call creates a new wake lock and overwrites the field.
	 */
	public void acquireReRegisterWakeLock()
	{
		logger.trace( "Set [PARTIAL_WAKE_LOCK]" );
		PowerManager pm = ( PowerManager )mainController.getSystemService( Context.POWER_SERVICE );
		this.wakeLock = pm.newWakeLock( PowerManager.PARTIAL_WAKE_LOCK, "ST465_MAIN_RE_REGISTER" );

		this.wakeLock.acquire();
	}

	/**
	 * Each call creates a new wake lock and overwrites the field.
	 */
	public void acquireRetryWakeLock()
	{
		logger.info( "Set [PARTIAL_WAKE_LOCK]");
		PowerManager pm = ( PowerManager )mainController.getSystemService( Context.POWER_SERVICE );
		this.retryWifiWakeLock = pm.newWakeLock( PowerManager.PARTIAL_WAKE_LOCK, "ST465_MAIN_RETRY_WIFI_CONNECT" );

		this.retryWifiWakeLock.acquire();
	}

	/**
	 * A result of 0 from sipController.initialize maps to 1. Any other result, or an exception,
	 * maps to 0.
	 */
	private int dropSipCall( String reason )
	{
		try
		{
			logger.info( "sip dropCall[" + reason + "]" );

			int rc = this.sipController.initialize( reason );

			if( rc == 0 )
			{
				return 1;
			}
			else
			{
				logger.error( "sip dropCall error [" + rc + "]" );

				return 0;
			}
		}
		catch( Exception ex )
		{
			logger.error( "sip dropCall error [" + ex.getMessage() + "]", ex );

			return 0;
		}
	}

	//=============================================================
	// MediaDeviceNameに対応する説明を取得する
	//=============================================================
	private String findMediaDeviceName( String mediaDeviceName )
	{
		// Returns the description of the first session whose name equals the argument, or null if
		// none matches. mediaSessions must be set and the argument must not be null.
		for( MediaStateInfo ms : this.mediaSessions )
		{
			if( mediaDeviceName.equals( ms.name ) )
			{
				return ms.description;
			}
		}

		return null;
	}

	//=============================================================
	// Wifi接続
	//=============================================================
	public int connectWifi()
	{
		// Returns 1 without touching Wi-Fi when callState is null. Returns 0 only when WifiManager
		// or the configured list is null, and 1 otherwise, even if single entries fail.
		logger.info( "WifiConnect Start." );

		if( this.callState == null )
		{
			return 1;
		}

		// The saved SSID is enabled first. The loop then enables every other configured network
		// and skips the one equal to connectedSsid, so it is not enabled twice.
		if( this.connectedSsid != null )
		{
			logger.trace( "WifiConnect() ### mySSID[" + connectedSsid + "]" );
			this.audioRouter.enableWifiNetwork( connectedSsid );
		}

		// 無線LANの設定を取得
		WifiManager wifiManager = ( WifiManager )mainController.getSystemService( Context.WIFI_SERVICE );
		if(wifiManager == null)
		{
			networkLogger.error( "WifiConnect() Get WifiConfiguration is fail, because WifiManager is null." );
			return 0;
		}
		List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
		if(list == null)
		{
			networkLogger.error( "WifiConnect() Get WifiConfiguration is fail, because WifiManager.getConfiguredNetworks() is null." );
			return 0;
		}
		try
		{
			// 取得した設定を一つづつ確認
			for( WifiConfiguration wifiConfig : list )
			{
				if( wifiConfig == null ) continue;
				try
				{
					WifiConfiguration c = wifiConfig;
					// Configured SSIDs are wrapped in double quotes. Stripping them lets the
					// comparison with connectedSsid use the bare name.
					String ssid = c.SSID.replace("\"", "");
					if( (ssid == null) || ssid.equals( this.connectedSsid ) )
					{
						logger.info( "WifiConnect() It's identical SSID[" + ssid + "], so enableNetwork isn't performed." );
						continue;
					}
					logger.trace( "WifiConnect() ### ssid[" + ssid + "]" );
					this.audioRouter.enableWifiNetwork( ssid );
				}
				catch (Exception e)
				{
					// A failing entry is logged, and the loop goes on with the next one.
					networkLogger.error( "WifiConnect() SSID error." ,e);
				}
			}
		}
		catch (Exception e)
		{
			networkLogger.error( "WifiConnect() WifiConfiguration " ,e);
		}

		// A scan is requested only on Marshmallow or later.
		if( Build.VERSION_CODES.M <= Build.VERSION.SDK_INT && this.audioRouter != null )
		{
			logger.trace( "[Wi-Fi Scan] Wi-Fi Scan. [Marshmallow]" );
			this.audioRouter.startWifiScan();
		}

        try
		{
			retryWiFiConnect();
		}
		catch (Exception e)
		{
			logger.error("Exception:", e);
		}

		logger.info( "WifiConnect End." );
		return 1;
	}

	void applyPowerSupplyPolicy( int audioLevel )
	{
		if ( DeviceUtil.isNeModelB() )
		{
			logger.trace( "[Power supply management]"+ "NetworkMaintenanceType[" + this.callContext.loginConfigData.serviceConfig.networkMaintenanceType + "]" );
			// && binds tighter than ||, so each pair is one range. Types 0–3, 8–11, 16–19 and
			// 24–29 match here, and 31–32 match the next branch, which queues the same event.
			if(( 0       <= callContext.loginConfigData.serviceConfig.networkMaintenanceType )
			&&( 3       >= callContext.loginConfigData.serviceConfig.networkMaintenanceType )
			|| ( 8       <= callContext.loginConfigData.serviceConfig.networkMaintenanceType )
			&& ( 11     >= callContext.loginConfigData.serviceConfig.networkMaintenanceType )
			|| ( 16      <= callContext.loginConfigData.serviceConfig.networkMaintenanceType )
			&& ( 19     >= callContext.loginConfigData.serviceConfig.networkMaintenanceType )
			|| ( 24     <= callContext.loginConfigData.serviceConfig.networkMaintenanceType )
			&& ( 29    >= callContext.loginConfigData.serviceConfig.networkMaintenanceType ))
			{
				logger.trace( "[Power supply management] HandOver app start..." );
				enqueueMediasEvent( 2 );
			}
			else if( ( 31       <= callContext.loginConfigData.serviceConfig.networkMaintenanceType )
					&&( 32      >= callContext.loginConfigData.serviceConfig.networkMaintenanceType ) )
			{
				logger.trace( "[Power supply management] HandOver app start..." );
				enqueueMediasEvent( 2 );
			}
		}

		if ( DeviceUtil.isNeModelA() && 2 == callContext.loginConfigData.logLevel )
		{
			logger.trace( "通話中のため、3G着信拒否設定をします(for MEDIAS)" );
			sendCallRejectBroadcast( true );

			// The timer is created only while reloginTimer is null, so repeat calls do not start a
			// second task. The task runs at once and then every connectTimeoutMs, which is 20000
			// ms by default.
			if( reloginTimer == null )
			{
				reloginTimer = new Timer( "ForceDisconnectDeviceCallForMEDIASTimer" );
				PhoneStateBroadcastTask task = new PhoneStateBroadcastTask( mainController );
				reloginTimer.scheduleAtFixedRate(task, 0, connectTimeoutMs);
			}
		}

		if ( 3 == callContext.loginConfigData.logLevel )
		{
			logger.trace( "<SHARP> 通話中のため、3G着信拒否設定をします(for SHARP)" );
			enqueueSharpEvent(1);
		}

		// initialized is reset on every call. It ends true only when this call turned Wi-Fi off,
		// which needs wifiOffInCallMode 1, audioLevel 0 and Wi-Fi currently on.
		this.initialized = false;
		if ( 1 == this.callContext.configData.serviceConfig.uLiveConnectAutoWiFiOff  && audioLevel == 0 )
 		{
			WifiManager wm = (WifiManager) mainController.getSystemService(Context.WIFI_SERVICE);
			boolean enable = false;
			if(wm.isWifiEnabled())
				enable = true;
			// Wi-FiがONの時
			if(enable)
			{
				logger.trace( "<ULIVE> 3G/LTEで通話中のため、端末のWi-FiをOFFに設定します。" );

				this.initialized = true;
				// Wi-FiをOFFにする
				wm.setWifiEnabled( false );
			}
			else
			{
				this.initialized = false;
			}
		}

		// Any non-zero powerSupplyState sets in-call mode. Value 1 also turns the speaker off
		// first.
		if( 0 != this.powerSupplyState )
		{
			if( 1 == this.powerSupplyState )
			{
				this.audioRouter.setSpeakerphoneOff();
			}

			this.audioRouter.setVoipState( 1 );
		}
	}

	public int notifyPhsStatus2( final CallSettings status )
	{
		CallConfig config = new CallConfig();
		config.status = 6034;

		config.payload = status;

		logger.trace( "[PHS-Bridge] Status [" + status + "]" );

		enqueueEvent( config );

		return 1;
	}

    public int notifyPhsStatusLog2( final CallSettings status )
    {
    	CallConfig config = new CallConfig();
    	config.status = 6035;

        config.payload = status;

		logger.trace( "[PHS-Bridge] Status [" + status + "]" );

        enqueueEvent( config );
        return 1;
    }

	public IncomingLampList[] getIncomingLamps(){
		return this.notifier.getLampList();
	}

	public int sendSipCallSetup( CallInfo account, MediaDescription2 session )
	{
		CallConfig config = new CallConfig();
		config.status = 2016;

		config.account = account;
		config.session = session;

		enqueueEvent( config );

		return 1;
	}

	public int sendSipAlertIncomingInfo( CallInfo account, MediaDescription2 session )
	{
		CallConfig config = new CallConfig();
		config.status = 2031;

		config.account = account;
		config.session = session;

		enqueueEvent( config );

		return 1;
	}

    /**
     * Each notify method only queues a CallConfig for asynchronous handling, picked by status. It
     * returns 1 whether or not the event was queued.
     */
    public int notifyTripleEvent(int mode, String title, String number) {
        CallConfig event = new CallConfig();
        event.status = 3012;
        event.mode = mode;
        event.title = title;
        event.number = number;
        enqueueEvent(event);
        return 1;
    }

    public int notifyListEvent(String[] args, String number) {
        CallConfig event = new CallConfig();
        event.status = 3013;
        event.args = args;
        event.number = number;
        enqueueEvent(event);
        return 1;
    }

    public int notifyNumberEvent(String peer, int mode) {
        CallConfig event = new CallConfig();
        event.status = 2091;
        event.peer = peer;
        event.mode = mode;
        enqueueEvent(event);
        return 1;
    }

    public int notifyFieldEvent(int mode, String title) {
        CallConfig event = new CallConfig();
        event.status = 2013;
        event.mode = mode;
        event.title = title;
        enqueueEvent(event);
        return 1;
    }

    /**
     * The first entry whose mediaType equals type wins. Returns 0 when none matches or the array
     * is empty. mediaSessions must be non-null, and type must be non-null unless the array is
     * empty.
     */
    public int getMediaPortId(String type) {
        int mediaPortId = 0;
        for (MediaStateInfo mediaPortSet : this.mediaSessions) {
            if (type.equals(mediaPortSet.name)) {
                mediaPortId = mediaPortSet.code;
                break;
            }
        }

        return mediaPortId;
    }

    public int notifyCallSetup(int level, CallInfo account, MediaDescription2 session) {
        CallConfig event = new CallConfig();
        event.status = 2018;
        event.level = level;
        event.account = account;
        event.session = session;
        enqueueEvent(event);
        return 1;
    }

    public int notifyFileEvent(String title) {
        CallConfig event = new CallConfig();
        event.status = 2301;
        event.title = title;
        enqueueEvent(event);
        return 1;
    }

    public int notifyIntEvent(int mode) {
        CallConfig event = new CallConfig();
        event.status = 2303;
        event.mode = mode;
        enqueueEvent(event);
        return 1;
    }

    public int notifyPhsStatus(CallSettings settings) {
        CallConfig event = new CallConfig();
        event.status = 6040;
        event.payload = settings;
        logger.trace("[PHS-Bridge] Status [" + settings + "]");
        enqueueEvent(event);
        return 1;
    }

    /**
     * info must be non-null. Its peer URI is carried in title and its call id in peer.
     */
    public int notifyCallInfoEvent(int level, CallInfo info){
        CallConfig event = new CallConfig();
        event.status = 3014;
        event.level=level;
        event.title=info.getPeerUri();
        event.peer=info.getCallId();
        enqueueEvent(event);
        return 1;
    }

    public int notifyPairEvent(String title, String number) {
        CallConfig event = new CallConfig();
        event.status = 3001;
        event.title = title;
        event.number = number;
        enqueueEvent(event);
        return 1;
    }

    public int notifyFlagEvent(boolean active) {
        CallConfig event = new CallConfig();
        event.status = 2431;
        event.active = active;
        enqueueEvent(event);
        return 1;
    }

    public int notifyTimedEvent(int mode, boolean active, long startTime) {
        CallConfig event = new CallConfig();
        event.status = 2471;
        event.mode = mode;
        event.active = active;
        event.startTime = startTime;
        enqueueEvent(event);
        return 1;
    }

    public int notifyDataEvent(int code, byte[] data) {
        CallConfig event = new CallConfig();
        event.status = 6014;
        event.code = code;
        event.payload = data;
        enqueueEvent(event);
        return 1;
    }

    public int notifyPhsHeader(ConnectInfo info) {
        CallConfig event = new CallConfig();
        event.status = 6028;
        event.payload = info;
        enqueueEvent(event);
        return 1;
    }

    public int notifyPhsEntries(List<MissedCall> entries) {
        CallConfig event = new CallConfig();
        event.status = 6032;
        event.payload = entries;
        enqueueEvent(event);
        return 1;
    }

    public int notifyPhsState(CallSettings settings) {
        CallConfig event = new CallConfig();
        event.status = 6036;
        event.payload = settings;
        enqueueEvent(event);
        return 1;
    }

    private float dbToLinear(float power, int level) {
        // Converts a decibel sum to a linear power ratio. For example, power -3 with level 13
        // gives 10^1 = 10.0, and power 0 with level 3 gives about 1.995.
        return (float) Math.pow(10.0, (power + level) / 10.0f);
    }

    /**
     * Offer and notifyAll happen under statesLock, which wakes every thread waiting on that lock.
     * When the queue is null the event is dropped after logging, yet the caller still gets 1.
     */
    private void enqueueEvent(CallConfig event) {
        synchronized (statesLock) {
            if (this.eventQueue == null) {
                this.logger.error("statesEventQueue is null. " + EventCodeFormatter.formatEventCode(event.status));
                return;
            }
            if (event != null) {
                logger.info("[Queue] offer " + EventCodeFormatter.formatEventCode(event.status));
            } else {
                logger.info("[Queue] offer [null]");
            }
            this.eventQueue.offer(event);
            statesLock.notifyAll();
        }
    }

    /**
     * The notification is shown only when notifyConfig.enabled is 1. Mode 1 passes audioRecvPort;
     * any other mode passes 0. Always returns 1.
     */
    private int showMissedCallNotification(String number, String name, int count) {
        int missedCallEnabled = 0;
        int missedCallMode = 0;
        try {
            missedCallEnabled = this.callContext.loginProfile.audioSettings.incoming;
            missedCallMode = this.callContext.loginProfile.audioSettings.background;
            if (this.callContext.loginProfile.audioSettings.incoming == 1) {
                if (this.callContext.loginProfile.audioSettings.background == 1) {
                    this.notifier.showMissedCallNotification(number, name, count, this.audioRecvPort, missedCallEnabled);
                } else {
                    this.notifier.showMissedCallNotification(number, name, count, 0, missedCallEnabled);
                }
            }
        }
        catch (Exception e) {
            this.logger.error("showNotificationMissedCall error [" + e.getMessage() + "]", e);
        }

        // Runs even after an exception, using whatever config values were read before it; if
        // nothing was read, missedCallEnabled stays 0 and no display mode is sent.
        if (missedCallEnabled == 1 && missedCallMode == 0) {
            this.sendDisplayMode(20202);
        }

        return 1;
    }

    private int requestPhsRelease(byte reason) {
        int result = 0;
        try {
            this.logger.info("phs releaseRequest[" + reason + "]");
            // Returns 1 only when sendByte reports true; a false result or any exception gives 0.
            if (this.phsController.sendByte(reason) == true) {
                result = 1;
            } else {
                this.logger.error("phs releaseRequest error");
            }
        }
        catch (Exception e) {
            this.logger.error("phs releaseRequest error [" + e.getMessage() + "]", e);
        }

        return result;
    }

    private class SharpEventLoopThread extends Thread {
        @Override
        public void run() {
            super.run();
            CallController.this.logger.trace("<SHARP> Start");
            while(!CallController.this.sharpStopped) {
                // Codes are drained in this inner loop. The stop flag is rechecked only after the
                // queue was found empty and the wait returned or was interrupted, so codes already
                // queued are still handled before the thread stops.
                while(true) {
                    int eventCode = 0;
                    synchronized (CallController.this.sharpLock) {
                        try {
                            if (CallController.this.pendingIds.size() > 0) {
                                // A null element throws while unboxing; the exception is logged
                                // and eventCode stays 0.
                                eventCode = CallController.this.pendingIds.poll();
                            }
                        } catch (Exception e) {
                            CallController.this.logger.error("<SHARP> poll error", e);
                        }
                    }

                    // Zero means the poll found nothing, so a queued 0 is never acted on. The size
                    // is checked again under sharpLock before waiting, so an id offered after the
                    // poll is not slept through; only a notify on sharpLock wakes this wait.
                    if(eventCode == 0) {
                        try {
                            synchronized (CallController.this.sharpLock) {
                                if(CallController.this.pendingIds.size() <= 0) {
                                    CallController.this.sharpLock.wait();
                                }
                                break;
                            }
                        } catch (InterruptedException e) {
                            CallController.this.logger.error("<SHARP> wait error [" + e.getMessage() + "]");
                            break;
                        }
                    }

                    switch(eventCode) {
                        case 1: {
                            CallController.this.startChangeInCallSound();
                            CallController.this.startAliveNotify();
                            break;
                        }
                        case 2: {
                            CallController.this.endInCallSoundChange();
                            CallController.this.stopAliveNotify();
                            break;
                        }
                        default: {
                            CallController.this.logger.trace("<SHARP> Event: Other(" + eventCode + ")");
                            break;
                        }
                    }
                }
            }
            // The queue is nulled on exit, so a new loop thread needs a new queue.
            CallController.this.pendingIds = null;
            CallController.this.logger.trace("<SHARP> End");
        }
    }

    private class HandoverEventThread extends Thread {
        @Override
        public void run() {
            super.run();
            CallController.this.logger.trace("Start");

            while(!CallController.this.mediasStopped) {
                // Same drain-then-wait pattern as the sharp loop, guarded by callStateLock.
                // mediasStopped is consulted only after the queue runs empty.
                while(true) {
                    int eventCode = 0;
                    synchronized (CallController.this.callStateLock) {
                        try {
                            if (CallController.this.handoverEventQueue.size() > 0) {
                                eventCode = CallController.this.handoverEventQueue.poll();
                            }
                        } catch (Exception e) {
                            CallController.this.logger.error("poll error", e);
                        }
                    }

                    if(eventCode == 0) {
                        try {
                            synchronized (CallController.this.callStateLock) {
                                if(CallController.this.handoverEventQueue.size() <= 0) {
                                    CallController.this.callStateLock.wait();
                                }
                                break;
                            }
                        } catch (InterruptedException e) {
                            CallController.this.logger.error("wait error [" + e.getMessage() + "]");
                            break;
                        }
                    }

                    switch(eventCode) {
                        case 1: {
                            if(CallController.this.audioRouter != null) {
                                CallController.this.audioRouter.setVoipState(1);
                            }

                            if(CallController.this.retryTimer != null) {
                                CallController.this.retryTimer.cancel();
                                // The field is nulled because a cancelled Timer cannot be
                                // scheduled again; a later code 2 builds a fresh one.
                                CallController.this.retryTimer = null;
                            }
                            break;
                        }
                        case 2: {
                            if(CallController.this.audioRouter != null) {
                                CallController.this.audioRouter.setVoipState(2);
                            }

                            // Only one keep-alive timer exists at a time, so repeated code 2
                            // events do not stack tasks. The task runs at once, then every
                            // retryIntervalMs2 (20000 ms by default) until a code 1 event cancels
                            // it.
                            if(CallController.this.retryTimer == null) {
                                CallController.this.retryTimer = new Timer("HandoverIntentTimer");
                                WifiVoipKeepAliveTask keepAliveTask = new WifiVoipKeepAliveTask(CallController.this.mainController);
                                CallController.this.retryTimer.scheduleAtFixedRate(keepAliveTask, 0L, CallController.this.retryIntervalMs2);
                            }
                            break;
                        }
                    }
                }
            }

            CallController.this.handoverEventQueue = null;
            CallController.this.logger.trace("End");
        }
    }

    private class EventDispatchThread extends Thread {

        public EventDispatchThread() {
            super();
        }


        @Override
        public void run() {
            super.run();
            while(!CallController.this.audioRouted2) {
                while(true) {
                    StateHolder displayEvent = null;
                    synchronized (CallController.this.queueLock) {
                        try {
                            if(CallController.this.eventQueue2.size() > 0) {
                                displayEvent = CallController.this.eventQueue2.poll();
                            }
                        } catch (Exception e) {
                            CallController.this.logger.error("poll error", e);
                        }
                    }

                    if(displayEvent == null) {
                        try {
                            synchronized (CallController.this.queueLock) {
                                if(CallController.this.eventQueue2.size() <= 0) {
                                    CallController.this.queueLock.wait();
                                }
                                break;
                            }
                        } catch (InterruptedException e) {
                            CallController.this.logger.error("wait error [" + e.getMessage() + "]");
                            break;
                        }
                    }

                    // Every case continues the inner loop, so the queue is emptied before
                    // audioRouted2 is read again. Unknown states are dropped.
                    switch(displayEvent.state) {
                        case 1001: {
                            this.forwardCallInfo(displayEvent.callInfo);
                            continue;
                        }
                        case 1002: {
                            this.forwardMediaEvent(displayEvent.flags);
                            continue;
                        }
                        case 1003: {
                            this.forwardStringList(displayEvent.names);
                            continue;
                        }
                        default: {
                            continue;
                        }
                    }
                }
            }

            CallController.this.eventQueue2 = null;
        }

        public void forwardCallInfo(ControllerState2 state) {
            CallController.this.mainController.notifyTelStateChange(state);
        }

        public void forwardMediaEvent(int event) {
            CallController.this.mainController.notifyError(event);
        }

        public void forwardStringList(ArrayList<String> list) {
            CallController.this.mainController.notifyBluetoothDeviceDiscoveryFinish(list, CallController.this.currentCall);
        }
    }

    class CallActionHandler extends Thread {
        boolean running = false;
        boolean answerFlag = false;
        /**
         * new Handler() binds to the Looper of the constructing thread, so this object must be
         * created on a thread that has one. Overlay tasks run there in the order posted.
         */
        android.os.Handler handler = new android.os.Handler();
        WindowManager windowManager = null;
        View overlayView = null;
        /** The outer controller, for the overlay and timer tasks that run on behalf of this thread. */
        final CallController callController = CallController.this;

        private CallActionHandler() {
            super();
        }

        /**
         * For counts 0 and 6, a removal task is always posted ahead of the add task on the same
         * handler.
         */
        private void onScreenLock() {

            if(CallController.this.attemptCount == 0 ||
                    CallController.this.attemptCount == 6) {
                onScreenUnlock();

                logger.trace("Screen Lock.");
                this.handler.post(new AddOverlayTask(this));
            }
            if(CallController.this.attemptCount == 5 ||
                    CallController.this.attemptCount == 7) {

                CallController.this.releaseScreenDimLock();
                CallController.this.acquireProximityWakeLock();
            } else if(CallController.this.attemptCount == 6) {

                // For count 6, onScreenUnlock has just swapped proximity for dim (when
                // windowManager is set), and this swaps back, so the proximity lock ends up held.
                CallController.this.releaseScreenDimLock();
                CallController.this.acquireProximityWakeLock();
            }
        }

        private void onScreenUnlock() {
            if(CallController.this.attemptCount == 0 ||
                    CallController.this.attemptCount == 6) {

                CallController.this.logger.trace("Screen UnLock.");
                this.handler.post(new RemoveOverlayTask(this));
            }

            if(CallController.this.attemptCount == 5 ||
                 CallController.this.attemptCount == 7) {

                CallController.this.releaseProximityLock();
                CallController.this.acquireScreenDimWakeLock();
            } else if(CallController.this.attemptCount == 6) {
                // For count 6, the wake-lock swap happens only while windowManager is set.
                if(windowManager != null) {
                    CallController.this.releaseProximityLock();
                    CallController.this.acquireScreenDimWakeLock();

                }
            }
        }

        private int setAudioPort() {
            PositionInfo ports = new PositionInfo();
            // Returns 1 only when removeTrack reports 1; any other result or a RemoteException
            // gives 0.
            ports.startMs = CallController.this.audioPort;
            ports.endMs = CallController.this.audioPortRtcp;
            try {
                CallController.this.logger.info("media setAudioPort[" + ports.startMs + "-" + ports.endMs + "]");
                int result = CallController.this.mediaController.setAudioPort(ports);
                if (result != 1) {
                    CallController.this.logger.warn("media setAudioPort error [" + result + "]");
                    return 0;
                }
            } catch (RemoteException e) {
                CallController.this.logger.error("media setAudioPort error [" + e.getMessage() + "]");
                return 0;
            }

            return 1;
        }

        private void rescueAudioRoute() {
            // The speakerphone is forced off only when flagT is 0, the speaker flag is off and
            // audioRoute is 3.
            if((CallController.this.callState.audioDevice == 0) &&
                    !CallController.this.speakerOn &&
                    CallController.this.callContext.configData.audioRoute == 3) {

                CallController.this.logger.info("AudioRescueProcessA-3(speakerphone off)");
                CallController.this.audioRouter.setSpeakerphoneOff();
            }

        }

        private int setVideoPort() {
            // If range.start is not below range.end, no pair is tried and 0 is returned. A
            // RemoteException ends the search at once instead of trying the next pair.
            int lineMaxRtpPort = CallController.this.callContext.loginConfigData.audioConfig.tertiaryPort.max;
            PositionInfo ports = new PositionInfo();
            ports.startMs = CallController.this.callContext.loginConfigData.audioConfig.tertiaryPort.min;
            ports.endMs = ports.startMs + 1;
            // try successive RTP/RTCP port pairs until the media engine accepts one
            while(ports.startMs < lineMaxRtpPort) {
                try {
                    CallController.this.logger.info("media setVideoPort[" + ports.startMs + "-" + ports.endMs + "]");
                    int result = CallController.this.mediaController.addTrack(ports);
                    if (result == 1) {
                        break;
                    }

                    CallController.this.logger.warn("media setVideoPort error [" + result + "]");

                } catch (RemoteException e) {
                    CallController.this.logger.error("media setVideoPort error [" + e.getMessage() + "]");
                    return 0;
                }
                // Ports advance by two, so an even start gives even/odd pairs. For example, a
                // range of 5004 to 5010 tries 5004-5005, 5006-5007 and 5008-5009, then fails.
                ports.startMs = ports.startMs + 2;
                ports.endMs = ports.startMs + 1;
            }

            if(ports.startMs >= lineMaxRtpPort) {
                CallController.this.logger.error("media setVideoPort no success error");
                return 0;
            }

            // The accepted pair is kept: the first port goes to callFlagB and the second to
            // lastErrorCode.
            CallController.this.callFlagB = ports.startMs;
            CallController.this.lastErrorCode = ports.endMs;
            CallController.this.logger.trace("video port[" + CallController.this.callFlagB + "][" + CallController.this.lastErrorCode + "]");

            return 1;
        }

        private void logWifiConfiguration() {
            WifiManager wifiManager = (WifiManager) CallController.this.mainController.getSystemService("wifi");
            if (wifiManager == null) {
                CallController.this.networkLogger.error("Get WifiConfiguration is fail, because WifiManager is null.");
                return;
            }
            // A null list is logged and ends the dump; null entries are skipped.
            List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
            if (configuredNetworks == null) {
                CallController.this.networkLogger.error("Get WifiConfiguration is fail, because WifiManager.getConfiguredNetworks() is null.");
                return;
            }

            CallController.this.networkLogger.info("SSID\tBSSID\tStatus\tNetworkID\tis Hidden SSID");
            try {
                for (WifiConfiguration configuration: configuredNetworks) {
                    if (configuration != null) {
                        CallController.this.networkLogger.info(configuration.SSID + "\t" + configuration.BSSID + "\t" + configuration.status + "\t" + configuration.networkId + "\t" + configuration.hiddenSSID);
                    }
                }
            } catch (Exception e) {
                CallController.this.networkLogger.error("WifiConfiguration ", e);
            }
        }

        private ChannelMix buildMixerConfig(MediaDescription2 description) {
            ChannelMix mix = new ChannelMix();
            mix.cryptoSuite = description.audio.cryptoSuite;
            mix.srcKeySalt = description.audio.srcKeySalt;
            mix.dstKeySalt = description.audio.dstKeySalt;
            // priority is 1 only when the suite and both key salts are non-null and non-empty.
            // description and description.audio must be non-null.
            if (mix.cryptoSuite != null &&
                    (!mix.cryptoSuite.isEmpty()) &&
                    mix.srcKeySalt != null &&
                    (!mix.srcKeySalt.isEmpty()) &&
                    mix.dstKeySalt != null &&
                    (!mix.dstKeySalt.isEmpty())) {

                CallController.this.callInfo.priority = 1;
            } else {
                CallController.this.callInfo.priority = 0;
            }
            return mix;
        }

	/**
	 * Returns false when no login profile is loaded.
	 */
	private boolean isActivationValid() {
		ProfileData profileData = callContext.loginProfile;

		if(profileData == null) {
			logger.error("profileData is null");
			return false;
		}

		int termCode = 0;
		// Slot 1 reads the main terminal code; any other slot reads the secondary one.
		int activeSlot = CallController.this.redundantType;
		if(activeSlot== 1){
			termCode = callContext.loginProfile.recordSettings.protocol;
		}else{
			termCode = callContext.loginProfile.recordSettings.ttl;
		}
		boolean ok = false;
		// Each of the three settings checks can only set ok to true, never back to false, so one
		// match wins even when another check logs an error. Example: server 1, account 1 and
		// termCode 2 pass the first check, and the error logged by the second does not undo it.
		if(1 == callContext.loginConfigData.callSettings.optionB) {
			if(1 == termCode) {
				logger.error("login profile activationInfo SV85/95 -- sv error");
			}else{
				ok = true;
			}
		}else{
			if(1 == termCode) {
				ok = true;
			}
		}
		if(1 == callContext.loginConfigData.callSettings.optionC) {
			if(2 == termCode) {
				logger.error("login profile activationInfo SV83/93 -- sv error");
			}else{
				ok = true;
			}
		}else{
			if(2 == termCode) {
				ok = true;
			}
		}
		if(1 == callContext.loginConfigData.callSettings.optionD) {
			if(3 == termCode) {
				logger.error("login profile activationInfo AspireUX -- sv error");
			}else{
				ok = true;
			}
		}else{
			if(3 == termCode) {
				ok = true;
			}
		}
		
		// Interval 0 with login mode 2 is accepted whatever the terminal code.
		if(0 == callContext.loginConfigData.callSettings.optionA &&
				2 == callContext.loginProfile.userInfo.usePhoneMode) {
			ok = true;
		}

		return ok;
	}

	/**
	 * Tries every port pair in the secondary range and keeps the first successful one as
	 * audioPort/audioPortRtcp. Returns 1 if any bind returned 1. Returns 0 if none did, or at once
	 * on RemoteException, which aborts the scan.
	 */
	private int bindAudioPorts() {

		int maxPort = callContext.loginConfigData.audioConfig.secondaryPort.max;
		PositionInfo portRange = new PositionInfo();
		portRange.startMs = callContext.loginConfigData.audioConfig.secondaryPort.min;
		portRange.endMs = portRange.startMs + 1;
		// The scan is capped at 20 ports from the start. Example: mode 5000, level 5100 lowers the
		// limit to 5019, so pairs 5000/5001 through 5018/5019 are tried, ten binds in all.
		if( maxPort - portRange.startMs >= 20 ) {
			maxPort = portRange.startMs + 19;
			logger.warn("audio port range is over");
		}

		int		ret = 0;
		int		audioPortCount = 0;
		while( portRange.startMs <= maxPort ) {
			try {
				logger.info("media bindAudioPort[" + portRange.startMs + "-" + portRange.endMs + "]");

			    ret = mediaController.skipTo(portRange.startMs);
			    
				if( 1 == ret ) {
					if( audioPortCount == 0 ) {
						audioPort = portRange.startMs;
						audioPortRtcp = portRange.endMs;
					}
					audioPortCount++;
					logger.trace("audio bind port[" + portRange.startMs + "]");
				}
				else {
					logger.warn("media bindAudioPort error [" + ret + "]");
				}
			}
			catch( RemoteException e ) {
				logger.error("media bindAudioPort error [" + e.getMessage() + "]");
				return 0;
			}

			// Ports advance in pairs: RTP on the start port, RTCP on start + 1.
			portRange.startMs += 2;
			portRange.endMs = portRange.startMs + 1;
		}

		if( audioPortCount == 0 ) {
			logger.error("audio bind port is not found error");
			return 0;
		}

		return 1;
	}

	/**
	 * Moves to the first pair other than the current audioPort that binds. If none does, the
	 * current pair is bound again so audio keeps a port. Returns 0 only when that also fails or
	 * the media service throws.
	 */
	private int rotateAudioPort() {
		int maxPort = callContext.loginConfigData.audioConfig.secondaryPort.max;
		PositionInfo portRange = new PositionInfo();
		portRange.startMs = callContext.loginConfigData.audioConfig.secondaryPort.min;
		portRange.endMs = portRange.startMs + 1;
		if( maxPort - portRange.startMs >= 20 ) {
			maxPort = portRange.startMs + 19;
			logger.warn("audio port range is over");
		}

		// ローテーションする
		int ret = 0;
		while( portRange.startMs <= maxPort ) {
			if( audioPort != portRange.startMs ) {
				try {
					logger.info("media bindAudioPort[" + portRange.startMs + "-" + portRange.endMs + "]");

				    ret = mediaController.skipTo(portRange.startMs);

					if( 1 == ret ) {
						break;		// ローテーションできたので抜ける
					}
					else {
						logger.warn("media bindAudioPort error [" + ret + "]");
					}
				}
				catch( RemoteException e ) {
					logger.error("media bindAudioPort error [" + e.getMessage() + "]");
					return 0;
				}
			}

			portRange.startMs += 2;
			portRange.endMs = portRange.startMs + 1;
		}

		// True only when the loop ran out without a break; a successful break always leaves
		// startMs inside the range.
		if( portRange.startMs > maxPort ) {
			// 次に bind するポートが無い
			logger.warn("port rotation fail");

			try {
				// すでにbindされているポートを再設定する
				portRange.startMs = audioPort;
				portRange.endMs = audioPortRtcp;
				logger.info("media bindAudioPort[" + portRange.startMs + "-" + portRange.endMs + "]");

				ret = mediaController.skipTo(portRange.startMs);

				if( 1 != ret ) {
					logger.warn("media bindAudioPort error [" + ret + "]");
				}
			}
			catch( RemoteException e ) {
				logger.error("media bindAudioPort error [" + e.getMessage() + "]");
				return 0;
			}

			if( 1 != ret ) {
				// 既存ポートも再設定できない
				logger.error("media bindAudioPort no success error");
				return 0;
			}
		}

		// After the fallback rebind these are the old values, so audioPort stays the same.
		audioPort = portRange.startMs;
		audioPortRtcp = portRange.endMs;
		logger.trace("audio port[" + audioPort + "][" + audioPortRtcp + "]");
		return 1;
	}

	/**
	 * Returns 1 only when none of the primary, secondary and tertiary port ranges touch each
	 * other, and 0 at the first touching endpoint.
	 */
	private int checkPortOverlap() {
		int ap1Type;
		int ap1Option;

		// AP2
		int ap2Type;
		int ap2Option;

		// AP3
		int ap3Type;
		int ap3Option;

		ap1Type = callContext.loginConfigData.audioConfig.primaryPort.min;
		ap1Option = callContext.loginConfigData.audioConfig.primaryPort.max;

		ap2Type = callContext.loginConfigData.audioConfig.secondaryPort.min;
		ap2Option = callContext.loginConfigData.audioConfig.secondaryPort.max;

		ap3Type = callContext.loginConfigData.audioConfig.tertiaryPort.min;
		ap3Option = callContext.loginConfigData.audioConfig.tertiaryPort.max;
		
		ArrayList<Integer> ssrc_lists = new ArrayList<Integer>();
		ssrc_lists.add(ap2Type);
		ssrc_lists.add(ap2Option);
		ssrc_lists.add(ap3Type);
		ssrc_lists.add(ap3Option);
		
		for( int i=0; i<ssrc_lists.size(); i++ ) {
			// A value v counts as touching this range when type + 1 <= v <= option + 1, and each
			// range is tested against both endpoints of the other two. Example: primary mode 5000,
			// level 5019 and secondary mode 5020 gives 5020 <= 5020, so 0 is returned.
			if( (ap1Type <= (ssrc_lists.get(i) - 1)) && (ssrc_lists.get(i) <= (ap1Option + 1)) ) {
				return 0;
			}
		}

		ssrc_lists.clear();
		ssrc_lists.add(ap2Type);
		ssrc_lists.add(ap2Option);
		ssrc_lists.add(ap1Type);
		ssrc_lists.add(ap1Option);
		
		for( int i=0; i<ssrc_lists.size(); i++ ) {
			if( (ap3Type <= (ssrc_lists.get(i) - 1)) && (ssrc_lists.get(i) <= (ap3Option + 1)) ) {
				return 0;
			}
		}

		ssrc_lists.clear();
		ssrc_lists.add(ap3Type);
		ssrc_lists.add(ap3Option);
		ssrc_lists.add(ap1Type);
		ssrc_lists.add(ap1Option);
		
		for( int i=0; i<ssrc_lists.size(); i++ ) {
			if( (ap2Type <= (ssrc_lists.get(i) - 1)) && (ssrc_lists.get(i) <= (ap2Option + 1)) ) {
				return 0;
			}
		}

		return 1;
	}

	/**
	 * Recovery is off when config is missing, the retry count is 0, or the restore flag for the
	 * active slot is not 1.
	 */
	private boolean restoreWifi() {
		// Wi-Fiの復帰
		if(callContext.loginConfigData == null || callContext.loginProfile == null) {
		    //--   ConfigDataが取得できていない
			return false;
		}
		
		//-- サービス設定のリトライカウントで判断する
		if(callContext.loginConfigData.serviceConfig.autoWiFiRestore == 0)
		{
			//--   wifi復旧しない
			return false;
		}

		if(redundantType == 1){
			if(1 != callContext.loginProfile.recordSettings.transport) {
				return false;
			}
		}else{
			if(1 != callContext.loginProfile.recordSettings.backupTransport) {
				return false;
			}
		}
		WifiManager wfMgr = (WifiManager) mainController.getSystemService(mainController.WIFI_SERVICE);
        // Returns true only when Wi-Fi was off and enabling was requested. An already enabled
        // radio returns false.
        if( false == wfMgr.isWifiEnabled() ) {
			// Wi-Fi OFFだったら無線LANに再接続する
			logger.trace("Wi-Fi restore");
			switchWifi(true);
			return true;
        }
        return false;
	}

	private boolean detectNetworkChange() {
		boolean netchg = false;

		// 現在のネットワーク状態取得
		ControllerState networkState = checkNetworkInterfaces();

		// 保持ネットワーク状態比較
		String str1 = "["
				+ ((CallController.this.networkState.selectedIndex == 1) ? "Wi-Fi"
						: ((CallController.this.networkState.selectedIndex == 0) ? "3G/LTE" : "Other"))
				+ "" + "(" + CallController.this.networkState.selectedIndex + ")]";
		str1 += " -> [" + ((networkState.selectedIndex == 1) ? "Wi-Fi" : ((networkState.selectedIndex == 0) ? "3G/LTE" : "Other")) + "" + "(" + networkState.selectedIndex + ")]";
		networkLogger.trace(str1);

		// The fresh state is only compared here; this method does not store it in networkState.
		if( networkState.selectedIndex != CallController.this.networkState.selectedIndex ) {
			networkLogger.trace("Not same NW useType[" + CallController.this.networkState.selectedIndex + " -> " + networkState.selectedIndex + "], [Network change] usedType");
			netchg = true;
		}
		else {
			ControllerState.StateInfo network1 = null;
			String str = "Same NW useType";
			// Index 1 compares activeState (Wi-Fi) and index 0 compares idleState (3G/LTE). Other
			// types only log.
			if( networkState.selectedIndex == 1 ) {
				str += " (Wi-Fi)";
				network1 = networkState.activeState;

				ControllerState.StateInfo network2 = CallController.this.networkState.activeState;
				if( network1.connected != network2.connected ) {
					logger.trace("[Network change] isConnected");
					netchg = true;
				}
				if( network1.detail != null ) {
					if( network2.detail != null ) {
						if( network1.detail.equals(network2.detail) == false ) {
							logger.trace("[Network change] ipAddress. (" + CallController.this.networkState.activeState.detail + " -> " + networkState.activeState.detail + ")");
							netchg = true;
						}
					}
					else {
						logger.trace("[Network change] ipAddress. (null -> " + networkState.activeState.detail + ")");
						netchg = true;
					}
				}
				else {
					if( CallController.this.networkState.activeState.detail != null ) {
						logger.trace("[Network change] ipAddress. (" + CallController.this.networkState.activeState.detail + " -> null)");
						netchg = true;
					}
				}
			}
			else if( networkState.selectedIndex == 0 ) {
				str += " (3G/LTE)";
				network1 = networkState.idleState;

				ControllerState.StateInfo network2 = CallController.this.networkState.idleState;
				if( network1.connected != network2.connected ) {
					logger.trace("[Network change] isConnected");
					netchg = true;
				}
				if( network1.detail != null ) {
					if(network2.detail != null) {
						if( network1.detail.equals(network2.detail) == false ) {
							logger.trace("[Network change] ipAddress. (" + CallController.this.networkState.idleState.detail + " -> " + networkState.idleState.detail + ")");
							netchg = true;
						}
					}
					else {
						logger.trace("[Network change] ipAddress. (null -> " + networkState.idleState.detail + ")");
						netchg = true;
					}
				}
				else {
					if( CallController.this.networkState.idleState.detail != null ) {
						logger.trace("[Network change] ipAddress. (" + CallController.this.networkState.idleState.detail + " -> null)");
						netchg = true;
					}
				}
			}
			else {
				str += " (Other)";
			}

			networkLogger.info(str);

			if( netchg == false ) {
				if( isCallConnected() == true ) {
					isWakeLockSupported();
				}
			}
		}

		// Link Local Addressチェック
		if( networkState.selectedIndex == 1 ) {

			// On Wi-Fi, a link-local address counts as a change even when nothing else differed.
			if (isLinkLocalAddress(networkState.activeState.detail)) {
				networkLogger.error("[Network change] new IP Address is Link Local Address.");
				netchg = true;
			}
		}

		return netchg;
	}

	private boolean checkAccessPoint() {
		boolean netchg = false;

		WifiInfo wifiInfo = currentWifiInfo();

		if( wifiInfo != null ) {
			String ssid = wifiInfo.getSSID();
			if( ssid != null ) {
				// Android reports the SSID wrapped in double quotes; they are stripped before it
				// is compared or stored.
				ssid = ssid.replace("\"", "");
			}
			String bssid = wifiInfo.getBSSID();
			networkLogger.trace("Now connection AP.\t" + ssid + "\t" + bssid + "\t" + wifiInfo.getNetworkId());

			if( bssid != null ) {
				if( bssid.equals(accountId) == false ) {
					networkLogger.trace("BSSID is changed [" + accountId + "]\t->\t[" + bssid + "]");

					// With no remembered BSSID, as on the first association, sendCommand2201 is
					// skipped but the change is still reported.
					if( accountId != null ) {
						sendCommand2201();
					}
					netchg = true;
				}
				else {
					networkLogger.trace("BSSID is same [" + accountId + "]\t->\t[" + bssid + "]");
				}

				// The BSSID is remembered whenever one is reported, even when the SSID below is
				// rejected.
				accountId = bssid;

				// Placeholder SSIDs and an all-zero BSSID leave the previous connectedSsid in
				// place.
				if( ssid != null &&
						"0x".equals(ssid) == false &&
						"<unknown ssid>".equals(ssid) == false &&
						"00:00:00:00:00:00".equals(accountId) == false ) {
					networkLogger.trace("Set mySSID [" + ssid + "]");
					connectedSsid = ssid;
				}
				else {
					networkLogger.trace("SSID is null or unknown or BSSID is 0[" + ssid + "]");
				}
			}
			else {
				try {
					networkLogger.trace("BSSID is null [" + accountId + "]\t--\t[" + bssid + "]");
				}
				catch( Exception e ) {
				}
			}
		}
		else {
			networkLogger.trace("Not connection AP.");
		}

		return netchg;
	}

	private int checkIpAddress() {
		int result = 1;

		logger.trace("#_# getIPAddress Start.");

		String ip = findLocalIpAddress();

		// When no usable address is found, the negative error code is returned instead of 1.
		if( ip == null ) {
			result = -2147482816;
			logger.trace("#_# getIPAddress End. (Error)");
		}
		else {
			logger.trace("#_# getIPAddress End.");
		}

		return result;
	}

	/**
	 * Matches on the text prefix only; null is never link-local.
	 */
	private boolean isLinkLocalAddress(String ipAddress) {
		// 169.254.x.x (Link Local Address) か判定
		if (ipAddress != null && ipAddress.startsWith("169.254")) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the chosen IPv4 address, or null when none qualifies or enumeration throws.
	 * localAddress is written at every pick, not only at the end.
	 */
	private String findLocalIpAddress() {
		try {
			boolean bVpn = false;

			logger.trace("#_# useVpn          [" + callContext.loginProfile.recordSettings.registerMode  + "]");
			logger.trace("#_# useVpn_secondary[" + callContext.loginProfile.recordSettings.backupExpires + "]");

			if( 1 == callContext.loginProfile.recordSettings.registerMode ) {
				bVpn = true;
			}
			// For slot 2 the secondary flag replaces the primary one entirely, so useVpn has no
			// effect there.
			if( 2 == redundantType ) {
				logger.trace("#_# useVpn Secondary");
				if( 1 == callContext.loginProfile.recordSettings.backupExpires ) {
					bVpn = true;
				}
				else {
					bVpn = false;
				}
			}
			logger.trace("#_# useVpn ?        [" + bVpn + "]");

			boolean bWifiCollect = false;
			boolean bVpnCollect = false;

			Enumeration<NetworkInterface> interfaceEnum = NetworkInterface.getNetworkInterfaces();
			String ip = null;
			while( interfaceEnum.hasMoreElements() ) {
				NetworkInterface networkIF = interfaceEnum.nextElement();
				Enumeration<InetAddress> addresses = networkIF.getInetAddresses();
				if( addresses == null ) {
					continue;
				}
				while( addresses.hasMoreElements() ) {
					InetAddress inetAddress = addresses.nextElement();
					String addr = inetAddress.getHostAddress();
					// Loopback, the unspecified address and any address containing a colon (IPv6)
					// are never chosen.
					if( addr != null &&
							("127.0.0.1".equals(addr) == false) &&
							("0.0.0.0".equals(addr) == false) &&
							(addr.indexOf(":") < 0) ) {
						// v4のみとする

						String strIF = networkIF.getName().toLowerCase();
						logger.trace("#_# I/F [" + strIF + "]");

						// Link Local Addressか判定
						if (isLinkLocalAddress(addr)) {
							logger.trace("#_# Not Set My NW IP Address[" + addr + "]");
							continue;
						}

						// Tunnel and PPP interfaces win over wlan and others, but only when VPN is
						// enabled for the active slot. This branch does not check bWifiCollect, so
						// a VPN address seen after a wlan address replaces it.
						if( strIF.startsWith("tun") ||
								strIF.startsWith("ppp") ||
								strIF.startsWith("tap") ) {
							logger.trace("#_# VPN I/F [" + bVpn + "]");
							if( bVpn == false ) {
								logger.trace("#_# Skip MyAddress[" + addr + "] is [" + strIF + "] I/F");
								continue;
							}
							logger.trace("#_# Set My NW IP Address[" + addr + "](VPN)");
							localAddress = addr;
							ip = localAddress;
							bVpnCollect = true;
							continue;
						}

						if( strIF.startsWith("wlan") ) {
							if( bVpn && bVpnCollect ) {
								// wlanアドレスよりも VPNアドレスを優先する
								logger.trace("#_# Skip MyAddress[" + addr + "] is [" + strIF + "] I/F");
								continue;
							}
							logger.trace("#_# Set My NW IP Address[" + addr + "] (Wi-Fi)");
							localAddress = addr;
							ip = localAddress;
							bWifiCollect = true;
							continue;
						}

						logger.trace("Other I/F [" + strIF + "]");

						// An address on any other interface is kept only until a wlan or VPN
						// address turns up. Within one class, the interface enumerated last wins.
						if( bWifiCollect || bVpnCollect ) {
							// wlanアドレス、もしくは VPNアドレスを優先する
							logger.trace("#_# Skip MyAddress[" + addr + "] Wi-Fi[" + bWifiCollect + "] VPN[" + bVpnCollect + "]");
							continue;
						}
						logger.trace("#_# Set My NW IP Address[" + addr + "] (Other)");
						localAddress = addr;
						ip = localAddress;
						continue;
					}
					logger.warn("#_# Skip MyAddress[" + addr + "]");
				}
			}
			return ip;
		}
		catch( SocketException e )
		{
			logger.error("getNetworkInterfaces error (SocketException) [" + e.getMessage() + "]");
		}
		catch( NullPointerException e )
		{
			logger.error("getNetworkInterfaces error (NullPointerException) [" + e.getMessage() + "]");
		}
		return null;
	}

        /**
         * 転送のため通話を保留する.<br>
         * 発信種別が転送発信の場合は転送発信を行う。
         * 
         * @return 1:受付 0:エラー
         */
        public int holdCallForTransfer() {

            if (!isLoggedIn()) {
                logger.error(describeLoginError());
                postErrorEvent(-2147478783);
                return 0;
            }

            // A transfer dial type skips the holdState 5 check below, because dialTransfer also
            // accepts holdState 2.
            if (callState.dialType == 2) {
                return dialTransfer();
            }

            if (callState.callStatus != 5) {
                logger.error("call states error [" + callState.callStatus + "]");
                postErrorEvent(-2147478783);
                return 0;
            }

            synchronized (stateLock) {
                logger.trace("change telState call transfer dial wait");
                // The state moves to 11 before the SIP hold request so that the posted state
                // already shows the wait; if SIP returns nonzero it goes back to 5 and an error is
                // queued. On RemoteException the state stays 11 and 1 is still returned.
                callState.callStatus = 11;
            }
            postTelStateEvent(3);

            String CallId = callId;

            try {
                logger.info("sip holdCall[true][" + CallId + "][0][0]");
                int result = sipController.setCodec(true, CallId, 0, 0);

                if (result != 0) {
                    logger.error("sip holdCall error [" + result + "]");
                    synchronized (stateLock) {
                        logger.trace("change telState call connect");
                        callState.callStatus = 5;
                    }
                    queueTelState(3, -2147478782);
                }

            } catch (RemoteException e) {
                logger.error("sip holdCall error [" + e.getMessage() + "]");
            }
            return 1;
        }

        /**
         * 転送発信を行う.<br>
         * 通話中からの場合は通話を保留する。
         * 
         * @return 1:受付 0:エラー
         */
        public int dialTransfer() {

            if (!isLoggedIn()) {
                logger.error(describeLoginError());
                postErrorEvent(-2147478783);
                return 0;
            }

            if (callState.dialType != 2) {
                logger.error("call dialType error [" + callState.dialType + "]");
                postErrorEvent(-2147478783);
            }

            if (callState.callStatus != 2 && callState.callStatus != 5) {
                logger.error("call states error [" + callState.callStatus + "]");
                postErrorEvent(-2147478783);
                return 0;
            }

            // True when the transfer starts from an active call (holdState 5) and false when it
            // starts from dialing (holdState 2); only the active case needs the PHS hold and the
            // hold tone.
            boolean b = (callState.callStatus != 2);

            synchronized (stateLock) {
                logger.trace("change telState call transfer dial");
                callState.callStatus = 12;
                callInfo.endTime = 0;
                // holdStartTime uses the uptime clock, so wall-clock changes during the transfer
                // do not affect the elapsed time.
                holdStartTime = SystemClock.elapsedRealtime();
                audioPending = false;
                if (b) {
                    flagRa = false;
                } else {
                    flagRa = true;
                }
            }

            // The current account fields are copied into the held* fields before the transfer call
            // can change telState.
            callerId = callState.peerNumber;
            callerName = callState.historyName;
            statusText2 = callState.historyNumber;
            calleeNumber = callState.peerUri;
            callId2 = callState.peerName;

            if (b) {
                try {
                    logger.info("phs holdRequest(true)");
                    phsController.setEnabled(true);
                } catch (RemoteException e) {
                    logger.error("phs holdRequest error [" + e.getMessage() + "]");
                }

                ToneController.startTone(1, mediaController, callContext, logger);
            }

            if (callContext.loginProfile.audioSettings.incoming == 1) {
                notifier.showNotification(2, 2, 12, callState.peerNumber,
                        callState.historyName, 0, true);
            }
            postTelStateEvent(3);

            return 1;
        }

        /**
         * Wi-Fiスキャンを行う.
         * 
         * @return 1:受付 0:エラー
         */
        public int startWifiScan() {

            // With no call state yet, the request counts as accepted but no scan is started.
            if (callState == null) {
                return 1;
            }

            // A scan is allowed only when ready to call, talking or ringing.
            if (!isCallConnected() && !isTalkingState() && !isIncomingState()) {
                logger.error(describeLoginError());
                return 0;
            }

            logger.trace("[Wi-Fi Scan] Wi-Fi Scan.");
            audioRouter.startWifiScan();
            return 1;
        }

        /**
         * 保留音テストを停止する.
         * 
         * @return 1:受付 0:エラー
         */
        public int stopHoldTone() {

            if (callState.holdToneTestState != 1) {
                logger.warn("testHoldtone states error");
                return 0;
            }

            ToneController.stopTone(6, mediaController, logger);
            uninitMediaAudio();

            synchronized (stateLock) {
                logger.trace("change telState holdtone test off");
                callState.holdToneTestState = 0;
            }
            postTelStateEvent(15);

            return 1;
        }

        /**
         * IM着信音を停止する.
         */
        public void stopIncomingRingtone() {

            // The pending stop thread is interrupted first so it cannot enqueue a stop event after
            // this manual stop; an interrupted thread returns without touching the field, so it is
            // cleared here.
            if (delayedClearThread != null) {
                logger.info("stop imRingtoneStopThread");
                delayedClearThread.interrupt();
                delayedClearThread = null;
            }

            if (callState == null) {
                logger.error("telState is null error");
                return;
            }

            if (!connected) {
                logger.info("im ringtone is stop");
                return;
            }

            // The flag is cleared before the remaining checks, so a repeated call returns early
            // even when the ringer was left running.
            connected = false;
            
            // The ringer is left running while a call is ringing (holdState 3) or while the VM
            // ringtone still plays, since it is shared with them.
            if (callState.callStatus == 3) {
                logger.info("call states incoming ring");
                return;
            }

            if (callWaiting) {
                logger.info("vm ringtone is playing");
                return;
            }

            logger.info("ringtone test stop");
            ringtonePlayer.stopRingtone();

            // In states 0 and 19 the audio mode is recalculated; in any other call state the
            // call's own audio device is restored.
            if (callState.callStatus == 0 || callState.callStatus == 19) {
                updateAudioMode();

            } else {
                changeAudioDevice(callState.audioDevice, false);
            }
            logger.trace("change audio device[" + callState.audioDevice + "]");
            setVolume(callState.audioDevice);
            logger.info("vibrate test stop");
            vibrator.stopThread();
            logger.info("lec test stop");
            notifier.showNotification(-1, callState.loginState, callState.callStatus,
                    callState.peerNumber, callState.historyName, 0, false);
        }

        /**
         * LEDテストを停止する.
         * 
         * @return 1:受付 0:エラー
         */
        public int stopLedTest() {

            if (callState.ledTestState != 1) {
                logger.warn("testLed states error");
                return 0;
            }

            notifier.showNotification(1, callState.loginState, 0, "", "", 0,
                    false);

            synchronized (stateLock) {
                logger.trace("change telState led test off");
                callState.ledTestState = 0;
            }
            postTelStateEvent(14);

            return 1;
        }

        /**
         * 通話録音を停止する.
         * 
         * @return 1:受付 0:エラー
         */
        public int stopRecording() {

            if (!isLoggedIn()) {
                logger.error(describeLoginError());
                postErrorEvent(-2147475424);
                return 0;
            }

            if (callState.callStatus == 0) {
                logger.error("call states error [" + callState.callStatus + "]");
                postErrorEvent(-2147475424);
                return 0;
            }

            // Media is told to stop only while recording is active (pollInterval 1 and
            // recordingState 1); a return of 1 moves both states to paused.
            if (callState.recordingState == 1 && recordState == 1) {
                try {
                    logger.info("media stopRec[1]");
                    int rval = mediaController.getTrackType(1);
                    if (rval == 1) {
                        recordState = 2;

                        synchronized (stateLock) {
                            logger.trace("change telState rec pause");
                            callState.recordingState = 2;
                        }
                    } else {
                        logger.error("media stopRec error [" + rval + "]");
                    }

                } catch (RemoteException e) {
                    logger.error("media stopRec error [" + e.getMessage() + "]");
                }
            }

            // If pollInterval is still 1 the stop failed, so an error event is posted, yet 1 is
            // returned either way. If recording was not active, only the state event is posted.
            if (callState.recordingState != 1) {
                postTelStateEvent(4);

            } else {
                postErrorEvent(-2147475424);
            }
            return 1;
        }

        /**
         * 実行中の各テストを停止する.
         * 
         */
        public void stopAllTests() {
            // Flags are reset without stateLock and without posting a state event; the LED test is
            // only marked off.
            if (callState.ringtoneTest == 1) {
                logger.info("ringtone test stop");
                ringtonePlayer.stopRingtone();
                callState.ringtoneTest = 0;
            }

            if (callState.vibrateTestState == 1) {
                logger.info("vibrate test stop");
                vibrator.stopThread();
                callState.vibrateTestState = 0;
            }

            if (callState.ledTestState == 1) {
                logger.info("lec test stop");
                callState.ledTestState = 0;
            }

            if (callState.holdToneTestState == 1) {
                logger.info("holdtone test stop");

                try {
                    logger.info("media stopPlayTone[6]");
                    int rval = mediaController.getTrackInfo(6);
                    if (rval != 1) {
                        logger.error("media stopPlayTone error [" + rval + "]");
                    }
                } catch (RemoteException e) {
                    logger.error("media stopPlayTone error [" + e.getMessage() + "]");
                }
                callState.holdToneTestState = 0;
            }
        }

        /**
         * 着信音テストを停止する.
         * 
         * @return 1:受付 0:エラー
         */
        public int stopRingtoneTest() {

            if (callState.ringtoneTest != 1) {
                logger.warn("testRingtone states error");
                return 0;
            }

            ringtonePlayer.stopRingtone();
            updateAudioMode();

            synchronized (stateLock) {
                logger.trace("change telState ringtone test off");
                callState.ringtoneTest = 0;
            }
            postTelStateEvent(12);

            return 1;
        }

        /**
         * バイブレーションテストを停止する.
         * 
         * @return 1:受付 0:エラー
         */
        public int stopVibrationTest() {

            if (callState.vibrateTestState != 1) {
                logger.warn("testVibration states error");
                return 0;
            }

            vibrator.stopThread();

            synchronized (stateLock) {
                logger.trace("change telState vibrate test off");
                callState.vibrateTestState = 0;
            }
            postTelStateEvent(13);

            return 1;
        }

        /**
         * 状態遷移通知イベントを登録する.
         * 
         * @param event
         *            イベント
         * @param phoneNum
         *            phoneNumber
         */
        public void postTelState(int event, String phoneNum) {

            StateHolder data = new StateHolder();
            data.state = 1001;

            try {
                // The event carries a clone so that later changes to telState do not alter the
                // queued snapshot; connectState and phoneNumber are set on the copy only. If
                // cloning fails, callInfo stays null and the holder is still queued.
                data.callInfo = callState.clone();
                data.callInfo.eventType = event;
                data.callInfo.phoneNumber = phoneNum;
            } catch (CloneNotSupportedException e) {
                logger.error("telState clone error [" + e.getMessage() + "]");
            }

            synchronized (queueLock) {
                // With no queue the event is dropped; otherwise notifyAll wakes any consumer
                // waiting on eventQueueLock.
                if (null != eventQueue2) {
                    eventQueue2.offer(data);
                    queueLock.notifyAll();
                }
            }
        }

        /**
         * VM着信音を停止する.
         */
        public void stopVmRingtone() {

            if (actionTimer != null) {
                logger.info("stop vmRingtoneStopThread");
                actionTimer.interrupt();
                actionTimer = null;
            }

            if (callState == null) {
                logger.error("telState is null error");
                return;
            }

            if (!callWaiting) {
                logger.info("vm ringtone is stop");
                return;
            }

            callWaiting = false;

            // Mirrors stopIncomingRingtone: the ringer stays on during an incoming ring or while
            // the IM ringtone plays.
            if (callState.callStatus == 3) {
                logger.info("call states incoming ring");
                return;
            }

            if (connected) {
                logger.info("im ringtone is playing");
                return;
            }

            logger.info("ringtone stop");
            ringtonePlayer.stopRingtone();

            if (callState.callStatus == 0 || callState.callStatus == 19) {
                updateAudioMode();

            } else {
                changeAudioDevice(callState.audioDevice, false);
            }
            logger.trace("change audio device[" + callState.audioDevice + "]");
            setVolume(callState.audioDevice);
            logger.info("vibrate test stop");
            vibrator.stopThread();
            logger.info("lec test stop");
            notifier.showNotification(-1, callState.loginState, callState.callStatus,
                    callState.peerNumber, callState.historyName, 0, false);
        }

        /**
         * 再ログイン用のアラームを設定する.
         * 
         * @param interval
         *            秒
         * @param reason
         *            再ログイン要因
         */
        public void setReloginAlarm(int interval, int reason) {

            synchronized (alarmLock) {

                logger.trace("[AlarmManager] reLoginTimerSet");

                int corpId = 0;

                boolean useAlarmClock = false;

                // The re-login receiver is registered only once, guarded by the flag under
                // reLoginTimerLock, so repeated alarms never register callStateReceiver twice.
                if (!reloginReceiverRegistered) {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.zenlabex.android.endd.univerge.st.imeru.service.main.COMMAND.SIP_RE_LOGIN");
                    mainController.registerReceiver(callStateReceiver, filter);
                    reloginReceiverRegistered = true;
                }

                Intent intent = new Intent(mainController.getApplicationContext(),
                        AlarmRecv.class);
                intent.putExtra("com.zenlabex.android.endd.univerge.st.imeru.service.main.COMMAND.SIP_RE_LOGIN", reason);
                intent.setType("com.zenlabex.android.endd.univerge.st.imeru.service.main.COMMAND.SIP_RE_LOGIN");

                // Sent as a foreground broadcast from Jelly Bean on.
                if (Build.VERSION_CODES.JELLY_BEAN <= android.os.Build.VERSION.SDK_INT) {
                    logger.trace("[AlarmManager] add Flags Intent.FLAG_RECEIVER_FOREGROUND");
                    intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                }

                // Request code and flags are both 0 and every intent has the same target class and
                // type, so each call resolves to the same PendingIntent and the new alarm replaces
                // any pending re-login alarm instead of adding another.
                PendingIntent pending = PendingIntent.getBroadcast(
                        mainController.getApplicationContext(), corpId, intent, corpId);

                Calendar cal = Calendar.getInstance();
                // Calendar is used only for arithmetic on the elapsed-realtime clock, matching
                // ELAPSED_REALTIME_WAKEUP below; for example, interval 30 moves the trigger 30000
                // ms past the current uptime.
                cal.setTimeInMillis(SystemClock.elapsedRealtime());
                cal.add(Calendar.SECOND, interval);

                AlarmManager alarm = (AlarmManager) mainController
                        .getSystemService(Context.ALARM_SERVICE);

                if (2 == callContext.configData.serviceConfig.uLiveConnectAutoWiFiOff) {
                    useAlarmClock = true;
                }

                // Alarm API by version: set before KitKat, setExact from KitKat, and setAlarmClock
                // from Lollipop when the device or the alarmMode setting (2) asks for it.
                if (Build.VERSION_CODES.KITKAT <= android.os.Build.VERSION.SDK_INT) {
                    if ((Build.VERSION_CODES.LOLLIPOP <= android.os.Build.VERSION.SDK_INT && DeviceUtil
                            .isAlarmClockUsed())
                            || (Build.VERSION_CODES.LOLLIPOP <= android.os.Build.VERSION.SDK_INT && useAlarmClock)) {
                        // Lollipop以降　且つ　対象のメーカ又はAlarmClock設定
                        logger.trace("More than Lollipop && MANUFACTURER["
                                + Build.MANUFACTURER + "] or AlarmClock[" + useAlarmClock
                                + "]");
                        // setAlarmClock takes a wall-clock trigger time, so this path restarts
                        // from System.currentTimeMillis instead of reusing the uptime-based value
                        // in cal; interval 0 fires at the current time.
                        Calendar cal2 = Calendar.getInstance();
                        cal2.setTimeInMillis(System.currentTimeMillis());
                        if (0 != interval) {
                            cal2.add(Calendar.SECOND, interval);
                        }
                        AlarmManager.AlarmClockInfo alarmClockInfo = new AlarmManager.AlarmClockInfo(
                                cal2.getTimeInMillis(), pending);
                        alarm.setAlarmClock(alarmClockInfo, pending);
                    } else {
                        // KitKat
                        logger.trace("Kitkat-Lollipop");
                        alarm.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                cal.getTimeInMillis(), pending);
                    }
                } else {
                    logger.trace("<= JB");
                    // Before KitKat
                    alarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, cal.getTimeInMillis(),
                            pending);
                }
            }
        }

        /**
         * 3G通話の接続を反映する.<br>
         * ログイン中で通話中の場合は通話を切断する。
         * 
         */
        public int connectThreeG() {

            // The dial type is taken from the previous 3G state before it is overwritten with 5: 3
            // gives 3, 5 gives 5 and any other value gives 2.
            int dialType1 = 0;

            switch (threeGCallState) {
            case 3:
                dialType1 = 3;
                break;

            case 5:
                dialType1 = 5;
                break;

            default:
                dialType1 = 2;
                break;
            }

            threeGCallState = 5;

            logger.info("3G call state connect");

            if (!isLoggedIn()) {
                logger.info("login states [" + callState.loginState + "]");
                return 1;
            }

            // States 0 and 16 to 19 have no call to drop; any other state is disconnected, with
            // the first argument true only for an incoming ring (holdState 3).
            if (callState.callStatus == 0 || callState.callStatus == 16 || callState.callStatus == 17
                    || callState.callStatus == 18 || callState.callStatus == 19) {
                logger.info("call states [" + callState.callStatus + "]");
                return 1;
            }

            disconnectCall(callState.callStatus == 3, dialType1, 1);

            return 1;
        }

        /**
         * logout()<br>
         * ログアウト処理を実施する.<br>
         * ログイン中でない場合、または通話中の場合は処理しない。
         * <p>
         * PHS接続の場合はPHS側をリセットして切断する。
         * <p>
         * wifiStatusがtrueの場合は登録解除を実施し、<br>
         * それ以外の場合は登録解除を実行せずログアウト完了とする。
         * 
         */
        public int logout3(boolean wifiStatus) {

            logger.trace("logout() Start.");

            if (!isLoggedIn()) {
                logger.error(describeLoginError());
                postErrorEvent(-2147482623);
                return 0;
            }

            // Logout is refused while any call state other than idle (0) is active.
            if (callState.callStatus != 0) {
                logger.error("call states error [" + callState.callStatus + "]");
                postErrorEvent(-2147482622);
                return 0;
            }

            // PHS is reset and disconnected for every line type except 3, and only when a login
            // profile exists.
            if (null != callContext.loginProfile
                    && 3 != callContext.loginProfile.userInfo.usePhoneMode) {

                try {
                    logger.trace("[PHS-Bridge] resetRequest()...");
                    phsController.isConnected();

                    logger.trace("[PHS-Bridge] disconnect()...");
                    phsController.disconnect();
                    
                    synchronized (stateLock) {
                        logger.trace("change telState logout wait");
                        setPhsLoginStates(3);
                    }

                } catch (RemoteException e) {
                    logger.error("phs disconnect error [" + e.getMessage() + "]");
                }
            }

            synchronized (stateLock) {
                logger.trace("change telState logout wait");
                setLoginStates(3);
            }
            postTelStateEvent(2);

            // Line type 2, or no Wi-Fi, finishes logout locally without SIP deregistration. A
            // nonzero SIP result also finishes locally; on success handleLogout is not called
            // here. After a RemoteException neither happens.
            if (null != callContext.loginProfile
                    && 2 == callContext.loginProfile.userInfo.usePhoneMode) {
                handleLogout(0);

            } else if(wifiStatus) {
                try {
                    logger.info("sip registration[false][0]");
                    int result = sipController.setEnabled(false, 0);
                    if (result != 0) {
                        logger.error("sip registration error [" + result + "]");
                        handleLogout(0);
                    }

                } catch (RemoteException e) {
                    logger.error("sip registration error [" + e.getMessage() + "]");
                }
            } else {
                handleLogout(0);
            }

            return 1;
        }

        /**
         * Always returns 1. Sets the 3G state to 0 (idle), where onCallIncoming sets 3.
         */
        public int onCallIdle() {
            threeGCallState = 0;
            logger.info("3G call state idle");

            if (null != callState) {

                // The running burst is interrupted before a new one starts, so two threads never
                // post 2405 events at the same time.
                if (null != deviceChangeThread) {
                    deviceChangeThread.interrupt();
                    deviceChangeThread = null;
                }
                deviceChangeThread = new DeviceChangeThread();
                deviceChangeThread.intervalMs = 1000;
                deviceChangeThread.maxCount = 5;
                deviceChangeThread.eventCode = 2405;
                deviceChangeThread.start();
                logger.info("start DeviceChangeThread");
            }

            // Stops the call waiting tone that onCallIncoming may have started for a device call.
            if (callWaitingToneOn) {
                logger.trace("stop call waiting tone");
                ToneController.stopTone(14, mediaController, logger);
                callWaitingToneOn = false;
            }

            // Pairs with the release in onCallIncoming. The lock is taken only when attemptCount
            // is 6 and an overlay window manager exists.
            if (attemptCount == 6) {
                if (null != windowManager) {
                    acquireProximityWakeLock();
                }
            }

            return 1;
        }

        /**
         * Returns 0 and posts an error event when disconnected or when holdState is not 0.
         * Otherwise returns 1. callState must be non-null.
         */
        public int logout22(boolean alive) {

            logger.trace("logout2() Start.");

            if (isDisconnected()) {
                logger.error(describeLoginError());
                postErrorEvent(-2147482623);
                return 0;
            }

            if (callState.callStatus != 0) {
                logger.error("call states error [" + callState.callStatus + "]");
                postErrorEvent(-2147482622);
                return 0;
            }

            // When not logged in, only an incoming or talking state still has a login to cancel.
            // In any other state nothing is done, but 1 is still returned.
            if (isLoggedIn()) {
                logout3(alive);
            } else {
                if (isIncomingState() || isTalkingState()) {
                    loginCancel2();
                }
            }

            return 1;
        }

        /**
         * Always returns 1, whatever action is taken. When not logged in, only the 3G state is
         * recorded.
         */
        public int onCallIncoming() {
            threeGCallState = 3;
            logger.info("3G call state incomming");

            // 1. check login status
            if (!isLoggedIn()) {
                logger.info("login states [" + callState.loginState + "]");
                return 1;
            }

            if (attemptCount == 6) {
                releaseProximityLock();
            }

            // 2. check call state
            if (callState.callStatus == 3) {

                if (1 == callContext.loginConfigData.logLevel) {
                    logger.trace("Forced disconnection of Device Call (Android API)");
                    endCall4();
                } else if (2 == callContext.loginConfigData.logLevel) {
                    logger.trace("Forced disconnection of Device Call (MEDIAS API)");
                } else if (3 == callContext.loginConfigData.logLevel) {
                    logger.trace("Forced disconnection of Device Call (SHARP API)");
                } else {
                    if (1 == callContext.configData.networkConfig.minVolume) {
                        logger.trace("It give priority to Device Call (Show Toast)");
                        mainController.showIncomingToast();
                    }
                    postErrorEvent(-2147477756);
                }

            } else if (callState.callStatus == 0
                    || callState.callStatus == 16
                    || callState.callStatus == 17
                    || callState.callStatus == 18
                    || callState.callStatus == 19) {
                // Of the listed states, only 18 forces termination. States 0, 16, 17 and 19 are
                // only logged.
                if (callState.callStatus == 18) {
                    logger.trace("Forced terminate call");
                    forceTerminateCall();
                } else {
                    logger.info("call states [" + callState.callStatus + "]");
                }
            } else {
                // Unlike state 3, log level 1 ends the device call here only when wake locks are
                // supported. Otherwise it falls to the last branch.
                if (1 == callContext.loginConfigData.logLevel &&
                        isWakeLockSupported()) {
                    logger.trace("Forced disconnection of Device Call (Android API)");
                    endCall4();
                } else if (2 == callContext.loginConfigData.logLevel) {
                    logger.trace("Forced disconnection of Device Call (MEDIAS API)");
                } else if (3 == callContext.loginConfigData.logLevel) {
                    logger.trace("Forced disconnection of Device Call (SHARP API)");
                    // This picks the primary or secondary server by serverType, the same way
                    // checkLoginProfile does: protocol for 1, ttl for 2.
                    if ((1 == redundantType && 3 == callContext.loginProfile.recordSettings.protocol)
                            || (2 == redundantType && 3 == callContext.loginProfile.recordSettings.ttl)) { // [SV=91]
                        logger.trace("Forced disconnection of Device Call (Android API)");
                        endCall4();
                    } else if ((1 == callState.audioDevice && 0 < callContext.loginConfigData.lastCode)
                            || (2 == callState.audioDevice && 0 < callContext.loginConfigData.minLength)) {
                        if (deviceChangeThread != null) {
                            deviceChangeThread.interrupt();
                            deviceChangeThread = null;
                        }
                        deviceChangeThread = new DeviceChangeThread();
                        deviceChangeThread.intervalMs = 300;
                        if (1 == callState.audioDevice) {
                            deviceChangeThread.maxCount = callContext.loginConfigData.lastCode;
                        } else {
                            deviceChangeThread.maxCount = callContext.loginConfigData.minLength;
                        }
                        deviceChangeThread.eventCode = 2406;
                        deviceChangeThread.start();
                        logger.info("start DeviceChangeThread.");
                    }
                } else {
                    if (1 == callContext.configData.networkConfig.minVolume) {
                        logger.trace("It give priority to Device Call (Show Toast)");
                        mainController.showIncomingToast();
                    }
                    // The tone is started only for log level 4 or when wake locks are unsupported.
                    // onCallIdle stops it.
                    if ((4 == callContext.loginConfigData.logLevel) ||
                            !isWakeLockSupported()) {
                        logger.trace("start call waiting tone");
                        ToneController.startTone(14, mediaController, callContext, logger);
                        callWaitingToneOn = true;
                    }

                    postErrorEvent(-2147477756);

                    // The tone condition alone can start a burst. In that case, and when the
                    // configured count is 0, the count falls back to 6, which is about 1.8 s at
                    // 300 ms.
                    if ((1 == callState.audioDevice && 0 < callContext.loginConfigData.lastCode)
                            || (2 == callState.audioDevice && 0 < callContext.loginConfigData.minLength)
                            || ((4 == callContext.loginConfigData.logLevel) ||
                            !isWakeLockSupported())) {
                        if (deviceChangeThread != null) {
                            deviceChangeThread.interrupt();
                            deviceChangeThread = null;
                        }
                        deviceChangeThread = new DeviceChangeThread();
                        deviceChangeThread.intervalMs = 300;
                        if ((1 == callState.audioDevice) && (0 < callContext.loginConfigData.lastCode)) {
                            deviceChangeThread.maxCount = callContext.loginConfigData.lastCode;
                        } else if (2 == callState.audioDevice) {
                            if (0 < callContext.loginConfigData.minLength) {
                                deviceChangeThread.maxCount = callContext.loginConfigData.minLength;
                            } else {
                                deviceChangeThread.maxCount = 6;
                            }
                        } else {
                            deviceChangeThread.maxCount = 6;
                        }
                        deviceChangeThread.eventCode = 2406;
                        deviceChangeThread.start();
                        logger.info("start DeviceChangeThread.");
                    }
                }
            }
            return 1;
        }

        /**
         * Returns 1 when the profile is usable. Otherwise it returns the code of the first failed
         * check. Checks run in order, so a profile with several faults always reports the earliest
         * one.
         */
        public int checkLoginProfile() {

            if (callContext.loginProfile == null) {
                logger.error("login profile is not found error");
                return -2147482863;
            }

            if (callContext.loginConfigData.callSettings.activationKey == null) {
                logger.error("login profile activationInfo.key is null error");
                return -2147482862;
            }

            if (callContext.loginConfigData.callSettings.activationKey.length() <= 0) {
                logger.error("login profile activationInfo.key is zero error");
                return -2147482862;
            }

            // Decoding must come before parseSettings, because the optionB to optionG flags
            // checked below are filled only from the decoded key.
            ActivationKeyDecoder acd = new ActivationKeyDecoder();
            String key = acd.decodeToBinary(callContext.loginConfigData.callSettings.activationKey);
            if ("ACTIVATION_INVALID".equals(key)) {
                logger.error("login profile activationInfo.key is error.");
                return -2147482862;
            }

            callContext.loginConfigData.callSettings.parseSettings(key);

            int protocol;
            int authFlag;
            // serverType 1 reads the primary protocol and protocolType01. Any other value reads the
            // secondary ttl and protocolType02.
            if (redundantType == 1) {
                protocol = callContext.loginProfile.recordSettings.protocol;
                authFlag = callContext.loginProfile.recordSettings.protocolType01;
            } else {
                protocol = callContext.loginProfile.recordSettings.ttl;
                authFlag = callContext.loginProfile.recordSettings.protocolType02;
            }

            // With optionB 0, loginType 2 skips the server-type checks. With optionB set,
            // loginType must be 3 before those checks run.
            if (0 == callContext.loginConfigData.callSettings.optionB) {
                if (2 != callContext.loginProfile.userInfo.usePhoneMode) {
                    if ((1 == callContext.loginConfigData.callSettings.optionC) && (1 == protocol)) { // [SV=85/95]
                        logger.error("login profile activationInfo SV85/95 -- sv error");
                        return -2147482814;
                    }
                    if ((1 == callContext.loginConfigData.callSettings.optionD) && (2 == protocol)) { // [SV=83/83]
                        logger.error("login profile activationInfo SV83/83 -- sv error");
                        return -2147482814;
                    }
                    if ((1 == callContext.loginConfigData.callSettings.optionE) && (3 == protocol)) { //[AspireUX/SV91]
                        logger.error("login profile activationInfo AspireUX -- sv error");
                        return -2147482814;
                    }
                }
            } else {
                if (3 != callContext.loginProfile.userInfo.usePhoneMode) {
                    logger.error("login profile activationInfo not use [" + callContext.loginProfile.userInfo.usePhoneMode + "]");
                    return -2147482813;
                }
                if ((1 == callContext.loginConfigData.callSettings.optionC) && (1 == protocol)) { // [SV=85/95]
                    logger.error("login profile activationInfo SV85/95 -- sv error");
                    return -2147482814;
                }
                if ((1 == callContext.loginConfigData.callSettings.optionD) && (2 == protocol)) { // [SV=83/83]
                    logger.error("login profile activationInfo SV83/83 -- sv error");
                    return -2147482814;
                }
                if ((1 == callContext.loginConfigData.callSettings.optionE) && (3 == protocol)) { //[AspireUX/SV91]
                    logger.error("login profile activationInfo AspireUX -- sv error");
                    return -2147482814;
                }
            }

            //login profile type
            if (2 != callContext.loginProfile.userInfo.usePhoneMode) {
                //login profile svInfo.address
                if (callContext.loginProfile.recordSettings.host == null) {
                    logger.error("login profile svInfo.address is null error");
                    return -2147482861;
                }
                if (callContext.loginProfile.recordSettings.host.length() <= 0) {
                    logger.error("login profile svInfo.address is zero error");
                    return -2147482861;
                }

                //login profile svInfo.port
                if (0 == callContext.loginProfile.recordSettings.port) {
                    logger.error("login profile svInfo.port is zero error");
                    return -2147482860;
                }
                //login profile svInfo.domain
                if (protocol != 2 && protocol != 3) {
                    if (callContext.loginProfile.recordSettings.proxy == null) {
                        logger.error("login profile svInfo.domain is null error");
                        return -2147482859;
                    }
                    if (callContext.loginProfile.recordSettings.proxy.length() <= 0) {
                        logger.error("login profile svInfo.domain is zero error");
                        return -2147482859;
                    }
                }
            } else {
                logger.trace("Not check SV Settings(IP/Domain...), because PHS only.");
            }

            //protocol
            if ((2 != callContext.loginProfile.userInfo.usePhoneMode) && (
                    1 == callContext.loginConfigData.callSettings.optionG) && (
                    2 == authFlag)) {
                logger.error("login profile svInfo.protocol is TLS error");
                return -2147482812;
            }

            //login profile sipPort
            if (callContext.loginConfigData.audioConfig.primaryPort == null) {
                logger.error("login profile sipPort is null error");
                return -2147482858;
            }
            //login profile audioPort
            if (callContext.loginConfigData.audioConfig.secondaryPort == null) {
                logger.error("login profile audioPort is null error");
                return -2147482857;
            }
            //login profile videoPort
            if (callContext.loginConfigData.audioConfig.tertiaryPort == null) {
                logger.error("login profile videoPort is null error");
                return -2147482856;
            }
            // Overlap is checked before each range. The audio and video ranges are checked again
            // with mode and level each shifted by one for RTCP. For example, mode 5000 is checked
            // once as 5000 and again as 5001.
            if (0 == checkPortOverlap()) {
                logger.error("login profile checkPortRangeCompetition error");
                return -2147482851;
            }
            if (0 == isPortValid(callContext.loginConfigData.audioConfig.primaryPort.min, callContext.loginConfigData.audioConfig.primaryPort.max, 0)) {
                logger.error("login profile checkPortRange sip rtp error");
                return -2147482858;
            }
            if (0 == isPortValid(callContext.loginConfigData.audioConfig.secondaryPort.min, callContext.loginConfigData.audioConfig.secondaryPort.max, 0)) {
                logger.error("login profile checkPortRange audio rtp error");
                return -2147482857;
            }
            if (0 == isPortValid(callContext.loginConfigData.audioConfig.secondaryPort.min + 1, callContext.loginConfigData.audioConfig.secondaryPort.max + 1, 0)) {
                logger.error("login profile checkPortRange audio rtcp error");
                return -2147482857;
            }
            if (0 == isPortValid(callContext.loginConfigData.audioConfig.tertiaryPort.min, callContext.loginConfigData.audioConfig.tertiaryPort.max, 0)) {
                logger.error("login profile checkPortRange video rtp error");
                return -2147482856;
            }
            if (0 == isPortValid(callContext.loginConfigData.audioConfig.tertiaryPort.min + 1, callContext.loginConfigData.audioConfig.tertiaryPort.max + 1, 0)) {
                logger.error("login profile checkPortRange video rtcp error");
                return -2147482856;
            }

            // loginType 2 needs no ID or password. All login types need non-empty codec lists.
            if (2 != callContext.loginProfile.userInfo.usePhoneMode) {
                //login profile userInfo.id
                if (callContext.loginProfile.userInfo.userId == null) {
                    logger.error("login profile userInfo.id is null error");
                    return -2147482855;
                }

                if (callContext.loginProfile.userInfo.userId.length() <= 0) {
                    logger.error("login profile userInfo.id is zero error");
                    return -2147482855;
                }
                //login profile userInfo.passwd
                if (callContext.loginProfile.userInfo.password == null) {
                    logger.error("login profile userInfo.passwd is null error");
                    return -2147482854;
                }

                if (callContext.loginProfile.userInfo.password.length() <= 0) {
                    logger.error("login profile userInfo.passwd is zero error");
                    return -2147482854;
                }
            } else {
                logger.trace("Not check Use ID & Password, because PHS only.");
            }

            //login profile audioCodec
            if (callContext.loginProfile.cameraSettings.rangeA == null) {
                logger.error("login profile audioCodec is null error");
                return -2147482853;
            }

            if (callContext.loginProfile.cameraSettings.rangeA.length <= 0) {
                logger.error("login profile audioCodec is zero error");
                return -2147482853;
            }

            //login profile videoCodec
            if (callContext.loginProfile.cameraSettings.rangeC == null) {
                logger.error("login profile videoCodec is null error");
                return -2147482852;
            }

            if (callContext.loginProfile.cameraSettings.rangeC.length <= 0) {
                logger.error("login profile videoCodec is zero error");
                return -2147482852;
            }

            return 1;
        }

        /**
         * do/while(false) lets every error path break out to return 0. Only holdState 18 ends the
         * call normally.
         */
        public int forceTerminateCall() {
            do {
                if (!isLoggedIn()) {
                    logger.error(describeLoginError());
                    break;
                }

                if (callState.callStatus != 18) {
                    logger.error("call states error [" + callState.callStatus + "]");

                    // The one exception is state 16 with protocol 3, which disconnects instead of
                    // posting an error. This reads the primary protocol whatever serverType is.
                    if (16 == callState.callStatus && 3 == callContext.loginProfile.recordSettings.protocol) { // [SV=91]
                        logger.trace("System[AspireUX/SV91] State[" + CallStateNames.stateName(callState.callStatus) + "] .");
                        return disconnectCall(false, 0, 1);
                    }

                    postErrorEvent(-2147467007);
                    break;
                }

                return endCall2(true);
            } while (false);

            return 0;
        }

        //ダイヤラ
        public String applyDialPlan(String number) {

            int convertedType = callContext.loginProfile.countA;
            int conditionType = callContext.loginProfile.countB;

            String resultNumber = number;

            if (null == resultNumber || 0 == resultNumber.length()) {
                return resultNumber;
            }

            boolean matched = false;

            ArrayList<SettingsInfo> rule = null;

            if (convertedType > 0) {
                // countB 1 takes the plan list from loginProfile. Any other value takes it from
                // loginConfigData. The first plan whose type equals countA wins.
                if (conditionType == 1) {

                    for (int i = 0; i < callContext.loginProfile.items.size(); i++) {
                        DialPlanInfo item = callContext.loginProfile.items.get(i);

                        if (item.type == convertedType) {
                            rule = item.rules;
                            break;
                        }
                    }

                } else {
                    for (int i = 0; i < callContext.loginConfigData.items.size(); i++) {
                        DialPlanInfo item = callContext.loginConfigData.items.get(i);

                        if (item.type == convertedType) {
                            rule = item.rules;
                            break;
                        }
                    }
                }
            }

            if (rule != null) {
                // Rules are tried in list order, and the first match stops the search. Each rule
                // is matched against the original number, not an earlier result.
                for (int i = 0; i < rule.size(); i++) {

                    SettingsInfo item = rule.get(i);

                    try {

                        // String.matches needs the whole number to match the pattern. Rules whose
                        // flags are not 1, or whose pattern is empty, are skipped.
                        if (item.flags == 1
                                && item.label != null
                                && item.label.length() > 0
                                && number.matches(item.label)
                                ) {

                            if (item.description != null && item.description.length() > 0) {
                                // Version 1 prepends the prefix, so prefix "0" and number "312"
                                // give "0312". Any other version strips the prefix if present, so
                                // "0312" gives "312". A number without the prefix is kept as is.
                                if (item.version == 1) {
                                    resultNumber = item.description + number;
                                } else {
                                    if (number.startsWith(item.description)) {
                                        resultNumber = number.substring(item.description.length());
                                    }
                                }
                            }

                            logger.trace("change number. number:" + resultNumber
                                    + " id:" + item.subType
                                    + " pattern:" + item.label
                                    + " type:" + item.version
                                    + " prefix:" + item.description);

                            // A matched rule with an empty prefix still counts as a match. It
                            // leaves the number unchanged and skips convertDialNumber.
                            matched = true;
                            break;
                        } // if (item.flags == 1 && item.label != null && item.label.length() > 0 && number.matches(item.label))

                    } catch (Exception e) {

                        logger.error("DialPlanRule matches error. number:" + resultNumber
                                + " id:" + item.subType
                                + " pattern:" + item.label
                                + " type:" + item.version
                                + " prefix:" + item.description, e);

                    }
                }
            }

            // Only when no rule matched does the number go through convertDialNumber.
            if (false == matched) {
                resultNumber = convertDialNumber(number);
            }

            return resultNumber;
        }

		public int holdCall() {
			if (!isLoggedIn()) {
				logger.error(describeLoginError());
				postErrorEvent(-2147479295);
				return 0;
			}
			// When dialType is 2, the request is handled as a connect, which runs its own login and
			// state checks.
			if (callState.dialType == 2) {
				return connectCall();
			}
			if (callState.callStatus != 7) {
				logger.error("call states error [" + callState.callStatus + "]");
				postErrorEvent(-2147479295);
				return 0;
			}
			// The state moves from 7 to 8 and is published before the wait. Every failure path
			// below puts it back to 7, so the hold can be requested again.
			synchronized (stateLock) {
				logger.trace("change telState call hold end wait");
				callState.callStatus = 8;
			}
			postTelStateEvent(3);
			if (requestStateAndWait() == 0) {
				logger.error("audio port error");
				synchronized (stateLock) {
					logger.trace("change telState call hold");
					callState.callStatus = 7;
				}
				queueTelState(3, -2147479293);
				return 0;
			}
			// The values are copied once so that the logged values are the ones passed to the SIP
			// call.
			String holdCallId = callId;
			int holdAudioPort = audioPort;
			int holdFlag = callFlagB;
			try {
				logger.info("sip holdCall[false][" + holdCallId + "][" + holdAudioPort + "][" + holdFlag + "]");
				int result = sipController.setCodec(false, holdCallId, holdAudioPort, holdFlag);
				if (result != 0) {
					logger.error("sip holdCall error [" + result + "]");
					synchronized (stateLock) {
						logger.trace("change telState call hold");
						callState.callStatus = 7;
					}
					queueTelState(3, -2147479294);
				}
			} catch (RemoteException e) {
				logger.error("sip holdCall error [" + e.getMessage() + "]");
			}
			return 1;
		}

		// Prepends the configured prefix when the number starts with one of the prefix targets
		// and with none of the excluded numbers.
		public String convertDialNumber(String number) {
			List<String> maData = callContext.loginProfile.sensorSettings.targets;
			List<String> strArray = callContext.loginProfile.sensorSettings.exceptions;
			String strReal = callContext.loginProfile.sensorSettings.title;
			boolean isCmp = false;
			int count = 0;
			int isExCmpCount = 0;
			if (maData != null) {
				count = maData.size();
			}

			if (strArray != null) {
				isExCmpCount = strArray.size();
			}

			// A number is rewritten only when it starts with a non-empty entry of targets and with no
			// non-empty entry of exceptions. With targets ["0"], exceptions ["0120"] and title "9", "0312"
			// becomes the filtered "90312" and "01201" is returned unchanged. Null or empty targets
			// always leave the number as it is.
			if (count != 0) {
				for(int i = 0; i < count; ++i) {
					if (maData.get(i).length() > 0 && number.indexOf(maData.get(i)) == 0) {
						if (0 != isExCmpCount) {
							int j;
							// This stops at the first non-empty excluded prefix the number starts
							// with, so j < isExCmpCount means the number is excluded.
							for(j = 0; j < isExCmpCount && (strArray.get(j).length() <= 0 || number.indexOf(strArray.get(j)) != 0); ++j) {
							}

							if (j < isExCmpCount) {
								continue;
							}
						}
						isCmp = true;
						break;
					}
				}
			}

			if (isCmp) {
				try {
					number = ContactLookup.filterPhoneChars(strReal + number);
				} catch (Exception e) {
					logger.error("getDialNumber error [" + e.getMessage() + "]");
					number = strReal + number;
				}

				logger.trace("change number. number:" + number);
			}

			return number;
		}

		public int connectCall() {
			if (!isLoggedIn()) {
				logger.error(describeLoginError());
				postErrorEvent(-2147479295);
				return 0;
			}
			// Connecting is allowed only from state 7, which becomes 5.
			if (callState.callStatus != 7) {
				logger.error("call states error [" + callState.callStatus + "]");
				postErrorEvent(-2147479295);
				return 0;
			}
			synchronized(stateLock) {
				logger.trace("change telState call connect");
				callState.callStatus = 5;
			}
			ToneController.stopTone(6, mediaController, logger);
			try {
				logger.info("phs holdRequest(false)");
				phsController.setEnabled(false);
			} catch(RemoteException e) {
				logger.error("phs holdRequest error [" + e.getMessage() + "]");
			}
			// The notification is shown only when audioSettings.mode is 1.
			if (callContext.loginProfile.audioSettings.background == 1) {
				notifier.showNotification(2, 2, 5, callState.peerNumber, callState.historyName, 0, true);
			}
			postTelStateEvent(3);
			return 1;
		}

		public void postErrorEvent(int errcode) {
			StateHolder event = new StateHolder();
			event.state = 1002;
			event.flags = errcode;
			synchronized (queueLock) {
				// When the queue is null the event is dropped. notifyAll wakes whoever waits on
				// queueLock for events.
				if (eventQueue2 != null) {
					eventQueue2.offer(event);
					queueLock.notifyAll();
				}
			}
		}

		// Queues a copy of the current call state tagged with the given type.
		public void postTelStateEvent(int type) {
			StateHolder event = new StateHolder();
			event.state = 1001;
			try {
				// The state is cloned so that later changes to callState do not alter the queued
				// event. If cloning fails, eventType is not set, but the event is still queued.
				event.callInfo = callState.clone();
				event.callInfo.eventType = type;
			} catch (CloneNotSupportedException e) {
				logger.error("telState clone error [" + e.getMessage() + "]");
			}
			synchronized (queueLock) {
				if (eventQueue2 != null) {
					eventQueue2.offer(event);
					queueLock.notifyAll();
				}
			}
		}

		public int phsReLogin(String wkMacAddress) {
			logger.trace("[PHS-Bridge] phsReLogin Start. [" + wkMacAddress + "]");

			try {
				logger.trace("[PHS-Bridge] resetRequest()...");
				phsController.isConnected();
				logger.trace("[PHS-Bridge] disconnect()...");
				phsController.disconnect();

				ArrayList<String> nameAndAddressLs = audioRouter.getNewBluetoothDevicesNameAndAddress();
				String nameAndAddress = null;
				// The first entry starting with the given string is used. If none matches, null is
				// passed on.
				for (String nameAndAddressL : nameAndAddressLs) {
					if (nameAndAddressL.startsWith(wkMacAddress)) {
						nameAndAddress = nameAndAddressL;
						break;
					}
				}

				logger.trace("[PHS-Bridge] phsReLogin devNameAndAddress[" + nameAndAddress + "]");
				phsConnect(0, nameAndAddress, 0);
			} catch (Exception e) {
				logger.error("[PHS-Bridge] phsReLogin error.", e);
			}
			logger.trace("[PHS-Bridge] phsReLogin End.");
			// Always returns 1. Failures are only logged.
			return 1;
		}

		public void phsConnect(String mac) {
			try {
				logger.trace("[PHS-Bridge] connect. [" + mac + "]");

				Set<BluetoothDevice> bonds = audioRouter.getBondedDevices();
				if (bonds != null) {
					for(BluetoothDevice bond : bonds){
						// Bonded devices whose name starts with the fixed prefix are recorded by
						// name and as "name\address".
						if (bond.getName() != null && bond.getName().startsWith("Carrity-BR")) {
							audioRouter.addNewBluetoothDevices(bond.getName());
							audioRouter.addNewBluetoothDevicesNameAndAddress(bond.getName() + "\\" + bond.getAddress());
						}
					}
				}

				ArrayList<String> nameAndAddressLs = audioRouter.getNewBluetoothDevicesNameAndAddress();
				String nameAndAddress = null;
				// The first entry starting with mac is used. If none matches, null is passed to
				// startPhsConnect.
				for (String nameAndAddressL : nameAndAddressLs) {
					if (nameAndAddressL.startsWith(mac)) {
						nameAndAddress = nameAndAddressL;
						break;
					}
				}
				// Without a login profile, this logs in instead and returns without connecting.
				if(callContext.loginProfile == null) {
					login(callContext.configData.lastResult, false);
					return;
				}
				int state = checkLoginProfile();
				// Any result other than 1 is queued as a media event, and no connection is
				// started.
				if (1 != state) {
					enqueueMediasEvent(state);
					return;
				}

				phsConnect(0, nameAndAddress, 0);
			} catch(RemoteException e) {
				logger.error("[PHS-Bridge] connect. [" + mac + "]", e);
			}
		}

		public int transferCall(boolean isTransfer) {
			if (!isLoggedIn()) {
				logger.error(describeLoginError());
				return 0;
			}
			// Requires state 11. Unlike hold and connect, a rejection queues no error event.
			if (callState.callStatus != 11) {
				logger.error("call states error [" + callState.callStatus + "]");
				return 0;
			}
			if (isTransfer) {
				synchronized(stateLock) {
					logger.trace("change telState call transfer dial");
					callState.callStatus = 12;
					callInfo.endTime = 0L;
					holdStartTime = SystemClock.elapsedRealtime();
					callActive = false;
				}
				ControllerState2 state = callState;
				// The chained assignments copy the current state into the caller fields and into
				// the locals used for the notification.
				String transferCallerId = callerId = state.peerNumber;
				String transferCallerName = callerName = state.historyName;
				statusText2 = state.historyNumber;
				calleeNumber = state.peerUri;
				callId2 = state.peerName;
				if (callContext.loginProfile.audioSettings.background == 1) {
					notifier.showNotification(1, 2, 12, transferCallerId, transferCallerName, 0, true);
				}
				// Recording is paused only when pollInterval and recordState are both 1. Both are
				// updated only on success.
				if (callState.recordingState == 1 && recordState == 1) {
					try {
						logger.info("media stopRec[4]");
						int rv = mediaController.getTrackType(4);
						if (rv == 1) {
							recordState = 2;
							synchronized (stateLock) {
								logger.trace("change telState rec pause");
								callState.recordingState = 2;
							}
						} else {
							logger.error("media stopRec error [" + rv + "]");
						}
					} catch (RemoteException e) {
						logger.error("media stopRec error [" + e.getMessage() + "]");
					}
				}

				try {
					logger.info("media stopAudio");
					int rv = mediaController.getRepeatMode();
					if (rv != 1) {
						logger.error("media stopAudio error [" + rv + "]");
					}
				} catch (RemoteException e) {
					logger.error("media stopAudio error [" + e.getMessage() + "]");
				}

				rescueAudioRoute();
				callInfo.priority = 0;
				ToneController.startTone(1, mediaController, callContext, logger);
				postTelStateEvent(3);
			} else {
				synchronized(stateLock) {
					logger.trace("change telState call connect");
					callState.callStatus = 5;
				}
				queueTelState(3, -2147478782);
			}
			return 1;
		}

		public void setVolume(int typeK) {
			float volumeMic = 1.0F;
			float volumeSpk = 1.0F;
			float inc = 0.0F;
			float dec = 0.0F;
			// typeK 0, 1 and 2 each choose their own base pair from uiConfig. midtone/highlight
			// are added when recordSettings.mode is not 1, and tint/exposure when dialType is 2. With
			// y=2, midtone=1 and tint=3, dec becomes 6. Any other typeK leaves both volumes at
			// 1.0.
			if (typeK == 0) {
				if (callContext.loginConfigData != null && callContext.loginProfile != null) {
					dec = callContext.loginConfigData.uiConfig.normalMic;
					inc = callContext.loginConfigData.uiConfig.normalSpeaker;
					if (callContext.loginProfile.recordSettings.protocol != 1) {
						dec += callContext.loginConfigData.uiConfig.micPHSOffset;
						inc += callContext.loginConfigData.uiConfig.speakerPHSOffset;
					}

					if (callState.dialType == 2) {
						dec += callContext.loginConfigData.uiConfig.mic3GOffset;
						inc += callContext.loginConfigData.uiConfig.speaker3GOffset;
					}

					volumeMic = dbToLinear(dec, callContext.loginProfile.volumeInfo.normalMic);
					volumeSpk = dbToLinear(inc, callContext.loginProfile.volumeInfo.normalSpeaker);
				} else {
					// Without login data only the base values are used, with 0 as the second
					// argument.
					dec = callContext.configData.uiConfig.normalMic;
					inc = callContext.configData.uiConfig.normalSpeaker;
					volumeMic = dbToLinear(dec, 0);
					volumeSpk = dbToLinear(inc, 0);
				}
			} else if (typeK == 1) {
				if (callContext.loginConfigData != null && callContext.loginProfile != null) {
					dec = callContext.loginConfigData.uiConfig.handsFreeMic;
					inc = callContext.loginConfigData.uiConfig.handsFreeSpeaker;
					if (callContext.loginProfile.recordSettings.protocol != 1) {
						dec += callContext.loginConfigData.uiConfig.micPHSOffset;
						inc += callContext.loginConfigData.uiConfig.speakerPHSOffset;
					}

					if (callState.dialType == 2) {
						dec += callContext.loginConfigData.uiConfig.mic3GOffset;
						inc += callContext.loginConfigData.uiConfig.speaker3GOffset;
					}

					volumeMic = dbToLinear(dec, callContext.loginProfile.volumeInfo.handsFreeMic);
					volumeSpk = dbToLinear(inc, callContext.loginProfile.volumeInfo.handsFreeSpeaker);
				} else {
					dec = callContext.configData.uiConfig.handsFreeMic;
					inc = callContext.configData.uiConfig.handsFreeSpeaker;
					volumeMic = dbToLinear(dec, 0);
					volumeSpk = dbToLinear(inc, 0);
				}
			} else if (typeK == 2) {
				if (callContext.loginConfigData != null && callContext.loginProfile != null) {
					dec = callContext.loginConfigData.uiConfig.bluetoothMic;
					inc = callContext.loginConfigData.uiConfig.bluetoothSpeaker;
					if (callContext.loginProfile.recordSettings.protocol != 1) {
						dec += callContext.loginConfigData.uiConfig.micPHSOffset;
						inc += callContext.loginConfigData.uiConfig.speakerPHSOffset;
					}

					if (callState.dialType == 2) {
						dec += callContext.loginConfigData.uiConfig.mic3GOffset;
						inc += callContext.loginConfigData.uiConfig.speaker3GOffset;
					}

					volumeMic = dbToLinear(dec, callContext.loginProfile.volumeInfo.bluetoothMic);
					volumeSpk = dbToLinear(inc, callContext.loginProfile.volumeInfo.bluetoothSpeaker);
				} else {
					dec = callContext.configData.uiConfig.bluetoothMic;
					inc = callContext.configData.uiConfig.bluetoothSpeaker;
					volumeMic = dbToLinear(dec, 0);
					volumeSpk = dbToLinear(inc, 0);
				}
			}

			try {
				logger.info("media setMicVolume[" + volumeMic + "]");
				int rv = mediaController.setSpeedRate(volumeMic);
				if (rv != 1) {
					logger.error("media setMicVolume error [" + rv + "]");
				}
			} catch (RemoteException e) {
				logger.error("media setMicVolume error [" + e.getMessage() + "]");
			}

			try {
				logger.info("media setSpeakerVolume[" + volumeSpk + "]");
				int rv = mediaController.setSpeed(volumeSpk);
				if (rv != 1) {
					logger.error("media setSpeakerVolume error [" + rv + "]");
				}
			} catch (RemoteException e) {
				logger.error("media setSpeakerVolume error [" + e.getMessage() + "]");
			}

		}

		public int loginCancel2() {
			logger.trace("loginCancel() Start.");
			// Cancel is accepted only in the incoming or talking state.
			if (!isIncomingState() && !isTalkingState()) {
				logger.error(describeLoginError());
				postErrorEvent(-2147482607);
				return 0;
			}
			synchronized(stateLock) {
				logger.trace("change telState login cancel wait");
				// Incoming becomes login state 5, and any other accepted state becomes 6.
				if (isIncomingState()) {
					setLoginStates(5);
				} else {
					setLoginStates(6);
				}
				callState.profileId = 0;
			}
			postTelStateEvent(2);

			// The PHS link is left alone when there is no profile or userInfo.type is 3.
			if (callContext.loginProfile != null && 3 != callContext.loginProfile.userInfo.usePhoneMode) {
				try {
					logger.trace("[PHS-Bridge] resetRequest()...");
					phsController.isConnected();
					logger.trace("[PHS-Bridge] disconnect()...");
					phsController.disconnect();
				} catch (RemoteException e) {
					logger.error("phs disconnect error [" + e.getMessage() + "]");
				}
			}

			// Logout runs whether or not the disconnect succeeded.
			handleLogout(0);
			return 1;
		}

		public void notifyDiscoveryFinished() {
			logger.trace("[Bluetooth] notifyOnBluetoothDeviceDiscoveryFinish Start.");
			// Discovery results are ignored when phsLoginState is 1.
			if (callState != null && 1 == callState.phsLoginState) {
				logger.trace("[Bluetooth] notifyOnBluetoothDeviceDiscoveryFinish End, because alredy connected.");
				return;
			}

			StateHolder event = new StateHolder();
			event.state = 1003;
			event.names = audioRouter.getNewBluetoothDevices();
			synchronized(queueLock) {
				if (eventQueue2 != null) {
					eventQueue2.offer(event);
					queueLock.notifyAll();
				}
			}
			logger.trace("[Bluetooth] notifyOnBluetoothDeviceDiscoveryFinish End.");
		}

        @Override
        public void run() {
            super.run();
            // Sets the queue thread's priority from ResultCodes.codeC before any event is handled.
            Process.setThreadPriority(ResultCodes.codeC);

            logger.trace("[Queue] START");
            logger.info("ThreadPriority:" + ResultCodes.codeC);

            // The stop flag is read only after a drain and wait cycle. Setting audioRunning alone
            // does not wake a thread blocked in wait(); statesLock must also be notified for the
            // loop to end.
            while (false == audioRunning) {

                // drain the queue, then wait for new events
                while (true) {
                    CallConfig config = null;

                    try {
                        // eventQueue is guarded by statesLock, not stateLock; only the poll runs
                        // under the lock, so handlers run unlocked and producers are not blocked
                        // while an event is handled.
                        synchronized (statesLock) {
                            try {
                                // An empty queue yields null, which ends the drain. A poll failure
                                // is also turned into null, so it ends the drain rather than the
                                // thread.
                                if (eventQueue.size() > 0) {
                                    config = eventQueue.poll();
                                } else {
                                    config = null;
                                }
                            } catch (Exception e) {
                                logger.error("[Queue] poll error", e);
                                config = null;
                            }
                        }

                        if (null == config) {
                            break;
                        }

                        // status selects the handler; the other CallConfig fields are its
                        // arguments, and which ones are read depends on the code.
                        int msg = config.status;

                        // Every dequeued event is logged before dispatch, so the log shows the
                        // order in which events were handled.
                        logger.info("[Queue] poll " + EventCodeFormatter.formatEventCode(msg));

                        switch (msg) {
                        case 1001: {
                            login(config.mode, false);
                        }
                        break;

                        // Only config.level is passed; the second argument is always 0 here.
                        case 1002: {
                            onLoginResult(config.level, 0);
                        }
                        break;

                        case 1003: {
                            if (0 == config.mode) {
                                logout3(config.active);
                            } else {
                                logout22(config.active);
                            }
                        }
                        break;

                        case 1004: {
                            handleLogout(config.level);
                        }
                        break;

                        case 1005: {
                            loginCancel2();
                        }
                        break;

                        // 1006 is what ReloginTimer posts. config.mode carries its reloginReason,
                        // and the second argument marks this as a relogin. The partial wake lock
                        // is released only when login returns 0; on any other result it stays
                        // held.
                        case 1006: {
                            boolean ret = (0 == login(config.mode, true));

                            if (ret) {
                                releasePartialWakeLock();
                            }
                        }
                        break;

                        case 1007:
                            changeSystemLoginProfile(config.mode);
                            break;

                        case 1101:
                            startPendingCall();
                            break;

                        case 2011:
                            makeCall(config.title, config.code, config.level);
                            break;

                        case 2012:
                            makeTransferCall(config.title);
                            break;

                        case 2013:
                            dialAdditionalService(config.mode, config.title);
                            break;

                        case 2014:
                            callPickup(config.title, config.code, config.level);
                            break;

                        case 2015:
                            dialVoiceMail(config.code, config.level);
                            break;

                        case 2016:
                            startOutgoingCall(config.account, config.session);
                            break;

                        case 2017:
                            transferCall(config.account, config.session);
                            break;

                        case 2018: {
                            endCallAndReset(config.level, config.account, config.session);
                        }
                        break;

                        case 2021: {
                            handleIncomingCall(config.account);
                        }
                        break;

                        case 2022: {
                            incomingCallReconnect(config.account);
                        }
                        break;

                        case 2023: {
                            answerCall();
                        }
                        break;

                        case 2024: {
                            stopAlerting(config.number);
                        }
                        break;

                        case 2031: {
                            connectCall(config.account, config.session);
                        }
                        break;

                        case 2032: {
                            connectCall2(config.account, config.session);
                        }
                        break;

                        case 2033: {
                            switchAudio(config.account, config.session);
                        }
                        break;

                        case 2034: {
                            connectAudio(config.account, config.session);
                        }
                        break;

                        case 2035: {
                            connectCallAnswerReconnect(config.account, config.session);
                        }
                        break;

                        case 2036: {
                            startCallAudio(config.account, config.session);
                        }
                        break;

                        case 2041: {
                            holdCall();
                        }
                        break;

                        case 2042: {
                            holdCall(config.active);
                        }
                        break;

                        case 2043: {
                            releaseCallHold();
                        }
                        break;

                        case 2044: {
                            toggleCallHold(config.active);
                        }
                        break;

                        case 2045: {
                            holdCall(config.peer);
                        }
                        break;

                        case 2046: {
                            connectWaitingCall(config.peer);
                        }
                        break;

                        case 2047: {
                            replaceCall(config.account);
                        }
                        break;

                        case 2051: {
                            holdCallForTransfer();
                        }
                        break;

                        case 2052: {
                            transferCall(config.active);
                        }
                        break;

                        case 2053: {
                            attendantTransfer();
                        }
                        break;

                        case 2054: {
                            resumeHeldCall(callId);
                        }
                        break;

                        case 2055: {
                            // Fixed arguments; nothing is read from config.
                            handleCallRelease(true, 0, 0);
                        }
                        break;

                        case 2058: {
                            notifyMWI2(config.code);
                        }
                        break;

                        case 2091: {
                            handleCallEvent(config.peer, config.mode);
                        }
                        break;

                        case 2092: {
                            endCall3(config.peer);
                        }
                        break;

                        case 2093: {
                            connectCall(config.peer);
                        }
                        break;

                        case 2094: {
                            // Fixed arguments; nothing is read from config.
                            disconnectCall(false, 0, 1);
                        }
                        break;

                        case 2095: {
                            forceTerminateCall();
                        }
                        break;

                        case 2096: {
                            endCall2(true);
                        }
                        break;

                        case 2201: {
                            startRecording();
                        }
                        break;

                        case 2202: {
                            stopRecording();
                        }
                        break;

                        // These codes are consumed with no action. Unlike unknown codes they are
                        // named, but the effect is the same: nothing runs beyond the poll log.
                        case 2211:
                        case 2212:
                        case 2221:
                        case 2222:
                            break;

                        case 2301: {
                            sendDialKey(config.title);
                        }
                        break;

                        case 2302: {
                            setMicMute(config.active);
                        }
                        break;

                        case 2303: {
                            selectAudioDevice(config.mode);
                        }
                        break;

                        case 2304: {
                            changeDisplayType(config.mode, config.title);
                        }
                        break;

                        // Unlike 2303, this passes a fixed true rather than config.mode.
                        case 2305: {
                            changeAudioDevice(true);
                        }
                        break;
                        case 2306: {
                            resumeAudioRoute();
                        }
                        break;

                        case 2341: {
                            startRingtoneTest(config.title);
                        }
                        break;

                        case 2342: {
                            stopRingtoneTest();
                        }
                        break;

                        case 2343: {
                            startVibrateTest(config.mode);
                        }
                        break;

                        case 2344: {
                            stopVibrationTest();
                        }
                        break;

                        case 2345: {
                            startLedTest(config.mode);
                        }
                        break;

                        case 2346: {
                            stopLedTest();
                        }
                        break;

                        case 2347: {
                            startHoldTone(config.title);
                        }
                        break;

                        case 2348: {
                            stopHoldTone();
                        }
                        break;

                        case 2402: {
                            onCallIncoming();
                        }
                        break;

                        case 2403: {
                            connectThreeG();
                        }
                        break;

                        case 2404: {
                            onCallIdle();
                        }
                        break;

                        case 2405: {
                            onCallStateIdle(config.mode);
                        }
                        break;

                        case 2406: {
                            retryIncomingCallChange(config.mode);
                        }
                        break;

                        case 2421: {
                            onBluetoothConnectChanged(config.mode);
                        }
                        break;

                        case 2422: {
                            onBluetoothDeviceChanged(config.mode);
                        }
                        break;

                        case 2431: {
                            setSpeakerMode(config.active);
                        }
                        break;

                        case 2432: {
                            onEarphoneDisconnected(config.mode);
                        }
                        break;

                        case 2441: {
                            changeProximityState(config.active);
                        }
                        break;

                        case 2451: {
                            setAudioMode(config.mode);
                        }
                        break;

                        case 2461: {
                            setPasswordLock(config.mode);
                        }
                        break;

                        case 2471: {
                            onNetworkChanged(config.mode, config.active, config.startTime);
                        }
                        break;

                        case 2481: {
                            onOrientationChanged(config.mode);
                        }
                        break;

                        case 3001: {
                            receiveIm(config.title, config.number);
                        }
                        break;

                        case 3002: {
                            stopIncomingRingtone();
                        }
                        break;

                        case 3011: {
                            // The third argument is always 0 for this code.
                            sendIm(config.title, config.number, 0);
                        }
                        break;

                        case 3012: {
                            sendIM(config.mode, config.title, config.number);
                        }
                        break;

                        case 3013: {
                            sendImToList(config.args, config.number);
                        }
                        break;

                        case 3014: {
                            sendImMessage(config.level, config.title, config.peer);
                        }
                        break;

                        case 3021: {
                            imReceiveOff();
                        }
                        break;

                        case 3102: {
                            stopVmRingtone();
                        }
                        break;

                        case 3121: {
                            cancelVmNotification();
                        }
                        break;

                        // These codes are accepted and ignored, the same as 2211 to 2222.
                        case 4001:
                        case 4002:
                            break;

                        case 5001: {
                            updateActivation();
                        }
                        break;

                        case 5002: {
                            initAudio();
                        }
                        break;

                        case 5003: {
                            changeAudioDeviceIfNeeded();
                        }
                        break;

                        case 5004: {
                            startWifiScan();
                        }
                        break;

                        case 6003: {
                            sendPhsReset();
                        }
                        break;

                        case 6013: {
                            setPhsEnabled(config.active);
                        }
                        break;

                        case 6014: {
                            // The payload cast is not checked first. A payload of the wrong type
                            // throws ClassCastException, which the outer catch logs before
                            // dropping the event.
                            sendPhsMessage(config.code, (byte[]) config.payload);
                        }
                        break;

                        case 6015: {
                            sendPhsStop();
                        }
                        break;

                        case 6017: {
                            writeSoRequest(config.mode, config.title, config.number);
                        }
                        break;

                        case 6018: {
                            selectPhsOutput(config.mode);
                        }
                        break;

                        case 6019: {
                            isJoinSupported();
                        }
                        break;

                        case 6020: {
                            isHoldSupported();
                        }
                        break;

                        case 6021: {
                            isImSupported();
                        }
                        break;

                        case 6022: {
                            sendPhsMessage((CallSettings) config.payload);
                        }
                        break;

                        case 6023: {
                            isFaxSupported();
                        }
                        break;

                        case 6024: {
                            isGpsSupported();
                        }
                        break;

                        case 6025: {
                            isAudioSupported();
                        }
                        break;

                        case 6026: {
                            startOutgoingActivity();
                        }
                        break;

                        case 6027: {
                            connectCall(config.number);
                        }
                        break;

                        case 6028: {
                            handleIncomingCall((ConnectInfo) config.payload);
                        }
                        break;

                        case 6029: {
                            releaseCall(config.code);
                        }
                        break;

                        case 6030: {
                            isCameraSupported();
                        }
                        break;

                        case 6031: {
                            getStateCode();
                        }
                        break;

                        case 6032: {
                            // The cast is unchecked: only the List type is verified, and a wrong
                            // element type fails later, where an element is read.
                            handleMissedIncomingCalls((List<MissedCall>) config.payload);
                        }
                        break;

                        case 6033: {
                            isVideoSupported();
                        }
                        break;

                        case 6034: {
                            handlePhsStatusResponse((CallSettings) config.payload);
                        }
                        break;

                        case 6035: {
                            phsStatusReport((CallSettings) config.payload);
                        }
                        break;

                        case 6036: {
                            handleSipEvent((CallSettings) config.payload);
                        }
                        break;

                        case 6037: {
                            logPhsTestInfo(config.tag);
                        }
                        break;

                        case 6038: {
                            isDataSupported();
                        }
                        break;

                        case 6039: {
                            isZoneSupported();
                        }
                        break;

                        case 6040: {
                            onQualityAlarm((CallSettings) config.payload);
                        }
                        break;

                        case 6041: {
                            isEncryptionSupported();
                        }
                        break;

                        case 6042: {
                            setPhsWriteState(config.active);
                        }
                        break;

                        case 6043: {
                            notifyHoldState(config.active);
                        }
                        break;

                        case 6044: {
                            isYieldSupported();
                        }
                        break;

                        case 6045: {
                            isWifiSupported();
                        }
                        break;

                        case 6046: {
                            isXferSupported();
                        }
                        break;

                        case 6047: {
                            updateTelStatus((CallSettings) config.payload);
                        }
                        break;

                        case 6048: {
                            notifyDiscoveryFinished();
                        }
                        break;

                        case 6049: {
                            phsConnect(config.text);
                        }
                        break;

                        case 6051: {
                            reScanBluetooth(config.active);
                        }
                        break;

                        case 6052: {
                            phsBridgeConnect();
                        }
                        break;

                        case 6053: {
                            phsBridgeDisconnect();
                        }
                        break;

                        case 6054: {
                            phsLogin();
                        }
                        break;

                        case 6055: {
                            phsReLogin(config.text);
                        }
                        break;

                        case 6056: {
                            onBluetoothStateChanged(config.active);
                        }
                        break;

                        case 6057: {
                            setSpeakerRoute(config.mode);
                        }
                        break;

                        case 10001: {
                            postTelStateEvent(config.mode);
                        }
                        break;

                        case 10002: {
                            postErrorEvent(config.mode);
                        }
                        break;

                        // Unknown event codes are ignored; the poll log above is their only trace.
                        default: {
                            // nop
                        }
                        break;

                        }
                    } catch (Exception e) {
                        if (null != config) {
                            logger.error("[Queue] Error[" + EventCodeFormatter.formatEventCode(config.status) + "]", e);
                        } else {
                            logger.error("[Queue] Error", e);
                        }
                        // Any exception from a handler leaves the drain loop. The failed event was
                        // already polled, so it is dropped, not retried. Events still queued skip
                        // the wait below, because the size check finds them and the drain starts
                        // again.
                        break;
                    }
                }

                // The size check and wait() share one hold of statesLock, so the thread sleeps
                // only if the queue is empty at that moment. A producer must add to eventQueue and
                // call notify on statesLock while holding that lock, or an event added just after
                // the drain could sit unprocessed until the next notify.
                try {
                    synchronized (statesLock) {
                        if (eventQueue.size() <= 0) {
                            logger.info("[Queue] wait() before");
                            statesLock.wait();
                            logger.info("[Queue] wait() after");
                        }
                    }
                } catch (InterruptedException e) {
                    logger.error("wait error");
                }
            }
            logger.trace("[Queue] END");

            // The queue is released once the loop ends. Events still queued at that point are
            // never dispatched, and anything that later touches eventQueue finds null.
            eventQueue = null;
        }

		public int onCallStateIdle(int telState) {
			
			logger.trace("3G call state idle change device. count:" + telState);
			
			// Restores the audio device and volume only when there is no 3G call and we are logged
			// in. holdState must also not be 0, 19 or 3. The method returns 1 in every case.
			if((0 == threeGCallState) && (null != callState) && (isLoggedIn()) && (0 != callState.callStatus) && (19 != callState.callStatus) && (3 != callState.callStatus)) {
				
				changeAudioDevice(callState.audioDevice, false);
				setVolume(callState.audioDevice);
				
				// The channel query runs only for telState 3 with loginAuthType 0. A result other
				// than 1 is logged and nothing else happens.
				if((3 == telState) && (0 == callContext.loginConfigData.maxLength)) {
					int result;
					try {
						logger.info("media setAudioTrackRestart");
						result = mediaController.getChannelCount();
						if(1 != result) {
							logger.error("media setAudioTrackRestart error [" + result + "]");
						}
					} catch (RemoteException e) {
						logger.error("media setAudioTrackRestart error [" + e.getMessage() + "]");
					}
				}
			}

			return 1;
		}

		public int phsLogin() {
			logger.trace("[PHS-Bridge] phsLogin Start.");
			
			// Auth type 3 means SIP only. This returns 1, success, without touching Bluetooth.
			if(3 == callContext.loginProfile.userInfo.usePhoneMode) {
				logger.error("[PHS-Bridge] Not use PHS (SIP only)");
				return 1;
			}
			
			if(!audioRouter.initBluetooth(callContext.loginConfigData.volumeLevel)) {
				logger.error("[PHS-Bridge] " + "Bluetooth error.");
				return 0;
			}

			try {
				phsController.setRange(callContext.loginConfigData.sipConfig.keepAliveInterval, callContext.loginConfigData.sipConfig.incomingCallKeepAliveInterval);
			} catch (RemoteException e) {
				logger.error("[PHS-Bridge] " + "setKeepAliveInterval error");
			}

			Set<BluetoothDevice> devices = audioRouter.getBondedDevices();
			
			if(null != devices) {
				ArrayList<String> btDeviceList = new ArrayList<String>();
				ArrayList<String> btAddressList = new ArrayList<String>();
				for(BluetoothDevice device : devices) {
					if((null != device.getName()) && (device.getName().startsWith("Carrity-BR"))){
						btDeviceList.add(device.getName());
						// Entries are "name\address". phsConnect splits on this backslash to get
						// the login id.
						btAddressList.add(device.getName() + "\\" + device.getAddress());
					}
				}
				audioRouter.setNewBluetoothDevices(btDeviceList);
				audioRouter.setNewBluetoothDevicesNameAndAddress(btAddressList);

				if(1 == callContext.loginConfigData.sipConfig.mode) {
					logger.trace("[PHS-Bridge] 自動ペアリングON");

					// A single paired bridge is connected directly; with several, the one matching the configured name is used
					if(1 == btDeviceList.size()) {
						logger.trace("[PHS-Bridge] Device 1つ 自動ペアリングON");

						try {
							phsConnect(0, btAddressList.get(0), 0);
						} catch (RemoteException e) {
							logger.error("[PHS-Bridge] Device 1つ 自動ペアリングON", e);
						}

					}else {
						// This branch also runs when no bridge is bonded. Nothing matches then, so
						// the empty list goes to updateDeviceList.
						logger.trace("[PHS-Bridge] Device 複数 自動ペアリングON");

						boolean suitableDevice = false;
						String loginId = callContext.loginConfigData.sipConfig.displayName;
						List<String> macAddress = audioRouter.getNewBluetoothDevicesNameAndAddress();
						for(String applianceName : macAddress) {
							// The match is a prefix match on the configured device name. Only the
							// first match is tried, because the loop breaks even if phsConnect
							// throws. A throw leaves suitableDevice false, so the device list is
							// shown.
							if(applianceName.startsWith(loginId)) {
								try {
									phsConnect(0, applianceName, 0);
									suitableDevice = true;
								} catch (RemoteException e) {
									logger.error("[PHS-Bridge] Device 複数 自動ログインON", e);
								}

								break;
							}
						}

						if(!suitableDevice) {
							logger.trace("[PHS-Bridge] Device 自動ペアリングON ペア済みデバイスなし");

							mainController.notifyBluetoothDeviceDiscoveryFinish(btDeviceList, currentCall);
						}
					}

				}else {
					logger.trace("[PHS-Bridge] Device 自動ペアリングOFF");

					mainController.notifyBluetoothDeviceDiscoveryFinish(btDeviceList, currentCall);
				}

			}else {
				// A null bonded set starts discovery instead of building a list.
				audioRouter.startBluetoothDiscovery();
			}

			return 1;
		}

		public boolean phsConnect(int priority, String address, int category) throws RemoteException {
			
			logger.trace("[PHS-Bridge] phsConnect Start.");
			
			try {
				// With no backslash, indexOf returns -1 and substring throws. This is caught, the
				// login id is left unchanged, and the command is still sent.
				String address2 = address.substring(0, address.indexOf("\\"));
				callContext.setLoginId(address2);
			}catch(Exception e) {
				logger.error("[PHS-Bridge] phsConnect" , e);
			}
			
			return phsController.sendCommand(priority, address, category);
		}

		public int changeSystemLoginProfile(int profile) {
			
			logger.trace("systemLoginChangeProfile() Start.");
			
			// A profile change is accepted only when holdState is 0. Otherwise error -2147482590
			// is posted and 0 is returned.
			if (callState.callStatus == 0) {
				
				counter = profile;
				
				if(isPhsIdle()) {
					UserInfo applyProfile = callContext.applyLoginProfile(profile);
					
					if ((null != applyProfile) && (3 == applyProfile.usePhoneMode)) {
						isCallActive();
					}
				}

				if(isDisconnected()) {
					
					login(profile, false);
					
					// counter is reset only after a login in the registered state. The other
					// branches leave the requested profile in it.
					counter = 0;
					
				} else if(isLoggedIn()) {
					logout3(true);
				} else {
					
					if(isIncomingState() || isTalkingState()) {
						loginCancel2();
					}
					
				}
				
			} else {
				logger.error("call states error [" + callState.callStatus + "]");
				postErrorEvent(-2147482590);
				return 0;
			}// if - else
			
			return 1;
		}

		public void postTelStateChange(int callEvent, int callId, int extParam) {
			
			StateHolder stateInfo = new StateHolder();
			stateInfo.state = 1001;
			
			try {
				// Fields are written to a clone, so the live callState is never changed by this
				// event.
				stateInfo.callInfo = callState.clone();

				stateInfo.callInfo.eventType = callEvent;
				stateInfo.callInfo.sessionId = callId;
				stateInfo.callInfo.sessionCount = extParam;

			} catch (CloneNotSupportedException e) {
				logger.error("telState clone error [" + e.getMessage() + "]");
			}
			
			// A null queue drops the event. notifyAll wakes the consumer waiting on queueLock.
			synchronized(queueLock) {
				if(null != eventQueue2) {
					eventQueue2.offer(stateInfo);
					queueLock.notifyAll();
				}
			}
		}

		public int makeCall() {
			
			if(!isLoggedIn()) {
				logger.error(describeLoginError());
				postErrorEvent(-2147482367);

				return 0;
			}
			
			// A call can start only from holdState 1 or 2.
			if ((callState.callStatus != 1) && (callState.callStatus != 2)) {
				logger.error("call states error [" + callState.callStatus + "]");
				postErrorEvent(-2147482366);
				return 0;
			}

			String callDestination = callState.peerNumber;

			int portResult = requestStateAndWait();
			if (portResult == 0) {
				logger.error("audio port error");
				// profileId and mutedState are read before the reset below, because the reset
				// zeroes mutedState. The call record needs the value from before the reset.
				int profileId = callContext.selectedProfileId;
				int muteStatus = callState.historyId;

				synchronized (stateLock) {
					logger.trace("change telState call idle");
					callState.callStatus = 0;
					callState.peerNumber = "";
					callState.peerUri = "";
					callState.peerName = "";
					callState.dialType = -1;
					callState.historyId = 0;
					callState.historyName = "";
					callState.historyNumber = "";

					callInfo.startTime = 0;
					callInfo.label = "";
					callStartTime = 0;
				}

				callRouter.updateCallRecord(profileId, muteStatus, 0, 32, 0);

				queueTelState(3, -2147482364);
				
				isCallConnected();
	
				sendCommand6015();

				return 0;
			}
			
			// headerMode 0 means the header is added.
			boolean addHeader = (0 == callState.mediaMode);
			// A one-element array receives the call id from getOptions. It stays "" if getOptions
			// does not fill it.
			String[] output = new String[] { "" };

			try {
				logger.info("sip makeCall[" + callDestination + "][" + addHeader + "][" + audioPort + "][" + callFlagB + "]");
				int ret = sipController.getOptions(callDestination, addHeader, audioPort, callFlagB, output);
				
				if(ret != 0) {
					logger.error("sip makeCall error [" + ret + "]");
					
					int profileId = callContext.selectedProfileId;
					int muteStatus = callState.historyId;
	
					synchronized (stateLock) {
						logger.trace("change telState call idle");
						callState.callStatus = 0;
						callState.peerNumber = "";
						callState.peerUri = "";
						callState.peerName = "";
						callState.dialType = -1;
						callState.historyId = 0;
						callState.historyName = "";
						callState.historyNumber = "";
	
						callInfo.startTime = 0;
						callInfo.label = "";
						callStartTime = 0;
					}
	
					callRouter.updateCallRecord(profileId, muteStatus, 0, 32, 0);
					
					queueTelState(3, -2147482364);
					
					isCallConnected();

					sendCommand6015();
				}
			} catch (RemoteException e) {
				logger.error("sip makeCall error [" + e.getMessage() + "]");
			}
			
			// callId is assigned even after a SIP error or RemoteException. In that case it is
			// whatever output[0] holds, normally "".
			callId = output[0];
			
			return 1;
		}

		/**
		 * Returns handleLogout's result while calling out, 0 while alerting, otherwise 1. Group
		 * ids 0, 10 and 11 count as a successful login.
		 */
		public int onLoginResult(int intGroupId,int intActionId)
		{
			logger.info("loginResult() Start.");

			// The flags are cleared in finally so a failed unregister still cancels the pending
			// relogin.
			synchronized( alarmLock ) { 
				if(  (retryUseTimer) && (reloginReceiverRegistered) ){
					try{
						logger.info("[AlarmManager] reLoginTimer Delete");
						mainController.unregisterReceiver( callStateReceiver );
					}catch( Exception e ) {
						logger.error("unregisterReceiver is fail, but processing is continued.",e);
					}finally{
						flagT = false;
						audioReady = false;
					}
					reloginReceiverRegistered = false;
				}
			}

			releasePartialWakeLock();

			// These two early returns skip resumeAudioRoute at the end.
			if( isCallingOutState() ) {
				return handleLogout(intGroupId);
			}else if( isAlertingState() ) {
				return 0;
			}

			if(      0 == intGroupId
				||  10 == intGroupId
				||  11 == intGroupId)
			{
				// The full media setup runs only from the incoming or talking state; otherwise a
				// new login is started if allowed.
				if( (isIncomingState())||( isTalkingState() ) ){
					synchronized( stateLock )
					{
						logger.info("change telState login");
						
						// Action id 0 also gets the login notification below; any other action id
						// changes neither.
						if( 0 == intActionId ) {
							setLoginStates(2);
						}
						logger.info("change telState idle");
						callState.callStatus = 0;
						callState.peerNumber = "";
						callState.peerUri = "";
						callState.peerName = "";
						callState.dialType = -1;
						callState.historyId = 0;
						callState.historyName = "";
						callState.historyNumber = "";
						// Bluetooth state is read from the router only in Bluetooth mode 1; any
						// other mode records 0.
						if( 1 == callContext.loginConfigData.volumeLevel ) {
							callState.bluetoothState = audioRouter.getBluetoothState();
						}else{
							callState.bluetoothState = 0;
						}
						callInfo.startTime = 0;
						callInfo.label = "";

						callStartTime = 0;
						callActive = false;
					}

					// Each media setting has its own try, so a failing or rejected setting is
					// logged and the rest are still applied. A result other than 1 is only logged.
					try {
						String strCodec = callContext.loginProfile.recordSettings.countryCode;
						int profCon = redundantType;
						// The alternate tone applies only when localeMode is 2 and the profile
						// type is not 2.
						if( callContext.loginProfile.userInfo.usePhoneMode != 2 ) {
							if(redundantType==2) {
								strCodec = callContext.loginProfile.recordSettings.regionCode;
								profCon = redundantType;
							}
						}
						logger.debug("media setToneLocale["+strCodec+"]["+profCon+"]");
						int rc = mediaController.selectTrack(strCodec, profCon);
						if (rc != 1) {
							logger.error("media setToneLocale error ["+rc+"]");
						}
					} catch (RemoteException e) {
						logger.error("media setToneLocale error ["+e.getMessage()+"]");
					}

					try {
						Position paramQ = new Position();
						paramQ.yPos = callContext.loginProfile.cameraSettings.jitterBufferBeta;
						paramQ.zPos = callContext.loginProfile.cameraSettings.jitterBufferGamma;
						paramQ.xPos = callContext.loginProfile.cameraSettings.jitterBufferAlpha;
						
						logger.debug("media setAudioBuffer["+paramQ.yPos+"]["+paramQ.zPos+"]["+paramQ.xPos+"]");
						int rc = mediaController.setQueue(paramQ);
						if (rc != 1) {
							logger.error("media setAudioBuffer error ["+rc+"]");
						}
					} catch (RemoteException e) {
						logger.error("media setAudioBuffer error ["+e.getMessage()+"]");
					}

					try {
						int paramJlevel  = callContext.loginConfigData.ringDuration;
						int paramJinit   = callContext.loginConfigData.startupDelay;
						int paramJrinv   = callContext.loginConfigData.pollInterval;
						int paramJmaxbuf = callContext.loginConfigData.bufferSize;
						int paramJurs	 = callContext.loginConfigData.heartbeatInterval;
						
						logger.debug("media setJitterBufferSize["+paramJlevel+"]["+paramJinit+"]["+paramJrinv+"]["+paramJmaxbuf+"]["+paramJurs+"]");
						int rc = mediaController.setJitterBufferSize(paramJlevel, paramJinit, paramJrinv, paramJmaxbuf, paramJurs);
						if (rc != 1) {
							logger.error("media setJitterBufferSize error ["+rc+"]");
						}
					} catch (RemoteException e) {
						logger.error("media setJitterBufferSize error ["+e.getMessage()+"]");
					}

					try {
						int rai_mode = callContext.loginConfigData.codecId;
						logger.debug("media SetJitterBufferControllerType["+rai_mode+"]");
						int rc = mediaController.getOffset(rai_mode);
						if (rc != 1) {
							logger.error("media SetJitterBufferControllerType error ["+rc+"]");
						}
					} catch (RemoteException e) {
						logger.error("media SetJitterBufferControllerType error ["+e.getMessage()+"]");
					}

					try {
						int paramR = callContext.loginConfigData.portCount;
						int paramF = callContext.loginConfigData.portType;
						
						logger.debug("media setLPFType["+paramR+"]["+paramF+"]");
						int rc = mediaController.setBalance(paramR, paramF);
						if (rc != 1) {
							logger.error("media setLPFType error ["+rc+"]");
						}
					} catch (RemoteException e) {
						logger.error("media setLPFType error ["+e.getMessage()+"]");
					}

					try {
						int paramO = callContext.loginConfigData.pendingCount;
						int paramS = callContext.loginConfigData.lastError;
						
						logger.debug("media setLPFType["+paramO+"]["+paramS+"]");
						int rc = mediaController.setRegion(paramO,paramS);
						if (rc != 1) {
							logger.error("media setHPFType error ["+rc+"]");
						}
					} catch (RemoteException e) {
						logger.error("media setHPFType error ["+e.getMessage()+"]");
					}

					try {
						int rai_threshold = callContext.loginConfigData.channelCount;
						
						logger.debug("media setSortBufferThreshold["+rai_threshold+"]");
						int rc = mediaController.setRepeat(rai_threshold);
						if (rc != 1) {
							logger.error("media setSortBufferThreshold error ["+rc+"]");
						}
					} catch (RemoteException e) {
						logger.error("media setSortBufferThreshold error ["+e.getMessage()+"]");
					}

					try {
						float paramA = callContext.loginConfigData.smoothingFactor;
						float paramB = callContext.loginConfigData.threshold;
						
						logger.debug("media setAudioClCnGain["+paramA+"]["+paramB+"]");
						int rc = mediaController.setAudioClCnGain(paramA,paramB);
						if (rc != 1) {
							logger.error("media setAudioClCnGain error ["+rc+"]");
						}
					} catch (RemoteException e) {
						logger.error("media setAudioClCnGain error ["+e.getMessage()+"]");
					}

					try {
						// Each effect is enabled only when its config value is exactly 1.
						boolean ctrlFlag = true;
						boolean agcFlag = true;
						boolean umFlag = true;
						
						if(callContext.loginConfigData.acousticEchoCanceler!=1) {
							ctrlFlag = false;
						}
						if(callContext.loginConfigData.offsetZ!=1) {
							agcFlag = false;
						}
						if(callContext.loginConfigData.offsetY!=1) {
							umFlag = false;
						}
						
						logger.debug("media setAudioEffect["+ctrlFlag+"]["+agcFlag+"]["+umFlag+"]");
						int rc = mediaController.setFlags(ctrlFlag,agcFlag,umFlag);
						if (rc != 1) {
							logger.error("media setAudioEffect error ["+rc+"]");
						}
					} catch (RemoteException e) {
						logger.error("media setAudioEffect error ["+e.getMessage()+"]");
					}

					try {
						int paramK = callContext.loginConfigData.queueSize;
						
						logger.debug("media setRtpReceiveQueueSize["+paramK+"]");
						int rc = mediaController.setTrackIndex(paramK);
						if (rc != 1) {
							logger.error("media setRtpReceiveQueueSize error ["+rc+"]");
						}
					} catch (RemoteException e) {
						logger.error("media setRtpReceiveQueueSize error ["+e.getMessage()+"]");
					}

					try {
						int rai_flag = callContext.loginConfigData.enabledFlag;
						
						logger.debug("media setAudioRescueProcessB["+rai_flag+"]");
						int rc = mediaController.getTrackOffset(rai_flag);
						if (rc != 1) {
							logger.error("media setAudioRescueProcessB error ["+rc+"]");
						}
					} catch (RemoteException e) {
						logger.error("media setAudioRescueProcessB error ["+e.getMessage()+"]");
					}
					
					
					try {
						int rai_mode = callContext.loginConfigData.skipCount;
						
						logger.debug("media setAudioRescueProcessC["+rai_mode+"]");
						int rc = mediaController.setAudioRescueProcessC(rai_mode);
						if (rc != 1) {
							logger.error("media setAudioRescueProcessC error ["+rc+"]");
						}
					} catch (RemoteException e) {
						logger.error("media setAudioRescueProcessC error ["+e.getMessage()+"]");
					}

					try {
						int rai_rate = callContext.loginConfigData.lastIndex;
						
						logger.debug("media setAudioRescueProcessG["+rai_rate+"]");
						int rc = mediaController.setAudioRescueProcessG(rai_rate);
						if (rc != 1) {
							logger.error("media setAudioRescueProcessG error ["+rc+"]");
						}
					} catch (RemoteException e) {
						logger.error("media setAudioRescueProcessG error ["+e.getMessage()+"]");
					}
					try {
						int paramN = callContext.loginConfigData.ringVolume;
						
						logger.debug("media setAudioTrackBufferOptimization["+paramN+"]");
						int rc = mediaController.getSessionId(paramN);
						if (rc != 1) {
							logger.error("media setAudioTrackBufferOptimization error ["+rc+"]");
						}
					} catch (RemoteException e) {
						logger.error("media setAudioTrackBufferOptimization error ["+e.getMessage()+"]");
					}

					try {
						int paramD = callContext.loginConfigData.logConfig.comfortNoiseLogcat;
						
						logger.debug("media setConfortNoiseLogcat["+paramD+"]");
						int rc = mediaController.getChannel(paramD);
						if (rc != 1) {
							logger.error("media setConfortNoiseLogcat error ["+rc+"]");
						}
					} catch (RemoteException e) {
						logger.error("media setConfortNoiseLogcat error ["+e.getMessage()+"]");
					}
					
					try {
						int paramK = callContext.loginConfigData.logConfig.audioTrackPositionLog;
						
						logger.debug("media setAudioTrackPositionLog["+paramK+"]");
						int rc = mediaController.getFrameRate(paramK);
						if (rc != 1) {
							logger.error("media setAudioTrackPositionLog error ["+rc+"]");
						}
					} catch (RemoteException e) {
						logger.error("media setAudioTrackPositionLog error ["+e.getMessage()+"]");
					}

					if( callPending ) {
						callRouter.sendCallHistory(callContext.selectedProfileId);
					}

					if( 11 == intGroupId ) {
						serviceType = DEFAULT_WAIT_MS;
					}else {
						serviceType = unsetValue;
					}
					//New SIP / Normal 判定処理
					if( 10 == intGroupId ) {
						if( !SettingsStore.isSv9500NewSip(mainController.getApplicationContext()) ) {
							logger.info("##_## Normal -> New SIP");
							SettingsStore.setMainActivityTabRefresh(mainController.getApplicationContext(),true);
							SettingsStore.setSv9500NewSip(mainController.getApplicationContext(),true);
						}
					}else{
						if( SettingsStore.isSv9500NewSip(mainController.getApplicationContext()) ) {
							logger.info("##_## New SIP -> Normal");
							SettingsStore.setSv9500NewSip(mainController.getApplicationContext(),false);
							SettingsStore.setMainActivityTabRefresh(mainController.getApplicationContext(),true);
						}
					}
					postTelStateEvent(2);
					if( 0 == intActionId ) {
						notifier.showNotification(1, 2, 0, "", "", 0, true);
					}

				}else if( isDisconnected() ) {
					uninitializeSip();
				}else{
					logger.warn("login login");
				}
			}else{
				if( 0 != intGroupId ) {
					//ログイン失敗時はネットワークの状態を確認する
					networkState = checkNetworkInterfaces();

					if( (isIncomingState())||( isTalkingState() ) ){
						//ネットワークの状態によって、wi-fi [OFF->ON]を実行
						if(    (-1 == intGroupId)  ) {
							if( 0 == getWifiStatus() ) {
								logger.info("Start Wi-Fi [OFF->ON] because Network is unreachable.");
								restartAfterBluetooth();
							}
						}else if( 2 == intGroupId ) {
							if( 0 == getWifiStatus() ) {
								logger.info("Start Wi-Fi [OFF->ON] because REGISTER timeout.");
								restartAfterBluetooth();
							}
						}
						
						applyStateZero(callContext.selectedProfileId);
					}else if( isCallConnected() ) {
						synchronized( stateLock )
						{
							logger.info("change telState relogin wait");
							
							// The relogin wait state and retry count change together under
							// stateLock.
							setLoginStates(4);
							reloginCount = 0;
						}
						
						// A call still on hold is disconnected before the relogin notification is
						// shown.
						if( 0 != callState.callStatus ) {
							
							disconnectCall();
						}

						notifier.showNotification(1, 4, 0, "", "", 0, true);

						//Relogin機能の通知
						postTelStateEvent(2);

						//ネットワークの状態によって、wi-fi [OFF->ON]を実行
						if(    (-1 == intGroupId)  ) {
							if( 0 == getWifiStatus() ) {
								logger.info("Start Wi-Fi [OFF->ON] because Network is unreachable.");
								restartAfterBluetooth();
							}
						}else if( 2 == intGroupId ) {
							if( 0 == getWifiStatus() ) {
								logger.info("Start Wi-Fi [OFF->ON] because REGISTER timeout.");
								restartAfterBluetooth();
							}
						}
						
						startRelogin(callContext.selectedProfileId,2,false,false);
					}
				}
			}
			
			resumeAudioRoute();
			
			return 1;
		}

		/**
		 * Automatic rescans count up and a manual one resets the count to 0. The third automatic
		 * rescan in a row (counts 1, 2, 3) turns Bluetooth off instead of restarting discovery,
		 * sets criticalState and resets the count.
		 */
		public void reScanBluetooth( boolean auto )
		{
			if(auto) {
				currentCall++;
			}else{
				currentCall = 0;
			}

			try{
				logger.info("[PHS-Bridge] reScanBluetoothDevice Start. ["+currentCall+"]");
				logger.info("[PHS-Bridge] resetRequest()...");

				phsController.isConnected();

				logger.info("[PHS-Bridge] disconnect()...");
				
				phsController.disconnect();
				
				if( 3 == currentCall ) {
					currentCall = 0;
					running = true;
					onBluetoothOff();
				}else{
					running = false;
					audioRouter.restartBluetoothDiscovery();
				}
			}catch(Exception e){
				logger.error("[PHS-Bridge] reScanBluetoothDevice");
			}

		}

		/**
		 * Queues a 1001 event carrying a copy of the current tel state with the given connect
		 * state and mode.
		 */
		public void queueTelState( int state,int mode )
		{
			StateHolder ev = new StateHolder();
			ev.state = 1001;
			try{
				// The event carries a clone, so later changes to callState do not alter what was
				// queued.
				ev.callInfo = callState.clone();
				ev.callInfo.eventType = state;
				ev.callInfo.lastErrorCode = mode;
			}catch(CloneNotSupportedException e){
				logger.error("telState clone error ["+e.getMessage()+"]");
			}
			
			synchronized( queueLock )
			{
				// Once the queue has been released, the event is dropped.
				if( null != eventQueue2 )
				{
					eventQueue2.offer(ev);
					// Wakes any thread waiting on queueLock for new events.
					queueLock.notifyAll();
				}
			}
		}

		////////////////////////////////////////////////////////////
		///                   RTP                                ///
		////////////////////////////////////////////////////////////
		
		/**
		 * Switches the call to connected and starts sending audio.
		 * @param ci
		 * @param md
		 * @return 1 on success, 0 on a state error
		 */
		public int startCallAudio(CallInfo ci, MediaDescription2 md)
		{
			///////////////////////////////////////////
			//            Check Status               //
			///////////////////////////////////////////
			// 1. ログインの有無
			if (isLoggedIn() == false)
			{ // 未ログイン
				logger.error(describeLoginError());
				return 0;
			} // 未ログイン

			// Only state 8 can connect, and it moves to 5. Media failures below are only logged,
			// and 1 is still returned.
			if (callState.callStatus != 8)
			{
				logger.error("call states[" + callState.callStatus + "] error");
				return 0;
			}

			///////////////////////////////////////////
			//             changeTelState            //
			///////////////////////////////////////////
			synchronized (stateLock)
			{
				logger.trace("change telState call connect");
				callState.callStatus = 5;
				callInfo.endTime = 0;
				holdStartTime = 0;
				callActive = false;
			}

			// Tone 6 is the hold tone started by holdCallRequest; it is stopped before audio
			// starts again.
			ToneController.stopTone(6, mediaController, logger);

			///////////////////////////////////////////
			//             media startAudio          //
			///////////////////////////////////////////

			synchronized (stateLock)
			{
				audioPending = false;
				flagYa = false;

				// apply
				applySipInfo(md);
			}

			setAudioPort();

			// media startAudio RTP
			try
			{
				logger.info("media startAudio");
				int result = mediaController.startAudio(buildMixerConfig(md));
				if (result != 1)
				{
					logger.error("media startAudio error [" + result + "]");
				}
			}
			catch (RemoteException ex)
			{
				logger.error("media startAudio error ["+ex.getMessage()+"]");
			}

			// send Rtp2
			TrackInfo si2 = new TrackInfo();
			// A new random SSRC and timestamp are drawn on every start. sequenceNumber goes up by
			// one per start, so the first start sends sequence 1.
			si2.index = randomSource().nextInt();
			sequenceNumber++;
			si2.channels = sequenceNumber;
			si2.sampleRate = callState.micMute;
			si2.codec = audioRecvIp;
			si2.bitrate = localPort;
			si2.frameSize = randomSource().nextInt();
			// 0:PCMU, 8:PCMA, 9:G722, 18:G729
			String codecName = md.audio.getCodecName();
			if ( codecName.equals("PCMA")) {
				si2.gain = 8;
			} else if ( codecName.equals("PCMU")) {
				si2.gain = 0;
			} else if ( codecName.equals("G722")) {
				si2.gain = 9;
			} else if ( codecName.equals("G729")) {
				si2.gain = 18;
			} else {
				// 予期せぬ値
				logger.error("unknown codec[" + codecName + "] error");
			}
			si2.offset = md.audio.getPtime();
			si2.duration = 0;
			si2.timeout = payloadType;

			// send Rtp2
			try
			{
				logger.info("media sendAudio [" + si2.index + "]"
						+ "[" + si2.channels + "]"
						+ "[" + si2.sampleRate + "]"
						+ "[" + si2.codec + "]"
						+ "[" + si2.bitrate + "]"
						+ "[" + si2.frameSize + "]"
						+ "[" + si2.gain + "]"
						+ "[" + si2.offset + "]"
						+ "[" + si2.duration + "]"
						+ "[" + si2.timeout + "]"
						);
				
				int result = mediaController.sendAudio(si2);
				if (result != 1)
				{
					logger.error("media sendAudio error [" + result + "]");
				}
			}
			catch (RemoteException ex)
			{
				logger.error("media sendAudio error ["+ex.getMessage()+"]");
			}

			int audioDevice = callState.audioDevice;
			boolean mode = false;
			if (callContext.configData.reserved == 2) {
				mode = true;
			}

			// With routeMode 2 the device change is asked with mode true. callState.flagT is
			// rewritten only when the device differs, and the volume follows the device finally
			// chosen.
			int audioDevice2 = changeAudioDevice(audioDevice, mode);

			if (audioDevice != audioDevice2)
			{
				synchronized (stateLock)
				{
					logger.trace("change audio device[" + audioDevice2 +"]");
					callState.audioDevice = audioDevice2;
				}
			}
			
			setVolume(callState.audioDevice);

			// 録音開始
			if (callState.recordingState == 1) {
				// 録音中ではないないとき
				if(recordState == 0) {
					String fileName = buildRecordingFileName();

					try
					{
						logger.info("media startRec[" + fileName + "]");
						int result = mediaController.selectSource(fileName);
						if(result == 1)
						{
							recordState = 1; //録音中
							
							// change telState call started record
							synchronized (stateLock)
							{
								logger.trace("change telState rec start");
								callState.recordingState = 1;
							}
						}
						else
						{
							logger.error("media startRec error [" + result + "]");
						}
					}
					catch (RemoteException ex)
					{
						logger.error("media startRec error [" + ex.getMessage() + "]");
					}
				} 
				// 録音を停止中
				else if(recordState == 2)
				{
					try
					{
						logger.info("media restartRec[2]");
						int result = mediaController.getIndex(2);
						if(result == 1)
						{
							recordState = 1; //録音中
							synchronized (stateLock)
							{
								logger.trace("change telState rec start");
								callState.recordingState = 1;
							}
						}
						else
						{
							logger.error("media startRec error [" + result + "]");
						}
					}
					catch (RemoteException ex)
					{
						logger.error("media restartRec error [" + ex.getMessage() + "]");
					}
				}
			} //if(callState.pollInterval == 1)}

			// 通話中通知
			if (callContext.loginProfile.audioSettings.incoming == 1)
			{
				notifier.showNotification(1, 2, 5, callState.peerNumber, callState.historyName, 0, true);
			}
		
			postTelStateEvent(3);
			
			return 1;
		}

		///////////////////////////////////////////////////////////////

		int phsBridgeDisconnect() {
			logger.trace("phsBridgeDisconnect() Start.");
			if (isDisconnected()) 
			{
				logger.error(describeLoginError());
				return 0;
			}

			if (isPhsConnected()) 
			{
				logger.error(describePhsLoginError()); 
				return 0;
			}
			
			// An active dialType 2 call is released before the bridge state changes.
			if ((callState.callStatus != 0)
					&& (callState.dialType == 2)) 
			{
				releaseCall(1);
			}

			// change PHS-Bridge State
			synchronized (stateLock) 
			{
				logger.trace("change PHS-Bridge State disconnect");
				setPhsLoginStates(0);
			}

			CallSettings phsConfig = callContext.getPhsSettingInfo();

			phsConfig.codecA = 0;
			callContext.setCallSettings(phsConfig);

			// create TEL_STATE message
			StateHolder ev = new StateHolder();
			// Event 1001 carries callState.clone() with connectState 20. If cloning fails, the
			// event is still queued without callInfo set by this code.
			ev.state = 1001;
			try 
			{
				ev.callInfo = callState.clone();
				ev.callInfo.eventType = 20;
			} 
			catch (CloneNotSupportedException ex) 
			{
				logger.error("telState clone error [" + ex.getMessage() + "]");
			}
			synchronized (queueLock) 
			{
				// With no queue the event is dropped and no waiter is woken.
				if (eventQueue2 != null) 
				{
					eventQueue2.offer(ev);
					queueLock.notifyAll();
				}
			}
			
			if (callContext.loginProfile != null
			 && callContext.loginProfile.audioSettings.incoming == 1) 
			{	
				notifier.showNotification(2, 1, 0, "", "", 0, false);
			}

			// This flag is set only when the disconnect leaves an active dialType 1 call alone. The
			// next phsBridgeConnect then skips networkMonitor.start(true) and resets the flag, so
			// start(false) and start(true) are skipped as a pair.
			outOfRangeFlag = false;
			if(networkMonitor != null)
			{
				if(callContext.loginProfile != null 
					&& callContext.loginProfile.audioSettings.background == 1)
				{
					// The network monitor is left untouched while calling out or alerting.
					if(!isCallingOutState() && !isAlertingState())
					{
						if(callState != null 
								&& callState.callStatus != 0
								&& 1 == callState.dialType)
						{
							outOfRangeFlag = true;
						}
						else
						{
							networkMonitor.start(false);
						}
					}
					else
					{
						logger.trace("ログアウト中、またはログインキャンセル処理中なので通知しません [" + MainControllerInfo.describeState(callState.loginState)+"]");
					}
				}
			}
			logger.trace("phsBridgeDisconnect() End.");
			return 1;
		}

		public int releaseCallHold()
		{
			// check authentication
			if (isLoggedIn() == false)
			{ // not logged-in
				logger.error(describeLoginError());
				postErrorEvent(-2147479551);
				return 0;
			} // not logged-in
			
			// With dialType 2 this becomes a hold through holdCallRequest, which does its own state
			// checks.
			if (callState.dialType == 2)
			{
				return holdCallRequest();
			}

			if (callState.callStatus != 5)
			{
				logger.error("call states error [" + callState.callStatus + "]");
				postErrorEvent(-2147479551);
				return 0;
			}

			synchronized(stateLock)
			{
				logger.trace("change telState call hold start wait");
				callState.callStatus = 6;
			}
			postTelStateEvent(3);

			// sip holdCall
			String callId = CallController.this.callId;

			try 
			{
				logger.info("sip holdCall[true]" +
						"[" + callId + "]" +
						"[0]" +
						"[0]" );
						
				
				// SIP hold request, logged as holdCall. A nonzero result puts the state back to 5
				// and reports -2147479550. A RemoteException is only logged, and the state stays
				// 6.
				int result = sipController.setCodec(true,callId,0,0);
						
				if (result != 0) 
				{
					logger.error("sip holdCall error [" + result + "]");

					synchronized (stateLock) 
					{
						logger.trace("change telState call connect");
						callState.callStatus = 5;
					}
					queueTelState(3, -2147479550);
				}
			} 
			catch (RemoteException ex) 
			{
				logger.error("sip holdCall error [" + ex.getMessage() + "]");
			}
			// 1 means the request was issued; a SIP failure is reported through queueTelState.
			return 1;
		}

		// Starts or stops Wi-Fi; a start already in progress is not repeated
		private synchronized boolean switchWifi(boolean enable)
		{
			if (enable)
			{
				// While answerFlag is set, further enable calls return true without starting
				// another WifiStartTask. This method never clears it, disabling included.
				if (answerFlag)
				{
					networkLogger.trace("Wi-Fi processing has started already.");
					return true;
				}
				answerFlag = true;
				new Thread(new WifiEnableTask(this)).start();
			}
			else
			{
				WifiManager wifiManager = (WifiManager) mainController.getSystemService("wifi");
				networkLogger.trace("Wi-Fi [OFF...]");
				wifiManager.setWifiEnabled(false);
			}
			return true;
		}

		public int blindTransferCall()
		{
			
			// check authentication
			if (isLoggedIn() == false)
			{ // not logged-in
				logger.error(describeLoginError());
				postErrorEvent(-2147478527);
				return 0;
			} // not logged-in

			// check call states
			if (callState.callStatus != 14)
			{
				postErrorEvent(-2147478527);
				logger.error("call states error ["+ callState.callStatus +"]");
				return 0;
			}

			// change telState call transfer complete wait
			synchronized(stateLock)
			{
				logger.trace("change telState call transfer complete wait");
				callState.callStatus = 16;
			}
			postTelStateChange(3, 3, 0);
			
			try
			{
				logger.info("sip blindTransfer[" + callId + "][" + callState.peerNumber + "]");
				
				// Transfer to the party of the transfer call (activationCode), which the SIP side
				// then ends, logged as blindTransfer. Only state 14 may start it and it waits in 16;
				// a nonzero result returns it to 14 with -2147478526.
				int result = sipController.lookupPeer(callId, activationCode);
				
				if (result != 0)
				{
					logger.error("sip blindTransfer error [" + result + "]");
					synchronized(stateLock)
					{
						logger.trace("change telState call transfer outgoing");
						callState.callStatus = 14;
					}
					queueTelState(3, -2147478526);
				}
			}
			catch (RemoteException ex)
			{
				logger.error("sip blindTransfer error ["+ex.getMessage()+"]");
			}
			return 1;
		}

		public int holdCallRequest()
		{
			// check authentication
			if (isLoggedIn() == false)
			{ // not logged-in
				logger.error(describeLoginError());
				postErrorEvent(-2147479551);
				return 0;
			} // not logged-in
			
			if (callState.callStatus != 5)
			{
				logger.error("call states error [" + callState.callStatus + "]");
				postErrorEvent(-2147479551);
				return 0;
			}

			// change call State Hold
			synchronized(stateLock)
			{
				logger.trace("change telState call hold");
				callState.callStatus = 7;
				callInfo.endTime = 0; // clear call time
				// elapsedRealtime is monotonic and counts deep sleep, so the hold start is
				// unaffected by wall-clock changes.
				holdStartTime = SystemClock.elapsedRealtime();
				callActive = false;
			}

			// notify
			if (callContext.loginProfile.audioSettings.incoming == 1)
			{
				notifier.showNotification(2, 2, 7, callState.peerNumber, callState.historyName, 0, true);
			}

			// set Controller Hold
			try 
			{
				logger.info("phs holdRequest(true)");
				phsController.setEnabled(true);

			} 
			catch (RemoteException ex) 
			{
				logger.error("phs holdRequest error [" + ex.getMessage() + "]");
			}

			ToneRequest tr = new ToneRequest();
			tr.waveFile = findMediaDeviceName(callContext.loginProfile.ringtoneAlt);
			tr.gain = (int)callContext.loginConfigData.uiConfig.holdConfirmTone;
			
			int result = 1;
			// Without a device name the built-in tone type 14 is played; with one, the named
			// device is looped.
			if(tr.waveFile == null)
			{
				tr.toneId = 14;
				tr.loop = 1;
			}
			else
			{
				tr.loop = 1;
				tr.loop = 1;
			}
			try 
			{
				logger.info("media startPlayTone[6]");
				result = mediaController.addListener(6, tr);
				
				if (result != 1) 
				{
					logger.error("media startPlayTone error [" + result + "]");
					
					// retry with the default hold tone; the outcome below still follows the first attempt
					tr.toneId = 14;
					tr.loop = 1;
					tr.loop = 0;
					tr.waveFile = null;
					tr.gain = (int)callContext.loginConfigData.uiConfig.holdConfirmTone;
					
					logger.info("media startPlayTone[6]");
					int retryResult = mediaController.addListener(6, tr);
	
					if (retryResult != 1) 
					{
						logger.error("media startPlayTone error [" + retryResult + "]");
					}
				}
			}
			catch (RemoteException ex) 
			{
				logger.error("media startPlayTone error [" + ex.getMessage() + "]");
			}
			
			// A RemoteException leaves result at 1, so success is still posted. Otherwise -2 from
			// the first attempt maps to -2147479549 and any other failure maps to -2147479548,
			// whatever the retry returned.
			if (result == 1) 
			{
				postTelStateEvent(3);
			} 
			else if (result == -2)
			{
				queueTelState(3, -2147479549);
			} 
			else 
			{
				queueTelState(3, -2147479548);
			}
			
			return 1;
		}

		int phsBridgeConnect() 
		{
			logger.trace("phsBridgeConnect() Start.");
			// change PHS-Bridge State
			synchronized (stateLock) 
			{
				logger.trace("change PHS-Bridge State connect");
				setPhsLoginStates(2);
			}
			
			// There is no login or state check here, unlike phsBridgeDisconnect; Bluetooth
			// discovery is stopped whenever the bridge connects.
			audioRouter.stopBluetoothDiscovery();

			// create TEL_STATE message
			StateHolder ev = new StateHolder();
			ev.state = 1001;
			
			try 
			{
				ev.callInfo = callState.clone();
				ev.callInfo.eventType = 20;
			} 
			catch (CloneNotSupportedException ex)
			{
				logger.error("telState clone error [" + ex.getMessage() + "]");
			}
			synchronized (queueLock) 
			{
				if (eventQueue2 != null) 
				{
					eventQueue2.offer(ev);
					queueLock.notifyAll();
				}
			}

			if (callContext.loginProfile != null 
				&& callContext.loginProfile.audioSettings.incoming == 1)
			{
				notifier.showNotification(2, 2, 0, "", "", 0, false);
			}
			if (networkMonitor != null) 
			{
				if (callContext.loginProfile != null 
					&& callContext.loginProfile.audioSettings.background == 1)
				{
					// Skipped when the matching disconnect did not call start(false); see
					// outOfRangeFlag.
					if(!outOfRangeFlag)
					{
						if(callState == null 
								|| callState.callStatus == 0
								|| 1 != callState.dialType)
						{
							networkMonitor.start(true);
						}
					}
				}
			}
			
			outOfRangeFlag = false;

			logger.trace("phsBridgeConnect() End.");
			return 1;
		}

		int startOutgoingActivity()
		{
			int role = 1;

			if (isLoggedIn() == false)
			{ // ログアウト中
				logger.error(describeLoginError());
				return 0;
			}

			// Only dialType 2 calls may go outgoing. State 2, or 12 while outgoingAllowed, returns 1
			// without posting an event; any state other than 1 fails.
			if (callState.dialType != 2)
			{
				logger.error("call dialType[" + callState.dialType + "] error");
				return 0;				
			}

			// already outgoing
			if (callState.callStatus == 2)
			{
				return role;
			}

			if (callState.callStatus == 12 && flagRa)  
			{ 
				return role;  
			}  
			else if (callState.callStatus != 1)
			{
				logger.error("call states[" + callState.callStatus+ "] error");
				return 0;
			}

			synchronized(stateLock)
			{
				logger.trace("change telState call outgoing");
				callState.callStatus = 2;
			}
			// The activity is launched only for callType 1. callType is reset to 0 even if the
			// launch fails, so it is tried once.
			if (callType == 1)
			{
				// create intent
				try 
				{
					String AppName = notifier.callActivity;
					// targetApp must be a class name whose package is the text before the last
					// dot, e.g. "a.b.Call" gives package "a.b". With no dot, substring throws and
					// the catch below logs it.
					String AppPackage = AppName.substring(0,AppName.lastIndexOf("."));

					logger.trace("intent outgoingCall Activity[" + AppPackage + "][" + AppName + "]");

					Intent intent = new Intent();
					intent.setClassName(AppPackage, AppName);
					intent.setAction(Intent.ACTION_VIEW);
					// CLEAR_TASK only takes effect together with NEW_TASK.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

					mainController.startActivity(intent);
				} 
				catch (Exception ex) 
				{
					logger.error("outgoing startActivity error", ex);
				}
				callType = 0;
			}

			postTelStateEvent(3);

			return role;
		}

		/**
		 * The event carries a clone of callState, so later state changes do not alter what the
		 * consumer reads. If cloning fails, the event is still queued without these overrides.
		 */
		public void postTelState(int notifyType, int reason, int subReason, int extraCode) {
			StateHolder event = new StateHolder();
			event.state = 1001;
			try {
				event.callInfo = callState.clone();
				event.callInfo.eventType = notifyType;
				event.callInfo.sessionId = reason;
				event.callInfo.sessionCount = subReason;
				event.callInfo.lastErrorCode = extraCode;
			} catch (CloneNotSupportedException e) {
				logger.error("telState clone error [" + e.getMessage() + "]");
			}
			synchronized (queueLock) {
				// Once eventQueue is null the event is silently dropped; notifyAll wakes the
				// thread waiting on eventLock.
				if (eventQueue2 != null) {
					eventQueue2.offer(event);
					queueLock.notifyAll();
				}
			}
		}

		/**
		 * This works only while logged in and with callStatus 3. Each of the three flags stops its
		 * alert only on an exact, case-sensitive "true".
		 */
		public int stopAlerting(String flags) {
			if (!isLoggedIn()) {
				logger.error(describeLoginError());
				postErrorEvent(-2147481343);
				return 0;
			}
			if (callState.callStatus != 3) {
				logger.error("call states error [" + callState.callStatus + "]");
				postErrorEvent(-2147481343);
				return 0;
			}
			// "ringtone,vibration,lamp" flags
			String[] values = flags.split(",");
			// String.split drops trailing empty fields, so "true,true," yields two values and is
			// rejected without stopping anything.
			if (values != null && values.length == 3) {
				if (values[0].equals("true")) {
					logger.trace("stop ringtone");
					ringtonePlayer.stopRingtone();
				}
				if (values[1].equals("true")) {
					logger.trace("stop vibration");
					vibrator.stopVibration();
				}
				if (values[2].equals("true")) {
					// The lamp is only touched when the profile's lamp mode is 1; otherwise a
					// "true" lamp flag has no effect.
					if (callContext.loginProfile.audioSettings.background == 1) {
						logger.trace("stop lamp");
						notifier.showNotification(1, 2, 3, callState.peerNumber, callState.historyName, 0, false);
					}
				}
				return 1;
			}
			logger.error("message error. [" + flags + "]");
			return 0;
		}

		public int makePhsCall(String dialString, int id, int requestedCallType) {
			boolean loggedIn = isLoggedIn();
			// Callers must be logged in with the PHS side idle. Status 0 starts a new call, and
			// status 12 hands the digits to dialDuringPhsCall instead.
			if (loggedIn && isPhsIdle()) {
				int status = callState.callStatus;
				if (status != 0 && status != 12) {
					logger.error("call states[" + callState.callStatus + "] error");
					postErrorEvent(-2147482366);
					return 0;
				}
				if (callState.callStatus == 12) {
					return makeTransferCall(dialString);
				}
				if (threeGCallState != 0) {
					logger.error("3G call states error [" + threeGCallState + "]");
					postErrorEvent(-2147482365);
					return 0;
				}
				String dialNumber;
				String historyNumber;
				// Unless rawDial is set, the history keeps the parsed number while the dialled
				// number is converted and then formatted. If parsing fails, the raw string is
				// used. If formatting fails, the converted number is dialled unformatted.
				if (!callContext.loginProfile.useTransceiverMode) {
					try {
						historyNumber = ContactLookup.filterPhoneChars(dialString);
					} catch (Exception e) {
						logger.error("getDialNumber error [" + e.getMessage() + "]");
						historyNumber = dialString;
					}
					dialNumber = applyDialPlan(historyNumber);
					try {
						dialNumber = ContactLookup.filterDtmfChars(dialNumber);
					} catch (Exception e) {
						logger.error("getDialNumber2 error", e);
					}
				} else {
					dialNumber = dialString;
					historyNumber = dialNumber;
				}
				int contactId = callRouter.ringerTypeFor(historyNumber, null);
				int profileIndex = callContext.selectedProfileId;
				// The history entry is created first so its id, name and reading can be copied
				// into callState below.
				LogEntry history = callRouter.insertCallRecord(profileIndex, 2, contactId, historyNumber, 1, "", "");
				synchronized (stateLock) {
					logger.trace("change telState call outgoing start wait");
					callState.callStatus = 1;
					callState.peerNumber = dialNumber;
					callState.peerUri = "";
					callState.peerName = "";
					callState.sessionNo = 0;
					callState.dialType = 2;
					audioStarted = false;
					flagRa = false;
					callType = requestedCallType;
					audioInitialized = false;
					flagUa = false;
					if (history != null) {
						logger.trace("change telState call history [" + history.priority + "][" + history.detail + "][" + history.source + "]");
						callState.historyId = history.priority;
						callState.historyName = history.detail;
						callState.historyNumber = history.source;
					} else {
						callState.historyId = 0;
						callState.historyName = "";
						callState.historyNumber = "";
					}
					callActive = false;
					callInfo.priority = 0;
				}
				postTelStateEvent(3);
				audioRouter.startProximitySensor();
				audioRouted = audioRouter.isProximityNear();
				releaseWakeLocks();
				applyPowerSupplyPolicy(networkState.selectedIndex);
				changeProximityState(audioRouted);
				ProfileData profile = callContext.loginProfile;
				// The accelerometer starts when either the threshold or the interval is non-zero.
				if (profile.quickSilent == 0 && profile.indexB == 0) {
					logger.info("Accelerometer sensor doesn't start.");
				} else {
					audioRouter.startAccelerometer(false);
				}
				retryCount2 = 0;
				int notifyMode = callState.notificationFlag;
				describeLoginError();
				if (callContext.loginConfigData.dialMode == 4 || !isWakeLockSupported()) {
					audioRouter.setRingerMuted(true);
				}
				int audioDevice = callContext.loginProfile.deviceInfo.primaryValue;
				// An active speaker overrides the profile's audio device with device 0 before
				// selection.
				if (speakerOn) {
					audioDevice = 0;
				}
				int headsetMode = callContext.loginConfigData.reserved;
				int selectedDevice = changeAudioDevice(audioDevice, headsetMode == 1 || headsetMode == 2);
				if (selectedDevice == audioDevice) {
					selectedDevice = audioDevice;
				}
				synchronized (stateLock) {
					logger.trace("change audio device[" + selectedDevice + "]");
					callState.audioDevice = selectedDevice;
				}
				initAudio();
				setVolume(selectedDevice);
				// Failures of the remote calls below are only logged. The method still sets callId
				// to "PHS" and returns 1.
				try {
					phsController.connectTo(dialNumber);
				} catch (RemoteException e) {
					logger.error("phs originateCall error [" + e.getMessage() + "]");
				}
				callId = "PHS";
				try {
					mediaController.getBitrate();
				} catch (RemoteException e) {
					logger.error("media startPhsAudio error [" + e.getMessage() + "]");
				}
				if (callContext.loginProfile.audioSettings.background == 1) {
					notifier.showNotification(2, 2, 2, callState.peerNumber, callState.historyName, 0, true);
				} else if (notifyMode == 1) {
					notifier.showNotification(2, 2, 0, "", "", 0, false);
				}
				return 1;
			}
			logger.error(describeLoginError());
			postErrorEvent(-2147482367);
			return 0;
		}

		public int handleLogout(int result) {
			logger.trace("logoutResult() Start.");
			// This proceeds only while a logout is waiting or requested. The IM histories are
			// looked up by callState.loginId, so they must be handled before loginId is reset to 0
			// below.
			if (!isCallingOutState() && !isAlertingState()) {
				logger.error(describeLoginError());
				return 0;
			}
			ImHistory[] histories = historyStore.getHistories(callState.profileId);
			if (histories != null) {
				for (int i = 0; i < histories.length; i++) {
					postTelStateUpdate(17, 2, histories[i], -2147473662);
				}
			}
			
			stopIncomingRingtone();

			stopVmRingtone();

			uninitializeSip();

			try {
				logger.info("media closeAudioPort");
				int mediaResult = mediaController.getBufferSize();
				if(mediaResult != 1) {
					logger.error("media closeAudioPort error [" + mediaResult + "]");
				}
			} catch(RemoteException re) {
				logger.error("media closeAudioPort error [" + re.getMessage() + "]");
			}

			callContext.clearLoginConfig();
			callContext.clearLoginProfile();

			synchronized(stateLock) {
				logger.trace("change telState logout");
				setLoginStates(0);
				setPhsLoginStates(0);

				callState.profileId = 0;
				callState.voiceMailStatus = MainControllerInfo.ConnectionFlags.retryCount;
			}

			notifier.cancelMissedCallNotification();

			notifier.cancelImNotification();

			notifier.cancelVmNotification();
			
			isCallingOutState();
			
			postTelStateEvent(2);

			notifier.showNotification(-1, 0, 0, "", "", 0, true);
			
			// A request deferred during logout runs only after the logout broadcast, and the
			// counter is then cleared so it runs once.
			int request = counter;
			if (request != 0) {
				login(request, false);
				counter = 0;
			}
			return 1;
		}

		public int disconnectCall() {
			// The pre-disconnect status is captured before callStatus becomes 17. Every teardown
			// branch below depends on this saved value.
			int status = callState.callStatus;
			if (status == 18) {
				return endCall2(false);
			}
			if (status == 19) {
				return resetCallState(false);
			}
			synchronized (stateLock) {
				logger.trace("change telState call disconnect wait");
				callState.callStatus = 17;
				callActive = false;
			}
			postTelStateChange(3, 31, 0);
			if (status == 3 || status == 4) {
				ringtonePlayer.stopRingtone();
				vibrator.stopVibration();
			}
			if (callWaitingToneOn) {
				logger.trace("stop call waiting tone");
				ToneController.stopTone(14, mediaController, logger);
				callWaitingToneOn = false;
			}
			// For statuses 2 and 14, audio is stopped only if it had started; otherwise the tone
			// played while waiting is stopped.
			if (status == 2 || status == 14) {
				if (!audioStarted) {
					ToneController.stopTone(4, mediaController, logger);
				} else {
					try {
						logger.info("media stopAudio");
						int stopResult = mediaController.getRepeatMode();
						if (stopResult != 1) {
							logger.error("media stopAudio error [" + stopResult + "]");
						}
					} catch (RemoteException e) {
						logger.error("media stopAudio error [" + e.getMessage() + "]");
					}
					callInfo.priority = 0;
				}
			}
			if (status == 12 || status == 13) {
				ToneController.stopTone(1, mediaController, logger);
			}
			if (status == 9 || status == 10 || status == 7 || status == 8) {
				ToneController.stopTone(6, mediaController, logger);
			}
			// Recording is completed with the media side only if recordState is non-zero, but
			// recState is cleared either way.
			if (callState.recordingState == 1) {
				if (recordState != 0) {
					try {
						logger.info("media completeRec");
						int recResult = mediaController.getRepeatCount();
						if (recResult != 1) {
							logger.error("media completeRec error [" + recResult + "]");
						}
					} catch (RemoteException e) {
						logger.error("media completeRec error [" + e.getMessage() + "]");
					}
					recordState = 0;
				}
				synchronized (stateLock) {
					logger.trace("change telState rec end");
					callState.recordingState = 0;
				}
			}
			if (status == 5 || status == 15 || status == 6 || status == 11) {
				try {
					logger.info("media stopAudio");
					int stopResult = mediaController.getRepeatMode();
					if (stopResult != 1) {
						logger.error("media stopAudio error [" + stopResult + "]");
					}
				} catch (RemoteException e) {
					logger.error("media stopAudio error [" + e.getMessage() + "]");
				}
				callInfo.priority = 0;
			}
			uninitMediaAudio();
			updateAudioMode();
			if (4 == callContext.loginConfigData.dialMode || !isWakeLockSupported()) {
				audioRouter.setRingerMuted(false);
			}
			// The history id is saved before the state reset below zeroes it, so the history
			// update still targets the right entry.
			int historyId = callState.historyId;
			synchronized (stateLock) {
				logger.trace("change telState call idle");
				callState.callStatus = 0;
				callState.peerNumber = "";
				callState.peerUri = "";
				callState.peerName = "";
				callState.dialType = -1;
				callInfo.startTime = 0L;
				callInfo.label = "";
				callState.historyId = 0;
				callState.historyName = "";
				callState.historyNumber = "";
				callStartTime = 0L;
			}
			onScreenUnlock();
			releaseScreenLocks();
			audioRouter.stopProximitySensor();
			audioRouted = false;
			audioRouter.stopAccelerometer();
			managePowerSupply();
			int profileIndex = callContext.selectedProfileId;
			// 0 while the call was still being set up, 1 once it had progressed further
			int connectedFlag;
			if (status != 1 && status != 2 && status != 3 && status != 4) {
				connectedFlag = 1;
			} else {
				connectedFlag = 0;
			}
			// The history is marked with reason 31 when the call was not answered and audio was
			// never initialized or setup had passed the early statuses. Otherwise it is just
			// closed.
			if (!flagRa && (!audioInitialized || connectedFlag != 0)) {
				callRouter.updateCallRecord(profileIndex, historyId, connectedFlag, 31, 0);
			} else {
				callRouter.updateHistoryFlag(profileIndex, historyId);
			}
			postTelStateEvent(3);
			resetProfileIfNeeded();
			return 1;
		}

		public int resumeHeldCall(String id) {
			boolean loggedIn = isLoggedIn();
			boolean audioOnly = false;
			if (!loggedIn) {
				logger.error(describeLoginError());
				return 0;
			}
			int status = callState.callStatus;
			// Resuming is allowed only from 9, 7 or 20, which move to 10, 8 and 21. If the audio
			// port cannot be opened, failCall handles the call and 0 is returned, with the status
			// already changed.
			if (status != 9 && status != 7 && status != 20) {
				logger.error("call states error [" + callState.callStatus + "]");
				return 0;
			}
			synchronized (stateLock) {
				if (callState.callStatus == 9) {
					logger.trace("change telState call held end wait");
					callState.callStatus = 10;
				} else if (callState.callStatus == 7) {
					logger.trace("change telState call hold end wait");
					callState.callStatus = 8;
				} else {
					logger.trace("change telState call transfer held end wait");
					callState.callStatus = 21;
				}
			}
			postTelStateEvent(3);
			if (rotateAudioPort() == 0) {
				logger.error("audio port error");
				disconnectCall(false, 0, -2147469055);
				return 0;
			}
			ToneController.stopTone(6, mediaController, logger);
			// Media type 0 asks the SIP side for an audio-only answer.
			if (callState.mediaMode == 0) {
				audioOnly = true;
			}
			int port = audioPort;
			int flag = callFlagB;
			// For a transfer-held resume (21) the current callId is kept, and the given id is only
			// used to answer.
			if (callState.callStatus != 21) {
				callId = id;
			}
			try {
				logger.info("sip answerCall[" + id + "][" + audioOnly + "][" + port + "][" + flag + "]");
				int answerResult = sipController.startStream(id, audioOnly, port, flag);
				// A non-zero answer result is only logged; the call is still marked active and 1
				// is returned.
				if (answerResult != 0) {
					logger.error("sip answerCall error [" + answerResult + "]");
				}
			} catch (RemoteException e) {
				logger.error("sip answerCall error [" + e.getMessage() + "]");
			}
			callActive = true;
			return 1;
		}

		/**
		 * This uses the same snapshot and queueing rules as postTelState, carrying IM status and
		 * history instead of reason codes.
		 */
		public void enqueueHistoryEvent(int notifyType, int imStatus, ImHistory history) {
			StateHolder event = new StateHolder();
			event.state = 1001;
			try {
				event.callInfo = callState.clone();
				event.callInfo.eventType = notifyType;
				event.callInfo.sessionId = imStatus;
				event.callInfo.history = history;
			} catch (CloneNotSupportedException e) {
				logger.error("telState clone error [" + e.getMessage() + "]");
			}
			synchronized (queueLock) {
				if (eventQueue2 != null) {
					eventQueue2.offer(event);
					queueLock.notifyAll();
				}
			}
		}

        public int toggleCallHold(boolean stopHoldTone ) {

            int result = 0;

            if( !isLoggedIn() ){
                logger.error( describeLoginError() );
                return result;
            }

            // Hold can be toggled only from state 8. With stopHoldTone the hold tone is stopped
            // but holdState stays 8. Otherwise the state moves to 7 and is queued.
            if (callState.callStatus != 8) {
                logger.error("call states error [" + callState.callStatus + "]");
                return result;
            }

            if( true == stopHoldTone ) {
                ToneController.stopTone(6, mediaController, logger);
                callActive = false;
            }
            else {
                synchronized (stateLock) {
                    logger.trace("change telState call hold");
                    callState.callStatus = 7;
                }

                queueTelState( 3, -2147479294 );
            }

            return 1;
        }

        public int endCall2( boolean checkRelogin ) {

            int result = 0;

            if( !isLoggedIn() ){
                logger.error( describeLoginError() );
                return result;
            }

            // Ending is allowed only from state 18. Other states leave the call untouched and
            // return 0.
            if (callState.callStatus != 18 ) {
                logger.error("call states error [" + callState.callStatus + "]");
                return result;
            }

            // The pending reset thread is interrupted and dropped before tones and media are torn
            // down, so it cannot fire against the idle state set below.
            if(null != callEndThread) {
                callEndThread.interrupt();
                callEndThread = null;
            }

            // busyReason 2 selects tone 2. Every other value stops tone 3.
            if(2 == busyReason) {
                ToneController.stopTone(2, mediaController, logger);
            } else {
                ToneController.stopTone(3, mediaController, logger);
            }

            uninitMediaAudio();

            isCallConnected();

            synchronized(stateLock) {
                logger.trace("change telState call idle");
                callState.callStatus = 0;
                callState.peerNumber = "";
                callState.peerUri = "";
                callState.peerName = "";
                callState.dialType = -1;
                callState.historyId = 0;
                callState.historyName = "";
                callState.historyNumber = "";
                callInfo.startTime = 0;
                callInfo.label = "";
                callStartTime = 0;
                callId = "";
                callActive = false;
            }

            onScreenUnlock();
            releaseScreenLocks();
            audioRouter.stopProximitySensor();
            audioRouted = false;
            audioRouter.stopAccelerometer();

            if(1 == callContext.loginProfile.displaySettings.callHistoryDisplayMode) {
                notifier.showNotification(1, 2, 0, "", "", 0, true);
            }

            /** 状態遷移する */
            postTelStateEvent(3);

            /* SIPが未起動、またはネットワークが変化した場合、再ログインする */
            if(true == checkRelogin) {
                boolean sipRunning = false;
                try {
                    logger.info("sip isSipControllerRunning");
                    sipRunning = sipController.isRegistered();
                    if(false == sipRunning) {
                        logger.trace("sip is uninitialized");
                    }
                } catch (RemoteException e) {
                    logger.error("sip isSipControllerRunning error [" + e.getMessage() + "]");
                }

                // If isRegistered throws, sipRunning stays false and relogin is started, the same
                // as an unregistered SIP stack. reloginCount is reset so the new relogin cycle
                // counts from zero.
                if(false == sipRunning || detectNetworkChange()) {
                    logger.trace("start relogin");
                    reloginCount = 0;
                    startRelogin(callContext.selectedProfileId);
                }
            }
            resetProfileIfNeeded();

            result = 1;
            return result;
        }

        int releaseCall( int reason ) {

            // The state is captured before the guards, so the tone and ringtone cleanup below
            // follows the state the call was in, not the idle state set later.
            int previousState = callState.callStatus;

            if( !isLoggedIn() ){
                logger.error( describeLoginError() );
                return 0;
            }

            // Only calls with dialType 2 can be released here. An idle call, holdState 0, is
            // rejected as well.
            if( callState.dialType != 2 ) {
                logger.error("call dialType[" + callState.dialType + "] error");
                return 0;
            }

            if( callState.callStatus == 0 ) {
                logger.error("call states error [" + callState.callStatus + "]");
                return 0;
            }

            int ringing;
            if( callState.callStatus == 3 ) {
                ringing = 1;
            } else {
                ringing = 0;
            }

            // The release cause depends first on ringing, then on reason. A ringing call gives 8.
            // With reason 1 it gives 32. Otherwise holdState 4 or 1 gives 32 and any other state
            // gives 2. For example, holdState 12 with reason 0 gives 2.
            int releaseCause;
            if( ringing == 1 ) {
                releaseCause = 8;
            } else if( reason != 1 ) {
                if( callState.callStatus != 4 && callState.callStatus != 1 ) {
                    releaseCause = 2;
                } else {
                    releaseCause = 32;
                }
            } else {
                releaseCause = 32;
            }

            // A ringing call only stops the ringtone and vibration. Media audio is stopped and
            // uninitialized only for the other states.
            if( previousState == 3 ) {
                ringtonePlayer.stopRingtone();
                vibrator.stopVibration();
            } else {
                if( previousState == 7 ) {
                    ToneController.stopTone(6, mediaController, logger);
                } else if( previousState == 12 ) {
                    if( !flagUa ) {
                        ToneController.stopTone(1, mediaController, logger);
                    }
                }

                if( callWaitingToneOn ) {
                    logger.trace("stop call waiting tone");
                    ToneController.stopTone(14, mediaController, logger);
                    callWaitingToneOn = false;
                }

                try {
                    logger.info("media stopPhsAudio");
                    mediaController.getTimeout();
                } catch (RemoteException e) {
                    logger.error("media stopPhsAudio error [" + e.getMessage() + "]");
                }

                uninitMediaAudio();
            }

            isCallConnected();

            // The call audio mode is switched off when output mode is 4 or no audio device is
            // active. Otherwise routing is left as it is.
            if( 4 == callContext.loginConfigData.dialMode || !isWakeLockSupported() ) {
                audioRouter.setRingerMuted(false);
            }

            // These are copied before the reset below clears them, because the missed-call history
            // and notifyCallEnded still need the values of the call being released.
            String accountId = callState.peerNumber;
            String serverAddress = callState.historyName;
            int mutedState = callState.historyId;

            synchronized(stateLock) {
                logger.trace("change telState call idle");
                callState.callStatus = 0;
                callState.peerNumber = "";
                callState.peerUri = "";
                callState.peerName = "";
                callState.dialType = -1;
                callInfo.startTime = 0;
                callInfo.label = "";
                callState.historyId = 0;
                callState.historyName = "";
                callState.historyNumber = "";
                callStartTime = 0;
                callActive = false;
            }

            activationCode = "";

            if(1 == callContext.loginProfile.displaySettings.callHistoryDisplayMode) {
                notifier.showNotification(2, 2, 0, "", "", 0, true);
            }

            // A history entry is written only for a call released while still ringing whose audio
            // was never initialized.
            if( !audioInitialized && ringing == 1 ) {
                showMissedCallNotification(accountId, serverAddress, 2);
            }

            onScreenUnlock();
            releaseScreenLocks();
            audioRouter.stopProximitySensor();
            audioRouted = false;
            audioRouter.stopAccelerometer();
            managePowerSupply();

            int profileId = callContext.selectedProfileId;
            // This is 1 unless the call had been in state 1, 2, 3 or 4. For example, previousState
            // 12 gives 1 and previousState 3 gives 0.
            int notConnecting = previousState != 1 && previousState != 2 && previousState != 3 && previousState != 4 ? 1 : 0;
            if( !audioInitialized ) {
                callRouter.updateCallRecord(profileId, mutedState, notConnecting, releaseCause, 0);
            } else {
                callRouter.updateHistoryFlag(profileId, mutedState);
            }

            /** 状態遷移する */
            postTelStateEvent(3);

            if( detectNetworkChange() ) {
                logger.trace("start relogin");
                reloginCount = 0;
                startRelogin(callContext.selectedProfileId);
            }

            resetProfileIfNeeded();

            return 1;
        }

        public int startHoldTone( String pFileName ) {

            int result = 0;
            float gain = 0.0f;
            float tmpvol = 0.0f;

            // The hold tone test needs an idle call, an idle 3G call and no other test running.
            // These checks come before the name check, so a conflict is reported even for an empty
            // name.
            if( callState.callStatus != 0 ) {
                logger.error("call states error [" + callState.callStatus + "]");
                postErrorEvent(-2147470078);
                return result;
            }

            if( threeGCallState != 0 ) {
                logger.error("3G call states error [" + threeGCallState + "]");
                postErrorEvent(-2147470078);
                return result;
            }

            /* 各テスト稼動中の場合、処理しない */
            if( callState.ringtoneTest == 1 ) {
                logger.error("ringtone test conflict error");
                postErrorEvent(-2147470063);
                return result;
            }

            if( callState.vibrateTestState == 1 ) {
                logger.error("vibration test conflict error");
                postErrorEvent(-2147470062);
                return result;
            }

            if( callState.ledTestState == 1 ) {
                logger.error("incoming lamp test conflict error");
                postErrorEvent(-2147470061);
                return result;
            }

            if( callState.holdToneTestState == 1 ) {
                logger.error("holdtone test conflict error");
                postErrorEvent(-2147470060);
                return result;
            }

            /* 入力チェック */
            if( pFileName == null ) {
                logger.error("name is null error");
                postErrorEvent(-2147479039);
                return result;
            }
            if( pFileName.length() <= 0 ) {
                logger.error("name size error");
                postErrorEvent(-2147479039);
                return result;
            }

            // The volumes default to the base config with zero offset. Once logged in, the login
            // config and the profile offsets replace them.
            tmpvol = dbToLinear(callContext.configData.uiConfig.normalMic, 0);
            gain = dbToLinear(callContext.configData.uiConfig.normalSpeaker, 0);

            if(isLoggedIn()) {
                tmpvol = dbToLinear(callContext.loginConfigData.uiConfig.normalMic, callContext.loginProfile.volumeInfo.normalMic);
                gain = dbToLinear(callContext.loginConfigData.uiConfig.normalSpeaker, callContext.loginProfile.volumeInfo.normalSpeaker);
            }

            try {
                logger.info("media setMicVolume[" + tmpvol + "]");
                result = mediaController.setSpeedRate(tmpvol);
                // A volume failure is only logged. Tone playback still goes ahead.
                if (1 == result) {
                } else {
                    logger.error("media setMicVolume error [" + result + "]");
                }
            } catch (RemoteException e3) {
                logger.error("media setMicVolume error [" + e3.getMessage() + "]");
            }

            try {
                logger.info("media setSpeakerVolume[" + gain + "]");
                result = mediaController.setSpeed(gain);
                if (1 == result) {
                } else {
                    logger.error("media setSpeakerVolume error [" + result + "]");
                }
            } catch (RemoteException e3) {
                logger.error("media setSpeakerVolume error [" + e3.getMessage() + "]");
            }
            changeAudioDevice(true);
            initAudio();

            String filePath = findMediaDeviceName(pFileName);

            // An unknown name is rejected except "Menuett", which reaches startDigitTone with a
            // null path.
            if( filePath == null && !pFileName.equals( "Menuett" ) ) {
                postErrorEvent(-2147479039);
                return 0;
            }

            result = ToneController.startDigitTone(filePath, true, true, mediaController, callContext, logger);
            if (result != 1) {
                logger.error("media startPlayTone error [" + result + "]");

                logger.info("media stopPlayTone[6]");
                ToneController.stopTone(6, mediaController, logger);

                if(result == -2) {
                    postErrorEvent(-2147479039);
                    return 0;
                }

                postErrorEvent(-2147479038);
                return 0;
            }

            // The test flag is set only after playback starts, so a failed start leaves no test
            // marked as running.
            synchronized (stateLock) {
                logger.trace("change telState holdtone test on");
                callState.holdToneTestState = 1;
            }

            postTelStateEvent(15);
            result = 1;

            return result;
        }

        public int startLedTest(int pMode ) {
            int result = 0;

            if( callState.callStatus != 0 ) {
                logger.error("call states error [" + callState.callStatus + "]");
                postErrorEvent(-2147470078);
                return result;
            }

            if( threeGCallState != 0 ) {
                logger.error("3G call states error [" + threeGCallState + "]");
                postErrorEvent(-2147470078);
                return result;
            }

            /* 各テスト稼動中の場合、処理しない */
            if( callState.ringtoneTest == 1 ) {
                logger.error("ringtone test conflict error");
                postErrorEvent(-2147470063);
                return result;
            }

            if( callState.vibrateTestState == 1 ) {
                logger.error("vibration test conflict error");
                postErrorEvent(-2147470062);
                return result;
            }

            if( callState.ledTestState == 1 ) {
                logger.error("incoming lamp test conflict error");
                postErrorEvent(-2147470061);
                return result;
            }

            if( callState.holdToneTestState == 1 ) {
                logger.error("holdtone test conflict error");
                postErrorEvent(-2147470060);
                return result;
            }

            /* 入力チェック */
            if( pMode >= 0 && pMode <= 7 ) {

            } else {
                postErrorEvent(-2147470335);
                return result;
            }

            synchronized( stateLock ) {
                logger.trace("change telState led test on");
                callState.ledTestState = 1;
            }

            notifier.showNotification(1, callState.loginState, 0, "", "", pMode, false);

            postTelStateEvent(14);
            result = 1;

            return result;
        }

        public int startVibrateTest(int pMode ) {

            int result = 0;

            if( callState.callStatus != 0 ) {
                logger.error("call states error [" + callState.callStatus + "]");
                postErrorEvent(-2147470078);
                return result;
            }

            if( threeGCallState != 0 ) {
                logger.error("3G call states error [" + threeGCallState + "]");
                postErrorEvent(-2147470078);
                return result;
            }

            /* 各テスト稼動中の場合、処理しない */
            if( callState.ringtoneTest == 1 ) {
                logger.error("ringtone test conflict error");
                postErrorEvent(-2147470063);
                return result;
            }

            if( callState.vibrateTestState == 1 ) {
                logger.error("vibration test conflict error");
                postErrorEvent(-2147470062);
                return result;
            }

            if( callState.ledTestState == 1 ) {
                logger.error("incoming lamp test conflict error");
                postErrorEvent(-2147470061);
                return result;
            }

            if( callState.holdToneTestState == 1 ) {
                logger.error("holdtone test conflict error");
                postErrorEvent(-2147470060);
                return result;
            }

            /* 入力チェック */
            if( pMode >= 1 && pMode <= 7 ) {

            }  else {
                postErrorEvent( -2147470591 );
                return result;
            }

            synchronized( stateLock ) {
                logger.trace("change telState vibrate test on");
                callState.vibrateTestState = 1;
            }

            vibrator.startPattern(pMode);

            postTelStateEvent(13);
            result = 1;

            return result;
        }

        /**
         * The arguments are written onto a clone of callState, so the queued event keeps a
         * snapshot and the shared state is not changed.
         */
        public void postTelStateUpdate(int pLabel, int pNumber, ImHistory pBodyImem, int pBodySms) {
            StateHolder holder = new StateHolder();
            holder.state = 1001;

            try {
                holder.callInfo = callState.clone();
                holder.callInfo.eventType = pLabel;
                holder.callInfo.sessionId = pNumber;
                holder.callInfo.history = pBodyImem;
                holder.callInfo.lastErrorCode = pBodySms;
            } catch (CloneNotSupportedException e) {
                logger.error("telState clone error [" + e.getMessage() + "]");
            }

            synchronized (queueLock) {
                // When eventQueue2 is null the event is dropped. notifyAll wakes the consumer
                // waiting on queueLock.
                if (null != eventQueue2) {
                    eventQueue2.offer(holder);
                    queueLock.notifyAll();
                }
            }
        }

        public void changeAudioDevice(boolean withVolume) {
            int result;

            if( callState == null ) {
                logger.error("telState is null error");
                return;
            }

            int audioMode = 0;

            // Mode 2 is chosen only when the Bluetooth setting and the Bluetooth state are both 1.
            // Otherwise mode 1 is chosen only when the speaker is off and retryLimit is 2. Every
            // other case gives mode 0.
            if( callContext.configData.volumeLevel != 1 || callState.bluetoothState != 1 ) {
                if(speakerOn || retryLimit != 2) {
                    audioMode = 0;
                }
                else {
                    audioMode = 1;
                }
            }
            else {
                audioMode = 2;
            }

            int remoteVolumeChange = 0;
            // Without withVolume, 0 is passed. With it, loginConfigData is used when present and
            // configData otherwise.
            if( true == withVolume ) {

                remoteVolumeChange = callContext.loginConfigData != null ?
                        callContext.loginConfigData.connectMode :
                        callContext.configData.connectMode;
            }

            result = audioRouter.setCallAudioMode(audioMode, remoteVolumeChange, false);

            if(result != 1) {
                logger.error("changeAudioDevice error [" + result + "]");
            }

            // The mode is recorded even when setCallAudioMode fails, so audioDevice reflects the
            // request rather than the result.
            callState.audioDevice = audioMode;
        }

        public int retryIncomingCallChange(int retryCount) {
            int result = 0;
            logger.info("3G call state incoming call change device. count:" + retryCount);
            if(callState == null) {
                logger.error("telState is null");
                // Each exit that sends 2406 marks a condition under which retrying the device
                // change no longer applies.
                cancelDeviceChange(2406);
                result = 0;
                return result;
            }

            if( threeGCallState != 3 ) {

                logger.trace("3G call state is changed.");
                cancelDeviceChange(2406);
                result = 1;
                return result;
            }

            if( isLoggedIn() == false ) {
                logger.trace("call state is not connected.");
                cancelDeviceChange(2406);
                result = 1;
                return result;
            }

            if (callState.callStatus == 0 ||
                    callState.callStatus == 19 ||
                    callState.callStatus == 3 ||
                    callState.callStatus == 4 ||
                    callState.callStatus == 16 ) {
                logger.trace("call state is not connected.");
                cancelDeviceChange(2406);
                result = 1;
                return result;
            }

            // The Bluetooth retry runs only when minLength is positive. Once SCO and call audio
            // mode are both on, reaching the limit is only logged and no cancel is sent.
            if( callState.audioDevice == 2 &&
                    callContext.loginConfigData.minLength > 0 ) {
                if( audioRouter.isBluetoothScoOn() == true && audioRouter.isCallAudioMode() == true ) {
                    if( retryCount >= callContext.loginConfigData.minLength ) {
                        logger.trace("3G call state incoming call change device. End");
                    }

                } else {
                    logger.trace("reset bluetooth device. count:" + retryCount );

                    // This calls the outer two-argument overload, not the one-argument
                    // changeAudioDevice of this class.
                    changeAudioDevice(callState.audioDevice, false);

                    setVolume(callState.audioDevice);

                }
                result = 1;
                return result;
            }

            if( callState.audioDevice == 1 &&
                    callContext.loginConfigData.cursor > 0 ) {
                if( audioRouter.isSpeakerphoneOn() == true && audioRouter.isCallAudioMode() == true ) {
                    if( retryCount >= callContext.loginConfigData.cursor ) {
                        logger.trace("3G call state incoming call change device. End");
                    }

                } else {
                    logger.trace("reset speaker device. count:" + retryCount );

                    changeAudioDevice(callState.audioDevice, false);

                    setVolume(callState.audioDevice);
                }
                result = 1;
                return result;
            }

            // When neither the Bluetooth nor the speaker retry applies, the device is reapplied
            // only if call audio mode has been lost.
            if(audioRouter.isCallAudioMode() == false) {
                logger.trace("AudioMode unmath. count:" + retryCount );
                changeAudioDevice(callState.audioDevice, false);
                setVolume(callState.audioDevice);
            }
            result = 1;
            return result;
        }

    /**
     * Returns 1 when login went through to SIP registration or to the PHS-only finish, and 0 when
     * it stopped early. Most failures start a relogin on the other server or end in a login error
     * rather than showing in the return value. relogin false is a first login that applies the
     * profile for mode. relogin true reuses the current profile and first tears down any existing
     * SIP session.
     */
    public int login(int mode, boolean relogin)
    {
      CallController.this.logger.trace("login Start.");

      synchronized (CallController.this.stateLock) {
        CallController.this.callState.voiceMailStatus = MainControllerInfo.ConnectionFlags.retryCount;
      }

      // No login is attempted while alerting or calling out. This returns 0 without queuing any
      // event.
      if ((CallController.this.isAlertingState()) || (CallController.this.isCallingOutState())) {
        return 0;
      }

      if (!relogin) {
        if (!CallController.this.isDisconnected()) {
          CallController.this.logger.error(CallController.this.describeLoginError());
          postErrorEvent(-2147482878);

          return 0;
        }

        CallController.this.callContext.backupLoginConfig();

        CallController.this.callContext.selectProfile(mode);
        CallController.this.callContext.applyLoginProfile();

        CallController.this.detectProximityWakeLockSupport();

        // The login-wait state, mode, primary redundant type and zero relogin count are set in one
        // stateLock block, so other threads never see only some of them changed.
        synchronized (CallController.this.stateLock)
        {
          CallController.this.logger.trace("change telState login wait");
          CallController.this.setLoginStates(1);

          CallController.this.callState.profileId = mode;

          CallController.this.logger.trace("change telState redundant type primary");
          // A first login always starts on the primary server entries. Every later
          // primary/secondary choice in this method reads redundantType.
          CallController.this.redundantType = 1;

          CallController.this.reloginCount = 0;
        }

        CallController.this.notifier.showNotification(-1, 1, 0, "", "", 0, true);

        postTelStateEvent(2);

        // Any result other than 1 ends the login as a login error with that code.
        int ret = checkLoginProfile();
        if (ret != 1) {
          handleLoginError(ret);
          return 0;
        }

        restoreWifi();

      }
      else {
        CallController.this.detectProximityWakeLockSupport();
        CallController.this.flagT = false;
        CallController.this.audioReady = false;

        // Logged in: the relogin turns to relogin wait below. In login or relogin wait, SIP is torn
        // down and registers again.
        if (CallController.this.isCallConnected())
        {
          // With flagV set and hold state 1 or 2, SIP is torn down and the relogin goes on. The
          // registration and network-change checks below are skipped.
          if ((CallController.this.flagV) && ((CallController.this.callState.callStatus == 1) || (CallController.this.callState.callStatus == 2)))
          {
            CallController.this.flagV = false;

            CallController.this.uninitializeSip();

          }
          else {
            boolean isSipControllerRunning = false;
            // A RemoteException leaves isSipControllerRunning false, so the relogin continues
            // without uninitializing SIP.
            try {
              CallController.this.logger.info("sip isSipControllerRunning");
              isSipControllerRunning = CallController.this.sipController.isRegistered();
              if (!isSipControllerRunning) {
                CallController.this.logger.trace("sip is uninitialized");
              }
            }
            catch (RemoteException e) {
              CallController.this.logger.error("sip isSipControllerRunning error [" + e.getMessage() + "]");
            }

            boolean ChangeNetworkConnect = detectNetworkChange();
            // A registration that is still up on an unchanged network is kept as it is. If the
            // network changed, SIP is uninitialized before registering again.
            if ((isSipControllerRunning) && (!ChangeNetworkConnect)) {
              CallController.this.logger.trace("not ChangeNetworkConnect");
              return 0;
            }if (isSipControllerRunning) {
              CallController.this.uninitializeSip();
            }

            // A connected call is disconnected and the relogin stops there. Hold states 17 and 18
            // also stop it. State 19 resets the call state and continues.
            if (CallController.this.isCallActive())
            {
              CallController.this.logger.trace("disconnect");
              handleCallEvent(CallController.this.callId, -2147477757);

              return 0;
            }if ((CallController.this.callState.callStatus == 17) || (CallController.this.callState.callStatus == 18))
            {
              CallController.this.logger.trace("disconnect wait");
              return 0;
            }if (CallController.this.callState.callStatus == 19) {
              resetCallState(false);
            }

            synchronized (CallController.this.stateLock) {
              CallController.this.logger.trace("change telState relogin wait");
              CallController.this.setLoginStates(4);
            }

            CallController.this.notifier.showNotification(1, 4, 0, "", "", 0, true);

            postTelStateEvent(2);
          }
        } else {
          try {
            if (CallController.this.sipController.isRegistered()) {
              CallController.this.uninitializeSip();
            }
          }
          catch (RemoteException e) {
            CallController.this.logger.error("sip unInitialize error [" + e.getMessage() + "]");
          }
        }

        // On every relogin, each history returned for the current mode (profileId) is posted again. A
        // null array posts nothing.
        ImHistory[] sendingHis = CallController.this.historyStore.getSentHistories(CallController.this.callState.profileId);
        if (sendingHis != null) {
          for (int i = 0; i < sendingHis.length; i++) {
            postTelStateUpdate(17, 2, sendingHis[i], -2147473662);
          }
        }
      }

      // Both login paths meet here, and the rest runs only if one of these three states holds.
      if ((!CallController.this.isCallConnected()) && (!CallController.this.isTalkingState()) && (!CallController.this.isIncomingState()))
      {
        CallController.this.logger.info("login states unmatch [" + CallController.this.callState.loginState + "]");
        return 0;
      }

      CallController.this.logger.info("login start [" + CallController.this.callState.loginState + "][" + CallController.this.callState.callStatus + "]");

      if (!isActivationValid()) {
        CallController.this.logger.error("activation rank is unmatch");
        applyStateZero(mode);

        return 0;
      }

      if (!CallController.this.isLoggedIn()) {
        if (CallController.this.callContext.loginConfigData.networkConfig.minVolume == 1) {
          CallController.this.notifier.switchNotification2(CallController.this.callContext.loginProfile.userInfo.usePhoneMode);
        }
        else {
          CallController.this.notifier.uninitialize2();
        }
      }

      // Login type 2 uses the loopback address. It skips the network checks and the whole SIP
      // setup below, so udpTcp2 keeps its value 1.
      if (2 == CallController.this.callContext.loginProfile.userInfo.usePhoneMode) {
        CallController.this.localAddress = "127.0.0.1";
      } else {
        CallController.this.localAddress = "";

        CallController.this.networkState = checkNetworkInterfaces();

        // In this network block, login type 3 stops at the first failed check. Other types log the
        // failure, start the relogin and carry on with whatever localAddress they have.
        int ret = checkIpAddress();
        if (1 != ret) {
          CallController.this.logger.error("get IPAddress error");
          CallController.this.retryWiFiConnect();

          applyStateZero(mode);

          if (3 == CallController.this.callContext.loginProfile.userInfo.usePhoneMode)
          {
            return 0;
          }
        }

        if (CallController.this.localAddress.length() <= 0) {
          CallController.this.logger.error("network disconnect error");

          if (3 == CallController.this.callContext.loginProfile.userInfo.usePhoneMode)
          {
            return 0;
          }
        } else if (isLinkLocalAddress(CallController.this.localAddress)) {
          CallController.this.logger.error("Link Local Address[" + CallController.this.localAddress + "]");
          if (CallController.this.getWifiStatus() == 0) {
            CallController.this.logger.trace("Start Wi-Fi [OFF->ON] because the address is Link Local Address.");
            sendCommand2348();
            applyStateZero(mode);
          } else if (1 == CallController.this.getWifiStatus()) {
            CallController.this.logger.trace("Start Wi-Fi [SCAN] because the address is Link Local Address.");
            applyStateZero(mode);
          } else {
            int connectionType = CallController.this.networkState.selectedIndex;
          }

          if (3 == CallController.this.callContext.loginProfile.userInfo.usePhoneMode)
          {
            return 0;
          }
        }

        if (!isNetworkUsable()) {
          CallController.this.logger.warn("redundantType is unmatch");
          applyStateZero(mode);

          if (3 == CallController.this.callContext.loginProfile.userInfo.usePhoneMode)
          {
            return 0;
          }
        }
      }

      // callPending is true only for a non-null, non-empty titleA.
      if ((CallController.this.callContext.loginProfile.titleA != null) && (CallController.this.callContext.loginProfile.titleA.length() > 0)) {
        CallController.this.callPending = true;
      }
      else {
        CallController.this.callPending = false;
      }

      CallController.this.callRouter.setCallerKey(CallController.this.callContext.loginProfile.titleA);
      CallController.this.callRouter.setHistoryFlags(CallController.this.callContext.loginProfile.mode, CallController.this.callContext.loginProfile.displaySettings.callHistoryDisplayMode, CallController.this.callContext.loginProfile.displaySettings.useLocalCallHistory, CallController.this.callContext.loginProfile.alarmSettings.useLocalAddressbook);

      CallController.this.refreshControllerRefs();

      // Stays 1 when the SIP block is skipped, so the audio and video ToS below then use heightA
      // and heightB.
      int udpTcp2 = 1;
      if (2 != CallController.this.callContext.loginProfile.userInfo.usePhoneMode) {
        int recordRoute = 0;
        String transport = null;

        // the secondary server settings apply when the redundant type is not primary
        if (1 == CallController.this.redundantType) {
          recordRoute = CallController.this.callContext.loginProfile.recordSettings.protocolType01;
        }
        else {
          recordRoute = CallController.this.callContext.loginProfile.recordSettings.protocolType02;
        }

        // Maps 0 to UDP, 1 to TCP and 2 to TLS. Any other value falls back to UDP.
        if (0 == recordRoute) {
          transport = "UDP";
        }
        else if (2 == recordRoute) {
          transport = "TLS";
        }
        else if (1 == recordRoute) {
          transport = "TCP";
        }
        else {
          transport = "UDP";
        }

        // Holds [start, end] of the configured SIP port range. The order is checked before
        // addMedia, and sipPort takes the start value.
        int[] portList = new int[2];
        portList[0] = CallController.this.callContext.loginConfigData.audioConfig.primaryPort.min;
        portList[1] = CallController.this.callContext.loginConfigData.audioConfig.primaryPort.max;
        try
        {
          ParcelableMap options = new ParcelableMap();

          options.put("gov.nist.javax.sip.EARLY_DIALOG_TIMEOUT_SECONDS", String.valueOf(CallController.this.callContext.loginConfigData.connectTimeout));
          // The proxy is formatted as host:port/transport, e.g. host pbx, port 5060 and TCP give
          // "pbx:5060/TCP".
          if (!CallController.this.callContext.loginProfile.useTransceiverMode) {
            if (1 == CallController.this.redundantType) {
              options.put("javax.sip.OUTBOUND_PROXY", CallController.this.callContext.loginProfile.recordSettings.host + ":" + CallController.this.callContext.loginProfile.recordSettings.port + "/" + transport);
            }
            else {
              options.put("javax.sip.OUTBOUND_PROXY", CallController.this.callContext.loginProfile.recordSettings.backupHost + ":" + CallController.this.callContext.loginProfile.recordSettings.backupPort + "/" + transport);
            }

          }

          options.put("REGISTER_TYPE", String.valueOf(CallController.this.callContext.loginConfigData.serviceConfig.registerTimerType));

          options.put("TOHEADER_CHECK_TYPE", String.valueOf(CallController.this.callContext.loginConfigData.mediaConfig.toHeaderCheck));
          options.put("DISPNAME_EOL_CHECK_TYPE", String.valueOf(CallController.this.callContext.loginConfigData.mediaConfig.displayNameEOLCheck));

          options.put("WAKELOCK_WHEN_RECEIVING", String.valueOf(CallController.this.callContext.loginConfigData.disconnectTimeout));

          // MWI is "1" only when voiceMailAccessCode is non-null and non-empty.
          if ((CallController.this.callContext.loginProfile.voiceMailAccessCode != null) && (!CallController.this.callContext.loginProfile.voiceMailAccessCode.isEmpty()))
            options.put("MWI", String.valueOf(1));
          else {
            options.put("MWI", String.valueOf(0));
          }
          if (1 == CallController.this.redundantType) {
            options.put("com.zenlabex.android.endd.univerge.st.imeru.service.sip.INCOMING_TIMEOUT_SECONDS", String.valueOf(CallController.this.callContext.loginProfile.recordSettings.keepAlive));
          }
          else {
            options.put("com.zenlabex.android.endd.univerge.st.imeru.service.sip.INCOMING_TIMEOUT_SECONDS", String.valueOf(CallController.this.callContext.loginProfile.recordSettings.retryCount));
          }

          if (CallController.this.callState.featureEnabled == 1)
            options.put("IM_USE", String.valueOf(1));
          else {
            options.put("IM_USE", String.valueOf(0));
          }
          int udpTcp = 0;
          if (1 == CallController.this.redundantType) {
            udpTcp = CallController.this.callContext.loginProfile.recordSettings.transport;
          }
          else {
            udpTcp = CallController.this.callContext.loginProfile.recordSettings.backupTransport;
          }

          // The keep-alive timer is sent only when the network type is not 1. UDP uses the UDP
          // timer, and both TCP and TLS use the TCP timer.
          if (1 != udpTcp) {
            int keepAliveTimer = 0;
            if ("UDP".equals(transport)) {
              keepAliveTimer = CallController.this.callContext.loginConfigData.serviceConfig.udpKeepAliveInterval;
            }
            else {
              keepAliveTimer = CallController.this.callContext.loginConfigData.serviceConfig.tlsKeepAliveInterval;
            }

            options.put("NETWORK_KEEP_ALIVE_TIMER", String.valueOf(keepAliveTimer));
          }

          options.put("TAG_TYPE", String.valueOf(CallController.this.callContext.loginConfigData.mediaConfig.tagParamAlphanum));

          CallController.this.logger.info("sip initialize[" + transport + "][" + CallController.this.localAddress + "][" + portList[0] + "-" + portList[1] + "]");
          // A reversed range (start > end) stops before any SIP call is made.
          if (portList[0] > portList[1]) {
            CallController.this.logger.error("SIP setPort no success error");
            handleLoginError(-2147482816);
            return 0;
          }

          CallController.this.sipController.getStatusCode(CallController.this.callContext.loginConfigData.logConfig.logLevel);

          int ret = CallController.this.sipController.addMedia(transport, CallController.this.localAddress, portList, options);
          if (0 != ret) {
            CallController.this.logger.error("sip initialize error [" + ret + "]");
            // Result -2 with Wi-Fi state 0 turns Wi-Fi on before the relogin starts.
            if ((-2 == ret) && (CallController.this.getWifiStatus() == 0))
            {
              CallController.this.logger.trace("Start Wi-Fi [OFF->ON] because the address is invalid.");
              sendCommand2348();
            }
            applyStateZero(mode);
            return 0;
          }
        } catch (RemoteException e) {
          CallController.this.logger.error("sip initialize error [" + e.getMessage() + "]");
          handleLoginError(-2147482816);
          return 0;
        }
        CallController.this.sipPort = portList[0];
        String host = null; int port = 0; String SipServerType = null;
        int serverType = 0;
        if (1 == CallController.this.redundantType) {
          host = CallController.this.callContext.loginProfile.recordSettings.host; port = CallController.this.callContext.loginProfile.recordSettings.port; serverType = CallController.this.callContext.loginProfile.recordSettings.protocol;
        }
        else {
          host = CallController.this.callContext.loginProfile.recordSettings.backupHost; port = CallController.this.callContext.loginProfile.recordSettings.backupPort; serverType = CallController.this.callContext.loginProfile.recordSettings.ttl;
        }
        // Only server types 1, 2 and 3 are accepted. Any other value stops the login.
        if (serverType == 1) {
          SipServerType = "SV8500";
        }
        else if (serverType == 2) {
          SipServerType = "SV8300";
        }
        else if (serverType == 3) {
          SipServerType = "SV8100";
        }
        else {
          CallController.this.logger.error("sip unknown ServerType[" + serverType + "] error");
          applyStateZero(mode);
          return 0;
        }

        try
        {
          CallController.this.logger.info("sip setSipServerInfo[" + host + "][" + port + "][" + SipServerType + "]");

          int ret = CallController.this.sipController.dial(host, port, SipServerType);
          if (0 != ret) {
            CallController.this.logger.error("sip setSipServerInfo error [" + ret + "]");
            applyStateZero(mode);
            return 0;
          }
        } catch (RemoteException e) {
          CallController.this.logger.error("sip setSipServerInfo error [" + e.getMessage() + "]");
          handleLoginError(-2147482816);
          return 0;
        }

        String userID = CallController.this.callContext.loginProfile.userInfo.userId;
        String password = CallController.this.callContext.loginProfile.userInfo.password;
        String realm = "";

        if (1 == CallController.this.redundantType)
          realm = CallController.this.callContext.loginProfile.recordSettings.proxy;
        else {
          realm = CallController.this.callContext.loginProfile.recordSettings.backupProxy;
        }

        // For server types 2 and 3, a null or empty domain falls back to the host as realm. Type 1
        // uses the domain unchanged, even when empty.
        if ((serverType == 2) || (serverType == 3)) {
          if (1 == CallController.this.redundantType) {
            if ((CallController.this.callContext.loginProfile.recordSettings.proxy != null) && (!CallController.this.callContext.loginProfile.recordSettings.proxy.isEmpty()))
              realm = CallController.this.callContext.loginProfile.recordSettings.proxy;
            else {
              realm = CallController.this.callContext.loginProfile.recordSettings.host;
            }
          }
          else if ((CallController.this.callContext.loginProfile.recordSettings.backupProxy != null) && (!CallController.this.callContext.loginProfile.recordSettings.backupProxy.isEmpty()))
            realm = CallController.this.callContext.loginProfile.recordSettings.backupProxy;
          else {
            realm = CallController.this.callContext.loginProfile.recordSettings.backupHost;
          }

        }

        try
        {
          // The password is masked in the log and passed only to sendMessage.
          CallController.this.logger.info("sip setSipUserInfo[" + userID + "][****][" + realm + "]");
          int ret = CallController.this.sipController.sendMessage(userID, password, realm);
          if (0 != ret) {
            CallController.this.logger.error("sip setSipUserInfo error [" + ret + "]");
            applyStateZero(mode);
            return 0;
          }
        } catch (RemoteException e) {
          CallController.this.logger.error("sip setSipUserInfo error [" + e.getMessage() + "]");
          handleLoginError(-2147482816);
          return 0;
        }

        // Network type 1 gives udpTcp2 1, and anything else gives 2. This picks rangeA or rangeB,
        // widthA or widthB, heightA or heightC, and heightB or heightD.
        if (1 == CallController.this.redundantType) {
          int Register = CallController.this.callContext.loginProfile.recordSettings.transport;
          if (1 == Register)
            udpTcp2 = 1;
          else
            udpTcp2 = 2;
        }
        else {
          int Register = CallController.this.callContext.loginProfile.recordSettings.backupTransport;
          if (1 == Register)
            udpTcp2 = 1;
          else {
            udpTcp2 = 2;
          }
        }

        int payloadType = -1;
        String codecName = "";
        String fmtp = "";
        int[] payloadList = null;
        if (1 == udpTcp2)
          payloadList = CallController.this.callContext.loginProfile.cameraSettings.rangeA;
        else {
          payloadList = CallController.this.callContext.loginProfile.cameraSettings.rangeB;
        }
        // Audio codecs are registered in list order, with first argument 0, an 8000 Hz clock and
        // 20 ms. The first unknown payload type ends the loop, but codecs already registered stay
        // and login continues.
        for (int ii = 0; ii < payloadList.length; ii++) {
          payloadType = payloadList[ii];
          // 8 maps to PCMA, 0 to PCMU, 18 to G729 with annexb=no, and 9 to G722.
          if (payloadType == 8) {
            codecName = "PCMA";
            fmtp = "";
          }
          else if (payloadType == 0) {
            codecName = "PCMU";
            fmtp = "";
          }
          else if (payloadType == 18) {
            codecName = "G729";
            fmtp = "annexb=no";
          }
          else if (payloadType == 9) {
            codecName = "G722";
            fmtp = "";
          }
          else {
            CallController.this.logger.error("unknown PayloadType[" + payloadType + "] error");
            break;
          }
          try
          {
            CallController.this.logger.info("sip setMyCodecInfo[" + 0 + "][" + payloadType + "][" + codecName + "][" + 8000 + "][" + 20 + "][" + fmtp + "]");

            int ret = CallController.this.sipController.configure(0, payloadType, codecName, 8000, 20, fmtp);
            if (0 != ret) {
              CallController.this.logger.error("sip setMyCodecInfo error [" + ret + "]");
              applyStateZero(mode);
              return 0;
            }
          } catch (RemoteException e) {
            CallController.this.logger.error("sip setMyCodecInfo error [" + e.getMessage() + "]");
            handleLoginError(-2147482816);
            return 0;
          }
        }
        // telephone-event on payload 96 is always registered after the audio codecs, with a null
        // fmtp.
        try {
          CallController.this.logger.info("sip setMyCodecInfo[0][96][telephone-event[8000][20][null]");

          int ret2 = CallController.this.sipController.configure(0, 96, "telephone-event", 8000, 20, null);
          if (0 != ret2) {
            CallController.this.logger.error("sip setMyCodecInfo error [" + ret2 + "]");
            applyStateZero(mode);
            return 0;
          }
        } catch (RemoteException e) {
          CallController.this.logger.error("sip setMyCodecInfo error [" + e.getMessage() + "]");
          handleLoginError(-2147482816);
          return 0;
        }

        // These SRTP crypto suite names are registered in this order. A RemoteException is ignored
        // and login continues.
        try {
          CallController.this.sipController.setHeader(0, "AES_CM_128_HMAC_SHA1_80");
          CallController.this.sipController.setHeader(0, "AES_CM_128_HMAC_SHA1_32");
          CallController.this.sipController.setHeader(0, "F8_128_HMAC_SHA1_80");
        }
        catch (RemoteException e)
        {
        }

        // videoQuality 1, 2 or 3 selects the H264 and MP4V-ES profile-level-id. An unknown value
        // is logged and falls back to the value used for 2. Video codecs use first argument 1, a
        // 90000 Hz clock and 0. The first unknown payload type ends the loop.
        int videoType = CallController.this.callContext.loginConfigData.videoQuality;

        payloadList = CallController.this.callContext.loginProfile.cameraSettings.rangeC;
        for (int ii = 0; ii < payloadList.length; ii++) {
          payloadType = payloadList[ii];
          if (payloadType == 109) {
            codecName = "H264";
            if (videoType == 1)
              fmtp = "profile-level-id=428033";
            else if (videoType == 2)
              fmtp = "profile-level-id=42801e";
            else if (videoType == 3)
              fmtp = "profile-level-id=42800d";
            else {
              CallController.this.logger.error("unknown videoQuality[" + videoType + "] error");
              fmtp = "profile-level-id=42801e";
            }

          }
          else if (payloadType == 98) {
            codecName = "MP4V-ES";
            if (videoType == 1)
              fmtp = "profile-level-id=3; config=xxxx";
            else if (videoType == 2)
              fmtp = "profile-level-id=2; config=xxxx";
            else if (videoType == 3)
              fmtp = "profile-level-id=1; config=xxxx";
            else {
              CallController.this.logger.error("unknown videoQuality[" + videoType + "] error");
              fmtp = "profile-level-id=2; config=xxxx";
            }

          }
          else
          {
            CallController.this.logger.error("unknown PayloadType[" + payloadType + "] error");
            break;
          }
          try
          {
            CallController.this.logger.info("sip setMyCodecInfo[" + 1 + "][" + payloadType + "][" + codecName + "][" + 90000 + "][" + 0 + "][" + fmtp + "]");

            int ret = CallController.this.sipController.configure(1, payloadType, codecName, 90000, 0, fmtp);
            if (0 != ret) {
              CallController.this.logger.error("sip setMyCodecInfo error [" + ret + "]");
              applyStateZero(mode);
              return 0;
            }
          } catch (RemoteException e) {
            CallController.this.logger.error("sip setMyCodecInfo error [" + e.getMessage() + "]");
            handleLoginError(-2147482816);
            return 0;
          }
        }

        // Example: servType 184 gives binary 10111000, so the ToS string is "10111000". servType 5
        // gives "101", padded to "00000101". Values from 0 to 255 always give exactly eight
        // digits.
        int servType = CallController.this.callContext.loginProfile.cameraSettings.sipTos;
        if (1 != udpTcp2)
          servType = CallController.this.callContext.loginProfile.cameraSettings.sipTos3G;
        // the ToS value is sent as its 8-digit binary representation
        String ToS = String.format("%1$08d", new Object[] { Integer.valueOf(Integer.parseInt(Integer.toBinaryString(servType))) });
        try {
          CallController.this.logger.info("sip setToS[" + ToS + "]");
          // A failed setToS is only logged, and login continues.
          int ret = CallController.this.sipController.selectAccount(ToS);
          if (0 != ret) {
            CallController.this.logger.error("sip setToS error [" + ret + "]");
          }
        } catch (RemoteException e) {
          CallController.this.logger.error("sip setToS error [" + e.getMessage() + "]");
        }

      }

      // map the configured audio source setting to the media controller's source id
      int dialRule = 0;
      if (3 == CallController.this.callContext.loginConfigData.transferMode) {
        dialRule = 7;
      } else if (1 == CallController.this.callContext.loginConfigData.transferMode) {
        dialRule = 1;
      } else if (7 == CallController.this.callContext.loginConfigData.transferMode) {
        dialRule = 5;
      } else if (8 == CallController.this.callContext.loginConfigData.transferMode) {
        dialRule = 0;
      } else if (2 == CallController.this.callContext.loginConfigData.transferMode) {
        dialRule = 4;
      } else if (4 == CallController.this.callContext.loginConfigData.transferMode) {
        dialRule = 3;
      } else if (5 == CallController.this.callContext.loginConfigData.transferMode) {
        dialRule = 6;
      } else if (6 == CallController.this.callContext.loginConfigData.transferMode) {
        dialRule = 2;
      } else {
        dialRule = 7;
      }
      // Media controller calls report success as 1, while SIP controller calls report it as 0.
      // Audio source and ToS failures are only logged.
      try {
        CallController.this.logger.info("media setAudioSource[" + dialRule + "]");
        int ret = CallController.this.mediaController.setLimit(dialRule);
        if (1 != ret)
          CallController.this.logger.error("media setAudioSource error [" + ret + "]");
      }
      catch (RemoteException e) {
        CallController.this.logger.error("media setAudioSource error [" + e.getMessage() + "]");
      }

      int TOS = CallController.this.callContext.loginProfile.cameraSettings.audioTos;
      if (1 != udpTcp2) {
        TOS = CallController.this.callContext.loginProfile.cameraSettings.audioTos3G;
      }
      try {
        CallController.this.logger.info("media setAudioTos[" + TOS + "]");
        int result = CallController.this.mediaController.setLoopCount(TOS);
        if (1 != result)
          CallController.this.logger.error("media setAudioTos error [" + result + "]");
      }
      catch (RemoteException e) {
        CallController.this.logger.error("media setAudioTos error [" + e.getMessage() + "]");
      }

      TOS = CallController.this.callContext.loginProfile.cameraSettings.videoTos;
      if (1 != udpTcp2)
        TOS = CallController.this.callContext.loginProfile.cameraSettings.videoTos3G;
      try {
        CallController.this.logger.info("media setVideoTos[" + TOS + "]");
        int result = CallController.this.mediaController.getFrame(TOS);
        if (1 != result)
          CallController.this.logger.error("media setVideoTos error [" + result + "]");
      }
      catch (RemoteException e) {
        CallController.this.logger.error("media setVideoTos error [" + e.getMessage() + "]");
      }
      // Audio ports are bound only when holdState is 0, but the video port is always set. A result
      // of 0 from either stops the login.
      if (CallController.this.callState.callStatus == 0) {
        int ret = bindAudioPorts();
        if (0 == ret) {
          CallController.this.logger.error("audio port error");
          handleLoginError(-2147482830);
          return 0;
        }
      }
      if (0 == setVideoPort()) {
        CallController.this.logger.error("video port error");
        handleLoginError(-2147482816);
        return 0;
      }

      // Every login type except 3 logs in to PHS when PHS is not idle. Type 2 then finishes here
      // with onLoginResult(0, 1) and returns 1 without SIP registration.
      if (3 != CallController.this.callContext.loginProfile.userInfo.usePhoneMode) {
        if (!CallController.this.isPhsIdle())
        {
          phsLogin();
          if (2 == CallController.this.callContext.loginProfile.userInfo.usePhoneMode)
          {
            onLoginResult(0, 1);
            return 1;
          }
        }
        else
        {
          if (1 == CallController.this.callContext.loginProfile.audioSettings.background) {
            CallController.this.notifier.showNotification(2, 2, 0, "", "", 0, false);
          }

        }

      }

      // Registration uses the register expiry of the selected primary or secondary entry. A
      // failure stops the login only for type 3. Other types still reach the final return 1.
      if (2 != CallController.this.callContext.loginProfile.userInfo.usePhoneMode)
      {
        int register = 0;
        if (1 == CallController.this.redundantType) {
          register = CallController.this.callContext.loginProfile.recordSettings.expires;
        }
        else {
          register = CallController.this.callContext.loginProfile.recordSettings.backupTtl;
        }
        try {
          CallController.this.logger.info("sip registration[" + true + "][" + register + "]");
          int ret = CallController.this.sipController.setEnabled(true, register);
          if (0 != ret) {
            CallController.this.logger.error("sip registration error [" + ret + "]");
            applyStateZero(mode);

            if (3 == CallController.this.callContext.loginProfile.userInfo.usePhoneMode)
            {
              return 0;
            }
          }
        } catch (RemoteException e) {
          CallController.this.logger.error("sip registration error [" + e.getMessage() + "]");
          handleLoginError(-2147482816);

          if (3 == CallController.this.callContext.loginProfile.userInfo.usePhoneMode)
          {
            return 0;
          }
        }
      }

      return 1;
    }

		int connectCall(String dest) {
			if (isLoggedIn() == false) {
				logger.error(describeLoginError());
				return 0;
			}
			if (callState.dialType != 2) {
				logger.error("call dialType[" + callState.dialType + "] error");
				return 0;
			}
			if (false == 
					( 1 == callState.callStatus ||
							2 == callState.callStatus ||
							4 == callState.callStatus ||
							8 == callState.callStatus ||
							9  == callState.callStatus ||
							10   == callState.callStatus ||
							13       == callState.callStatus ||
							14   == callState.callStatus ||
							5  == callState.callStatus ||
							12  == callState.callStatus ||
							15       == callState.callStatus ||
							21       == callState.callStatus ) ) {
				logger.error("call states[" + callState.callStatus + "] error");
				return 0;
			}
			// State 12 is accepted only when holdConnectAllowed is set. The flag is cleared below,
			// so each grant allows one connect.
			if( 12 == callState.callStatus && ! flagUa ) {
				logger.error("call states[" + callState.callStatus + "] error");
				return 0;
			}
			String displayName2 = null;
			// The contact lookup runs before taking stateLock, so the lock is not held during the
			// call into callRouter.
			if (audioInitialized) {
				if (callState.peerNumber != null && callState.peerNumber.length() > 0) {
					String[] accountInfo = new String[2];
					callRouter.fillContactInfo(callState.peerNumber, accountInfo);
					displayName2 = accountInfo[0];
				}
			}
			synchronized (stateLock) {
				logger.trace("change telState call connect [" + dest + "]");
				callState.callStatus= 5;
				// An empty or null dest keeps the previously stored password.
				if (dest != null && dest.length() > 0) {
					callState.peerUri = dest;
				}
				callInfo.startTime = 0L;
				callStartTime = SystemClock.elapsedRealtime();
				callInfo.endTime = 0L;
				holdStartTime = 0L;
				flagRa = false;
				callActive = false;
				flagUa = false;
				if (displayName2 != null) {
					callState.historyName = displayName2;
				}
			}
			if (threeGCallState == 3 && (4 == callContext.loginConfigData.dialMode || ! isWakeLockSupported())) {
				// callWaitingToneOn makes sure the tone is started at most once while it stays
				// set.
				if (! callWaitingToneOn) {
					logger.trace("start call waiting tone");
					ToneController.startTone(14, mediaController, callContext, logger);
					callWaitingToneOn = true;
				}
			}
			if (callContext.loginProfile != null) {
				if ((callContext.loginProfile.audioSettings.background == 1)) {
					notifier.showNotification(2,
							2,
							5,
							callState.peerNumber,
							callState.historyName, 0, true);
				}
			}
			if (callType == 1) {
				try {
			  		String packageName = notifier.callActivity;
			  		// The part before the last dot is used as the package and the full string as
			  		// the class, so "a.b.Call" gives package "a.b". A value with no dot makes
			  		// substring throw, and the catch below logs it.
			  		String activityName = packageName.substring(0,packageName.lastIndexOf("."));
				    logger.trace("intent connectCall Activity["+activityName+"]["+packageName+"]");
				    Intent i = new Intent();
				    i.setClassName(activityName, packageName);
				    i.setAction(Intent.ACTION_VIEW);
				    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				    mainController.startActivity(i);
				} catch (Exception e) {
					logger.error("connect startActivity error", e);
				}
				// Reset even when the launch failed, so the request is never retried.
				callType = 0;
			}
			postTelState(3,"");
			
			callRouter.updateCallState(callContext.selectedProfileId, callState.historyId, dest);
			return 1;
		}

		int setSpeakerRoute(int type) {
			// Any type other than 1 or 2 changes nothing but still reports success.
			if (type == 1) {
				audioRouter.setCallAudioMode(2, callContext.loginConfigData.connectMode, false);
			} else if (type == 2) {
				audioRouter.setCallAudioMode(1, callContext.loginConfigData.connectMode, false);
			}
			return 1;
		}

		int setPhsWriteState(boolean flag) {
			if (true == flag) {
				postTelStateEvent(20101);
				mainController.showWriteStateStartToast();
			} else {
				postTelStateEvent(20100);
				mainController.showWriteResponseFailToast();
			}
			synchronized (stateLock) {
				logger.trace("change telState phsSoWriteState end");
				callState.phsWriteState = 0;
			}
			StateHolder stateinfo = new StateHolder(); 
			stateinfo.state = 1001;
			try {
				// The snapshot is cloned so the queued event keeps connectState 21 without
				// changing the live callState. If cloning fails, the event is still queued with no
				// callInfo.
				stateinfo.callInfo = callState.clone();
				stateinfo.callInfo.eventType = 21;
				// Only the cancel path sets flags.
				if( flag == false ) {
					stateinfo.flags = -2147466751;
				}
			} catch (CloneNotSupportedException e) {
				logger.error("telState clone error [" + e.getMessage() + "]");
			}
			synchronized (queueLock) {
				// The event is dropped when no queue exists. notifyAll wakes the consumer waiting
				// on queueLock.
				if (eventQueue2 != null) {
					eventQueue2.offer(stateinfo);
					queueLock.notifyAll();
				}
			}
			return 1;
		}

		public int transferCall(CallInfo sipCall, MediaDescription2 md) {
			boolean wasAudioStarted = audioStarted;
			if (isLoggedIn() == false) {
				logger.error(describeLoginError());
				return 0;
			}
			if( 13 != callState.callStatus ) {
				logger.error("call states[" + callState.callStatus + "] error");
				return 0;
			}
			// audioStarted follows whether a media description was given. It is set before the
			// early return below.
			if( null != md ) {
				audioStarted = true;
			} else {
				audioStarted = false;
			}
			boolean audioRunning = callState.callStatus == 2;
			if( audioRunning && wasAudioStarted && false == isCodecInfoChanged(md)) {
				logger.trace("No reset. CodecInfo is not change");
				return 1;
			}
			synchronized (stateLock) {
				logger.trace("change telState call transfer outgoing");
				callState.callStatus = 14;
				callActive = false;
			}
			if( !audioRunning ) {
				ToneController.stopTone(1, mediaController, logger);
				int currentDevice = callState.audioDevice;
				int audioDevice = changeAudioDevice(
						currentDevice,
						callContext.configData.reserved == 2);
				if (audioDevice != currentDevice) {
					synchronized (stateLock) {
						logger.info("change audio device[" + audioDevice + "]");
						callState.audioDevice = audioDevice;
					}
				} else {
					audioDevice = currentDevice;
				}
				setVolume(audioDevice);
			}
			else {
				if( wasAudioStarted ) {
					try {
						logger.info("media stopAudio");
						int r = mediaController.getRepeatMode();
						if (r != 1) {
							logger.error("media stopAudio error [" + r + "]");
						}
					} catch (RemoteException e) {
						logger.error("media stopAudio error [" + e.getMessage() + "]");
					}
					rescueAudioRoute();
					callInfo.priority = 0;
				}
				else {
					ToneController.stopTone(4, mediaController, logger);
				}
			}
			// Without a media description a tone is played instead of starting audio. The else
			// branch relies on md being non-null, which audioStarted guarantees.
			if( !audioStarted ) {
				ToneController.startTone(4, mediaController, callContext, logger);
			}
			else {
				synchronized (stateLock) {
					audioPending = false;
					flagYa = false;
					applySipInfo(md);
				}
				setAudioPort();
				try {
					logger.info("media startAudio");
					int r = mediaController.startAudio(buildMixerConfig(md));
					if (r != 1) {
						logger.error("media startAudio error [" + r + "]");
					}
				} catch (RemoteException e) {
					logger.error("media startAudio error [" + e.getMessage() + "]");
				}
				TrackInfo ti = new TrackInfo();
				// index and frameSize get fresh random values on every call, while channels
				// carries the incremented sequenceNumber.
				ti.index = randomSource().nextInt();
				sequenceNumber++;
				ti.channels =sequenceNumber;
				ti.sampleRate = callState.micMute;
				ti.codec = audioRecvIp;
				ti.bitrate = localPort;
				ti.frameSize = randomSource().nextInt();
				String codec = md.audio.getCodecName();
				// RTP payload type of the codec
				if( codec.equals("PCMA")) {
					ti.gain = 8;
				}
				else if( codec.equals("PCMU")) {
					ti.gain = 0;
				}
				else if( codec.equals("G722")) {
					ti.gain = 9;
				}
				else if( codec.equals("G729")) {
					ti.gain = 18;
				}
				else {
					logger.error("unknown codec[" + codec + "] error");
				}
				ti.offset = md.audio.getPtime();
				ti.duration = 0;
				ti.timeout = payloadType;
				try {
					logger.info("media sendAudio [" + ti.index + "][" + ti.channels + "][" + ti.sampleRate + "][" + ti.codec + "][" + ti.bitrate + "][" +
							ti.frameSize + "][" + ti.gain + "][" + ti.offset + "][" + ti.duration + "][" + ti.timeout + "]");
					int r = mediaController.sendAudio(ti);
					if (r != 1) {
						logger.error("media sendAudio error [" + r + "]");
					}
				} catch (RemoteException e) {
					logger.error("media sendAudio error [" + e.getMessage() + "]");
				}				
			
			}
			if( !audioRunning ){
				if (callContext.loginProfile.audioSettings.background == 1) {
					notifier.showNotification(1,
							2,
							14,
							callState.peerNumber,
							callState.historyName, 0, true);
				}
				postTelStateEvent(3);
			}
			return 1;
		}

		public int startOutgoingCall(CallInfo sipCall, MediaDescription2 md) {
			int previousState = callState.callStatus;
			boolean wasAudioStarted = audioStarted;
			
			if (isLoggedIn() == false) {
				logger.error(describeLoginError());
				return 0;
			}
			if (false == 
					(	1 == callState.callStatus ||
							2 == callState.callStatus ||
							13 == callState.callStatus ||
							14 == callState.callStatus ) ) {
				logger.error("call states[" + callState.callStatus + "] error");
				return 0;
			}
			// Both states go to transferCall, which accepts only 13. State 14 therefore ends with
			// 0.
			if( 13 == callState.callStatus ||
					14 == callState.callStatus ) {
					int retcode = transferCall(sipCall, md);
					return retcode;
			}	
			if( null != md ) {
				audioStarted = true;
			} else {
				audioStarted = false;
			}
			boolean audioRunning = callState.callStatus == 2;
			// Audio already running with the same codec info is left alone and reported as
			// success.
			if( audioRunning && wasAudioStarted && false == isCodecInfoChanged(md)) {
				logger.trace("No reset. CodecInfo is not change");
				return 1;
			}
			synchronized (stateLock) {
				logger.trace("change telState call outgoing");
				callState.callStatus = 2;
				callActive = false;
			}
			if( !audioRunning ) {
				int notificationFlag;
				// The notification flag is read from callState before clearIncomingCall runs.
				if( previousState == 1 ) {
					notificationFlag = callState.notificationFlag;
					stopAllTests();
				} else {
					notificationFlag = 0;
				}
				initAudio();
				setVolume(callState.audioDevice);
				if (callContext.loginProfile.audioSettings.background == 1) {
					notifier.showNotification(1,
							2,
							2,
							callState.peerNumber,
							callState.historyName, 0, true);
				} else if (notificationFlag == 1) {
					notifier.showNotification(1,
							2,
							0, "", "", 0, false);
				}
				if( callContext.loginConfigData.dialMode == 4 || ! isWakeLockSupported()) {
					audioRouter.setRingerMuted(true);
				}
				int routeDevice = callContext.loginProfile.deviceInfo.primaryValue;
				// useDefaultDevice overrides the profile's device with device 0.
				if( speakerOn ) {
					routeDevice = 0;
				}
				int routeType = callContext.configData.reserved;
				int audioDevice = changeAudioDevice(
						routeDevice,
						routeType == 1 || routeType == 2 );
				if( audioDevice == routeDevice ) {
					audioDevice = routeDevice;
				}
				synchronized (stateLock) {
					logger.trace("change audio device[" + audioDevice + "]");
					callState.audioDevice = audioDevice;
				}
				initAudio();
				setVolume(audioDevice);
			}
			else {
				// When audio was already running, the old media session is stopped and the route
				// rescued before new codec settings are applied. If no audio was running, only the
				// tone is stopped.
				if( wasAudioStarted ) {
					try {
						logger.info("media stopAudio");
						int r = mediaController.getRepeatMode();
						if (r != 1) {
							logger.error("media stopAudio error [" + r + "]");
						}
					} catch (RemoteException e) {
						logger.error("media stopAudio error [" + e.getMessage() + "]");
					}
					rescueAudioRoute();
					callInfo.priority = 0;
				}
				else {
					ToneController.stopTone(4, mediaController, logger);
				}
			}
			if( !audioStarted ) {
				ToneController.startTone(4, mediaController, callContext, logger);
			}
			else {
				synchronized (stateLock) {
					audioPending = false;
					flagYa = false;
					applySipInfo(md);
				}
				setAudioPort();
				try {
					logger.info("media startAudio");
					int r = mediaController.startAudio(buildMixerConfig(md));
					if (r != 1) {
						logger.error("media startAudio error [" + r + "]");
					}
				} catch (RemoteException e) {
					logger.error("media startAudio error [" + e.getMessage() + "]");
				}
				TrackInfo ti = new TrackInfo();
				ti.index = randomSource().nextInt();
				sequenceNumber++;
				ti.channels =sequenceNumber;
				ti.sampleRate = callState.micMute;
				ti.codec = audioRecvIp;
				ti.bitrate = localPort;
				ti.frameSize = randomSource().nextInt();
				String codec = md.audio.getCodecName();
				// RTP payload type of the codec
				if( codec.equals("PCMA")) {
					ti.gain = 8;
				}
				else if( codec.equals("PCMU")) {
					ti.gain = 0;
				}
				else if( codec.equals("G722")) {
					ti.gain = 9;
				}
				else if( codec.equals("G729")) {
					ti.gain = 18;
				}
				else {
					logger.error("unknown codec[" + codec + "] error");
				}
				ti.offset = md.audio.getPtime();
				ti.duration = 0;
				ti.timeout = payloadType;
				try {
					logger.info("media sendAudio [" + ti.index + "][" + ti.channels + "][" + ti.sampleRate + "][" +
							ti.codec + "][" + ti.bitrate + "][" + ti.frameSize + "][" + ti.gain + "][" + ti.offset + "][" + ti.duration + "][" + ti.timeout + "]");
					int r = mediaController.sendAudio(ti);
					if (r != 1) {
						logger.error("media sendAudio error [" + r + "]");
					}
				} catch (RemoteException e) {
					logger.error("media sendAudio error [" + e.getMessage() + "]");
				}				
			}
			if (callType == 1) {
				try {
			  		String packageName = notifier.callActivity;
			  		String activityName = packageName.substring(0,packageName.lastIndexOf("."));
				    logger.trace("intent outgoingCall Activity["+activityName+"]["+packageName+"]");
				    Intent i = new Intent();
				    i.setClassName(activityName, packageName);
				    i.setAction(Intent.ACTION_VIEW);
				    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				    mainController.startActivity(i);
				} catch (Exception e) {
					logger.error("outgoing startActivity error", e);
				}
				callType = 0;
			}
			// The state event is posted only on first entry into state 2, not when codec settings
			// are refreshed.
			if( !audioRunning ){
				postTelStateEvent(3);
			}
			return 1;
		}

		public int setMicMute(boolean mic) {
			// true maps to 1 and false to 0, the form stored in callState.micMute and passed to
			// the media controller.
			int mutedState = mic==true?1:0;
			if (isLoggedIn() == false) {
				logger.error(describeLoginError());
				postErrorEvent(-2147469823);
				return 0;
			}
			if( 0 == callState.callStatus ) {
				logger.error("call states error [" + callState.callStatus + "]");
				postErrorEvent(-2147469823);
				return 0;
			}
			
			// The media controller is only told in states 5 and 15 or when dialType is 2. In other
			// states only the stored mute state changes.
			if( 5 == callState.callStatus ||
					15 == callState.callStatus ||
					2 == callState.dialType ) {
				try {
					logger.info("media setAudioMute[" + mutedState + "]");
					int r  = mediaController.setAudioMute(mutedState);
					// A non-1 result rejects the request without updating callState. A
					// RemoteException is only logged, and the state is still updated.
					if (r != 1) {
						logger.error("media setAudioMute error [" + r + "]");
						postErrorEvent(-2147469824);
						return 0;
					}
				} catch (RemoteException e) {
					logger.error("media setAudioMute error [" + e.getMessage() + "]");
				}
			}
			synchronized (stateLock) {
				logger.trace("change telState mic mute[" + mutedState + "]");
				callState.micMute = mutedState;
			}
			postTelStateEvent(7); 
			return 1;
		}

		public int setPhsEnabled(boolean status) {
			// A RemoteException is ignored, so this always reports success.
			try {
				phsController.setPowerSave(status);
			}catch (RemoteException e) {}
			return 1;
		}

		public int connectWaitingCall(String p1){
			if (!isLoggedIn()) {
				logger.error(describeLoginError());
				return 0;
			}
			if (callState.callStatus == 0) {
				logger.error("call states error ["+callState.callStatus+"]");
				return 0;
			}
			// A session id that does not match returns 1, the same as success, with only a log
			// entry.
			if (!p1.equals(callId)) {
				logger.error("call sessionId error ["+p1+"]");
				return 1;
			}
			synchronized (stateLock) {
				logger.trace("change telState call connect");
				// Maps the current state to the connected state: 20 becomes 9, 14 becomes 2, and
				// anything else becomes 5.
				if (20 == callState.callStatus) {
					callState.callStatus = 9;
				} else if (14 == callState.callStatus) {
					callState.callStatus = 2;
				} else {
					callState.callStatus = 5;
				}
				// the waiting call becomes the current call
				callId = activationCode;
				activationCode = "";
				callerId = "";
				callerName = "";
				statusText2 = "";
				calleeNumber = "";
				callId2 = "";
				callActive = false;
			}
			// The notification shows the state after the change above.
			if(callContext.loginProfile.audioSettings.incoming == 1) {
				notifier.showNotification(1, 2, callState.callStatus, callState.peerNumber,
										callState.historyName, 0, true);
			}
			postTelStateEvent(3);
			return 1;
		}

		private int applySipInfo(MediaDescription2 p1){
			if (p1 != null) {
				MediaDescription2.MediaStream remote = p1.audio;
				// The audio stream must be present. Otherwise the stored peer fields are left
				// unchanged and 0 is returned.
				if (remote != null) {
					audioRecvIp = remote.getLocalAddress();
					localPort = remote.getLocalPort();
					payloadType = p1.rfc2833.getPayloadType();
					codec = remote.getCodecName();
					lastSipPort = remote.getPtime();
					sessionVersion = remote.getSessionVersion();
					MediaDescription2.MediaStream remoteInfo = p1.audio;
					recordingFileName = remoteInfo.cryptoSuite;
					displayName = remoteInfo.srcKeySalt;
					dstKey = remoteInfo.dstKeySalt;
					return 1;
				}
			}
			return 0;
		}

		public int answerIncomingCall(){	
			if (!isLoggedIn()) {
				logger.error(describeLoginError());
				postErrorEvent(-2147481343);
				return 0;
			}
			// A wrong dialType is rejected without notifyError, unlike the other two checks.
			if (callState.dialType != 2) {
				logger.error("call dialType["+callState.dialType+"] error");
				return 0;
			}
			if (callState.callStatus != 3) {
				logger.error("call states error ["+callState.callStatus+"]");
				postErrorEvent(-2147481343);
				return 0;
			}
			
			synchronized (stateLock) {
				logger.trace("change telState call connect start wait");	
				callState.callStatus = 4;	
				callInfo.startTime = 0;
				// elapsedRealtime is monotonic, so call durations are not affected by changes to
				// the wall clock.
				callStartTime = SystemClock.elapsedRealtime();
				callInfo.endTime = 0;
				holdStartTime = 0;
				audioStarted = false;
				callType = 0;
				callActive = false;
			}
			// Ringing stops only after the state has moved to 4.
			ringtonePlayer.stopRingtone();
			vibrator.stopThread();
			
			if(callContext.loginProfile.audioSettings.incoming == 1) {
				notifier.showNotification(2, 2, 5, callState.peerNumber, 
										callState.historyName, 0, true);
			}else {
				notifier.showNotification(2, 2, 0, "", "", 0, false);
			}
			
			postTelStateEvent(3);
			RemoteException e1;
			try {
				phsController.isScanning();
			} catch (RemoteException e2) {
				e1 = e2;
				logger.error("phs incomingCallAnswer error ["+ e1.getMessage()+ "]");
				
			}
			// Muting the ringer here is matched by the unmute under the same condition in
			// endCall3.
			if((callContext.loginConfigData.dialMode == 4) || !isWakeLockSupported()) {
				audioRouter.setRingerMuted(true);
			}
			
			int telState = callState.audioDevice;
			// When the speaker is on, device 0 is the candidate passed to selectAudioDevice
			// instead of the stored device.
			if (speakerOn) {
				telState = 0;
			}
			int outputMode = callContext.configData.dialMode;
			// Output modes 1 and 2 are passed as true, and every other mode as false.
			int newDevice = changeAudioDevice(telState, outputMode == 1 || outputMode == 2);
			if(newDevice != telState) {
				synchronized (stateLock) {
					logger.trace("change audio device["+newDevice+"]");	
					callState.audioDevice = newDevice;
				}
			} else {
				newDevice = telState;
			}
			
			// Audio parameters are set before the route is changed.
			initAudio();
				
			changeAudioDevice(newDevice, false);
				
			// A failure here is only logged; the answer still returns 1 and marks the call active.
			try {
				mediaController.getBitrate();
			} catch (RemoteException e2) {
				e1 = e2;
				logger.error("media startPhsAudio error ["+ e1.getMessage()+ "]");
			}
			
			
			audioRouter.resetOrientation(false);
			retryCount2 = 0;
			callActive = true;
			
			return 1;
		}

		public int endCall3(String p1){
			if (!isLoggedIn()) {
				logger.error(describeLoginError());
				return 0;
			}
			if (callState.callStatus == 0) {
				logger.error("call states error ["+callState.callStatus+"]");
				return 0;
			}
			// Ends either the waiting call or the current call. Any other id returns 0.
			if (p1.equals(activationCode) || p1.equals(callId)) {
				if (callWaitingToneOn){
					logger.trace("stop call waiting tone");
					ToneController.stopTone(14, mediaController, logger);
					callWaitingToneOn = false;
				}
				ToneController.stopTone(4, mediaController, logger);
				// The recording is completed only while pollInterval is 1 and a recording exists
				// (recordState not 0).
				if (callState.recordingState == 1){
					if (recordState != 0){
						try {
							logger.info("media completeRec");
							int mediaRes = mediaController.getRepeatCount();
							if (mediaRes != 1) {
								logger.error("media completeRec error ["+mediaRes+"]");
							}
						} catch (RemoteException e2) {
							logger.error("media completeRec error ["+ e2.getMessage()+ "]");
						}
						recordState = 0;	
					}
					synchronized (stateLock) {
						logger.trace("change telState rec end");	
						callState.recordingState = 0;
					}
				}
	
				try {
					logger.info("media stopAudio");
					int mediaRes = mediaController.getRepeatMode();
					if (mediaRes != 1) {
						logger.error("media stopAudio error ["+mediaRes+"]");
					}
				} catch (RemoteException e2) {
					logger.error("media stopAudio error ["+ e2.getMessage()+ "]");
				}
				callInfo.priority = 0;
				uninitMediaAudio();
				updateAudioMode();
				if((callContext.loginConfigData.dialMode == 4) || !isWakeLockSupported()) {
					audioRouter.setRingerMuted(false);
				}
				// Read before the reset below sets mutedState to 0. The value is used for the call
				// record.
				int callCount = callState.historyId;
				synchronized (stateLock) {
					logger.trace("change telState call idle");
					callState.callStatus = 0;
					callState.peerNumber = "";
					callState.peerUri = "";
					callState.peerName = "";
					callState.dialType = -1;
					callInfo.startTime = 0;
					callInfo.label = "";
					callState.historyId = 0;
					callState.historyName = "";
					callState.historyNumber = "";
					callStartTime = 0;
					callActive = false;
				}
				activationCode = "";
			
				if(callContext.loginProfile.audioSettings.incoming == 1) {	
					notifier.showNotification(1, 2, 0, "", "", 0, true);
				}
				onScreenUnlock();
	
				releaseScreenLocks();
				
				audioRouter.stopProximitySensor();
				audioRouted = false;
				audioRouter.stopAccelerometer();	
				
				managePowerSupply();
				
				int profileID = callContext.selectedProfileId;
				callRouter.updateCallRecord(profileID, callCount, 1, 3, 0);

				postTelStateEvent(3);
				
				// Relogin starts only after the call is idle, with its count restarted from 0.
				if (detectNetworkChange()){	
					logger.trace("start relogin");
					reloginCount = 0;
					startRelogin(callContext.selectedProfileId);	
				}

				// Pending requests are processed last, after the state has been reset and
				// notified.
				resetProfileIfNeeded();
				return 1;					
			}else{
				logger.error("call sessionId error ["+p1+"]");
				return 0;					
			}

		}

		public int resumeSession(String p1){	
			if (!isLoggedIn()) {
				logger.error(describeLoginError());
				return 0;
			}
			// Only states 1 and 2 can be resumed. A mismatched session id returns 1, the same as
			// success.
			if (callState.callStatus == 1 ||
				callState.callStatus == 2) {	
				if (p1.equals(callId)){
					synchronized (stateLock) {
						reloginCount = 0;
						flagT = true;
						callActive = false;
					}
					startRelogin(callContext.selectedProfileId);
				}else{
					logger.error("call sessionId error ["+p1+"]");
					return 1;
				}
			}else{
				logger.error("call states error ["+callState.callStatus+"]");
				return 0;				
			}
			return 1;
		}

		int notifyHoldState(boolean p1){	
			// true reports 20201 and false reports 20200.
			if(p1){
				postTelStateEvent(20201);
			}else{
				postTelStateEvent(20200);
			}
			return 1;	
		}

		int selectPhsOutput(int p1){
			RemoteException e1;
			try {
				logger.info("phs soSelect["+p1+"]");
				phsController.release(p1);
			} catch (RemoteException e2) {
				e1 = e2;
				logger.error("phs soSelect error ["+e1.getMessage()+"]");
			}
			// Returns 1 even when the PHS call throws.
			return 1;	
		}

		public int resumeAudioRoute(){
			// Does nothing and returns 0 when not logged in.
			if (!isLoggedIn()) {
				return 0;
			}
			setVolume(callState.audioDevice);
			return 1;	
		}

		public int startRingtoneTest(String p1){		
			// The call must be idle, and each test that is already running is rejected with its
			// own error code.
			if (callState.callStatus != 0) {
				logger.error("call states error ["+callState.callStatus+"]");
				postErrorEvent(-2147470078);
				return 0;
			}
			if (threeGCallState != 0) {
				logger.error("3G call states error ["+threeGCallState+"]");
				postErrorEvent(-2147470078);
				return 0;
			}
			if (callState.ringtoneTest == 1) {
				logger.error("ringtone test conflict error");
				postErrorEvent(-2147470063);
				return 0;
			}
			if (callState.vibrateTestState == 1) {
				logger.error("vibration test conflict error");
				postErrorEvent(-2147470062);
				return 0;
			}
			if (callState.ledTestState == 1) {
				logger.error("incoming lamp test conflict error");
				postErrorEvent(-2147470061);
				return 0;
			}
			if (callState.holdToneTestState == 1) {
				logger.error("holdtone test conflict error");
				postErrorEvent(-2147470060);
				return 0;
			}
			// Any current playback is stopped before the test ringtone starts.
			ringtonePlayer.stopRingtone();
			if (ringtonePlayer.playRingtone(p1, true) == -2147481855){
				postErrorEvent(-2147473149);
			}else{
				// The test flag is set only when playback did not return the failure code.
				synchronized (stateLock) {
					logger.trace("change telState ringtone test on");	
					callState.ringtoneTest = 1;
				}
				postTelStateEvent(12);
				return 1;
			}
			return 0;
		}

		public int initAudio(){
			// With no state yet, the media layer is left untouched and 1 is returned.
			if (callState == null) {
				return 1;
			}
			try {
				float gain = callContext.configData.gainFactor;
				int sampleRate = callContext.configData.flags;
				int channels = callContext.configData.maxRetries;
				int frameSize = callContext.configData.frameSize;
				logger.info("media initAudio ["+ gain +"]["+ sampleRate +"]["+ channels +"]["+ frameSize +"]");
				mediaController.setVelocity(gain, sampleRate, channels, frameSize);
			} catch (RemoteException e) {
				logger.error("media initAudio error ["+e.getMessage()+"]");
			}
			// Returns 1 even when the media call threw.
			return 1;
		}

		int sendPhsMessage(CallSettings p1){
			try {
				phsController.applySettings(p1);
			} catch (RemoteException e1) {
			}
			return 1;	
		}

		public int setAudioMode(int p1){
			// The argument is stored in retryLimit.
			retryLimit = p1;
			if(callState != null){
				// A running hold-tone test is stopped and the call's audio route is applied again.
				if(callState.holdToneTestState == 1){
					stopHoldTone();
					changeAudioDevice(callState.audioDevice, false);
				}
			}		
			return 1;	
		}

		int logPhsTestInfo(String p1){	
			logger.trace("phsP2sTestInfo [" + p1 + "]");
			PhsTestMode.refresh(p1);
			return 1;	
		}

		public int startPendingCall() {
			
			if (callState == null) {
				logger.error("telState is null");
				return 0;
			}
			// wifiConnected is set even during a call, but pending requests run only when idle.
			wifiConnected = true;
			if(callState.callStatus == 0){
				resetProfileIfNeeded();
			}
			return 1;
		}

		public int holdCall(boolean p1){	
			if (!isLoggedIn()) {
				logger.error(describeLoginError());
				return 0;
			}
			// State 11 is handled by holdTransferCall. Otherwise only state 6 can be held.
			if (callState.callStatus == 11) {
				return transferCall(p1);
			}
			if (callState.callStatus != 6) {
				logger.error("call states error ["+callState.callStatus+"]");
				return 0;				
			}
			if(p1){	
				synchronized (stateLock) {
					logger.trace("change telState call hold");	
					callState.callStatus = 7;
					callInfo.endTime = 0;
					holdStartTime = SystemClock.elapsedRealtime();
					callActive = false;
				}
				if(callContext.loginProfile.audioSettings.incoming == 1) {
					notifier.showNotification(1, 2, 7, 
									callState.peerNumber, callState.historyName, 0, true);
				}

				if (callState.recordingState == 1){
					// Recording is paused only if it is running. recordState and pollInterval both
					// become 2 only when the media call succeeds.
					if (recordState == 1) {
						try {
							logger.info("media stopRec[2]");
							int mediaRes = mediaController.getTrackType(2);
							if (mediaRes == 1) {
								recordState = 2;
								synchronized (stateLock) {
									logger.trace("change telState rec pause");	
									callState.recordingState = 2;
								}
							}else{
								logger.error("media stopRec error ["+mediaRes+"]");
							}
						} catch (RemoteException e) {
							logger.error("media stopRec error ["+e.getMessage()+"]");
						}
					}
				}
				try {
					logger.info("media stopAudio");
					int mediaRes = mediaController.getRepeatMode();
					if (mediaRes != 1) {
						logger.error("media stopAudio error ["+mediaRes+"]");
					}
				} catch (RemoteException e) {
					logger.error("media stopAudio error ["+e.getMessage()+"]");
				}
				rescueAudioRoute();
				callInfo.priority = 0;
				String name = findMediaDeviceName(callContext.loginProfile.ringtoneName);
				int mediaRes = ToneController.startDigitTone(name, false, false, mediaController, callContext , logger);
				if(mediaRes == 1){
					postTelStateEvent(3);
				}else{
					// -2 and every other failure are reported with different status codes.
					if(mediaRes == -2){
						queueTelState(3, -2147479549);
					}else{
						queueTelState(3, -2147479548);
					}
				}
			}else{
				// With false, the state returns to 5 and a status error is reported.
				synchronized (stateLock) {
					logger.trace("change telState call connect");	
					callState.callStatus = 5;			
				}
				queueTelState(3, -2147479550);	
			}
			return 1;
		}

		public int attendantTransfer(){
			if (!isLoggedIn()) {
				logger.error(describeLoginError());
				postErrorEvent(-2147478527);
				return 0;
			}
			if (callState.callStatus != 14 &&
				callState.callStatus != 15) {
				logger.error("call states error ["+callState.callStatus+"]");
				postErrorEvent(-2147478527);
				return 0;
			}
			
			// State 14 goes to transferCall. Only state 15 continues below.
			if (callState.callStatus == 14){
				return blindTransferCall();
			}
			// The state moves to 16 before the SIP request, so listeners see the wait state first.
			synchronized (stateLock) {
				logger.trace("change telState call transfer complete wait");
				callState.callStatus = 16;
			}
			postTelStateChange(3, 3, 0);
			
			try {
				logger.info("sip attendantTransfer["+callId+"]["+activationCode+"]");
				int removePeerRes = sipController.removePeer(callId, activationCode);
				
				// A nonzero SIP result puts the state back to 15 and reports the error.
				if (removePeerRes != 0){
					logger.error("sip attendantTransfer error ["+removePeerRes+"]");
					synchronized (stateLock) {
						logger.trace("change telState call transfer connect");	
						callState.callStatus = 15;
					}
					queueTelState(3, -2147478526);
				}
			} catch (RemoteException e) {
				logger.error("sip attendantTransfer error ["+e.getMessage()+"]");
			}
			return 1;
		}

		/**
		 * Restarts audio after the media description of the connected call changed.
		 */
		public int connectCallAnswerReconnect(CallInfo call, MediaDescription2 media) {
			logger.trace("connectCallAnswerReconnect Start.");
			if (!isLoggedIn()) {
				logger.error(describeLoginError());
				return 0;
			}
			int status = callState.callStatus;
			// Reconnect is allowed only in states 5 and 15. Any other state returns 0 and leaves
			// audio untouched.
			if (status != 5 && status != 15) {
				logger.error("call states[" + callState.callStatus + "] error");
				return 0;
			}
			// An unchanged codec skips the restart only while the call is not active. An active
			// call is always torn down and restarted, even with the same codec.
			if (!isCodecInfoChanged(media)) {
				if (!callActive) {
					logger.trace("No reset. CodecInfo is not change");
					return 1;
				}
			}
			// Recording and audio flags are reset under stateLock before audio restarts. This lets
			// the recording step below see recordState 0 and start a new file.
			synchronized (stateLock) {
				recordState = 0;
				audioPending = false;
				flagYa = false;
				applySipInfo(media);
				callActive = false;
			}
			setAudioPort();
			try {
				logger.info("media startAudio");
				int ret = mediaController.startAudio(buildMixerConfig(media));
				if (ret != 1) {
					logger.error("media startAudio error [" + ret + "]");
				}
			}
			catch(RemoteException e) {
				logger.error("media startAudio error [" + e.getMessage() + "]");
			}
			TrackInfo track = new TrackInfo();
			track.index = randomSource().nextInt();
			// Every audio restart sends the next sequence number, starting from 1 after
			// construction.
			sequenceNumber++;
			track.channels = sequenceNumber;
			track.sampleRate = callState.sessionNo;
			track.codec = audioRecvIp;
			track.bitrate = localPort;
			track.frameSize = randomSource().nextInt();
			String codec = media.audio.getCodecName();
			// These numbers are the static RTP payload types for each codec. An unknown codec is
			// only logged, and this method never sets codecType for it.
			if (codec.equals("PCMA")) {
				track.gain = 8;
			}
			else if (codec.equals("PCMU")) {
				track.gain = 0;
			}
			else if (codec.equals("G722")) {
				track.gain = 9;
			}
			else if (codec.equals("G729")) {
				track.gain = 18;
			}
			else {
				logger.error("unknown codec[" + codec + "] error");
			}
			track.offset = media.audio.getPtime();
			track.duration = 0;
			track.timeout = payloadType;
			try {
				logger.info("media sendAudio [" + track.index + "][" + track.channels + "][" + track.sampleRate + "][" + track.codec + "][" + track.bitrate + "]["
						+ track.frameSize + "][" + track.gain + "][" + track.offset + "][" + track.duration + "][" + track.timeout + "]");
				int ret = mediaController.sendAudio(track);
				if (ret != 1) {
					logger.error("media sendAudio error [" + ret + "]");
				}
			}
			catch(RemoteException e) {
				logger.error("media sendAudio error [" + e.getMessage() + "]");
			}
			int device = callState.audioDevice;
			// Output mode 2 is passed as the flag that picks the audio device. The state is
			// written only when the device actually changes.
			int newDevice = changeAudioDevice(device, callContext.loginConfigData.reserved == 2);
			if (newDevice != device) {
				synchronized (stateLock) {
					logger.trace("change audio device[" + newDevice + "]");
					callState.audioDevice = newDevice;
				}
			}
			setVolume(callState.audioDevice);
			if (callState.recordingState == 1) {
				int rec = recordState;
				if (rec == 0) {
					String fileName = buildRecordingFileName();
					try {
						logger.info("media startRec[" + fileName + "]");
						int ret = mediaController.selectSource(fileName);
						if (ret == 1) {
							recordState = 1;
							synchronized (stateLock) {
								logger.trace("change telState rec start");
								callState.recordingState = 1;
							}
						}
						else {
							logger.error("media startRec error [" + ret + "]");
						}
					}
					catch(RemoteException e) {
						logger.error("media startRec error [" + e.getMessage() + "]");
					}
				}
				else if (rec == 2) {
					try {
						logger.info("media restartRec[2]");
						int ret = mediaController.getIndex(2);
						if (ret == 1) {
							recordState = 1;
							synchronized (stateLock) {
								logger.trace("change telState rec start");
								callState.recordingState = 1;
							}
						}
						else {
							logger.error("media startRec error [" + ret + "]");
						}
					}
					catch(RemoteException e) {
						logger.error("media restartRec error [" + e.getMessage() + "]");
					}
				}
			}
			// Returns 1 even when startAudio, sendAudio or the recording calls fail. Those
			// failures are only logged.
			return 1;
		}

		public void cancelVmNotification() {
			if (callState == null) {
				logger.error("telState is null error");
				return;
			}

			notifier.cancelVmNotification();
		}

		public int holdCall(String number) {
			if (!isLoggedIn()) {
				logger.error(describeLoginError());
				return 0;
			}
			int status = callState.callStatus;
			if (status != 5 && status != 15) {
				logger.error("call states error [" + callState.callStatus + "]");
				return 0;
			}
			synchronized (stateLock) {
				logger.trace("change telState call held");
				// State 5 becomes 9. Any other allowed state (15) becomes 20, which keeps the two
				// held variants distinct.
				if (callState.callStatus == 5) {
					callState.callStatus = 9;
				}
				else {
					callState.callStatus = 20;
				}
				callActive = false;
			}
			if (callState.recordingState == 1 && recordState == 1) {
				try {
					logger.info("media stopRec[3]");
					int ret = mediaController.getTrackType(3);
					if (ret == 1) {
						// recordState 2 marks the recording as paused. connectCallAnswerReconnect
						// uses this to call restartRec instead of startRec.
						recordState = 2;
						synchronized (stateLock) {
							logger.trace("change telState rec pause");
							callState.recordingState = 2;
						}
					}
					else {
						logger.error("media stopRec error [" + ret + "]");
					}
				}
				catch(RemoteException e) {
					logger.error("media stopRec error [" + e.getMessage() + "]");
				}
			}
			try {
				logger.info("media stopAudio");
				int ret = mediaController.getRepeatMode();
				if (ret != 1) {
					logger.error("media stopAudio error [" + ret + "]");
				}
			}
			catch(RemoteException e) {
				logger.error("media stopAudio error [" + e.getMessage() + "]");
			}
			rescueAudioRoute();
			callInfo.priority = 0;
			String holdMusicPath = findMediaDeviceName(callContext.loginProfile.ringtoneName);
			int result = ToneController.startDigitTone(holdMusicPath, true, false, mediaController, callContext, logger);
			// HoldMusic result 1 reports success. -2 and any other failure map to two distinct
			// error codes, and the hold still returns 1.
			if (result == 1) {
				postTelStateEvent(3);
			}
			else if (result == -2) {
				queueTelState(3, -2147479039);
			}
			else {
				queueTelState(3, -2147479038);
			}
			if (callContext.loginProfile.audioSettings.background == 1) {
				notifier.showNotification(1, 2, 9, callState.peerNumber, callState.historyName, 0, true);
			}
			return 1;
		}

		public void imReceiveOff() {
			if (callState == null) {
				logger.error("telState is null error");
				return;
			}
			notifier.cancelImNotification();
			synchronized (stateLock) {
				logger.info("change imReceive off");
				callState.imReceive = 0;
			}
		}

		public int setPasswordLock(int lockState) {
			// Returns 1 even without a call state, so the lock state is then not stored.
			if (callState == null) {
				return 1;
			}
			synchronized (stateLock) {
				logger.trace("change password lock [" + lockState + "]");
				callState.passwordLock = lockState;
			}
			// Unlocking (0) starts a Wi-Fi scan only when scanning is enabled and the screen-on
			// scan setting is 1.
			if (lockState == 0) {
				if (registered) {
					if (1 == callContext.loginConfigData.serviceConfig.wifiScanActive) {
						logger.trace("[Wi-Fi Scan] A screen became on, so scan is started.");
						audioRouter.startWifiScan();
					}
					else {
						logger.trace("[Wi-Fi Scan] A screen became on, but setting is off, so it isn't scanned.");
					}
				}
			}
			return 1;
		}

		public int onEarphoneDisconnected(int count) {
			logger.info("earphone disconnect change device. count:" + count);
			if (callState == null) {
				logger.error("telState is null");
				cancelDeviceChange(2432);
				return 0;
			}
			if (isLoggedIn()) {
				int status = callState.callStatus;
				// Earphone loss re-resolves the device only in connected-type states. Idle and the
				// other listed states post 2432 instead.
				if (status != 0 && status != 19 && status != 3 && status != 4 && status != 16) {
					if (!audioRouter.isAudioDeviceMatched(callState.audioDevice, callContext.loginConfigData.connectMode)) {
						logger.trace("earphone disconnect change device. reset audio device. count:" + count);
						changeAudioDevice(callState.audioDevice, false);
						setVolume(callState.audioDevice);
					}
					return 1;
				}
			}
			logger.trace("call state is not connected.");
			cancelDeviceChange(2432);
			return 1;
		}

		/**
		 * Starts an outgoing call over SIP, or over PHS depending on the dial flag and the PHS settings.
		 */
		public int makeCall(String number, int dialFlag, int callKind) {
			if (!isLoggedIn()) {
				logger.error(describeLoginError());
				postErrorEvent(-2147482367);
				return 0;
			}
			try {
				if (2 == callState.phsLoginState) {
					logger.trace("[Bluetooth] connect Stop...");
					phsController.stop();
				}
			}
			catch(Exception e) {
				logger.error("[Bluetooth] connect Stop...", e);
			}
			CallSettings phsState = callContext.getPhsSettingInfo();
			int signalLevel;
			int phsStatus;
			// With no PHS state, signal and status default to 0. The PHS-preferred checks then
			// fail, so the call goes over SIP.
			if (phsState != null) {
				signalLevel = phsState.codecA;
				phsStatus = phsState.retryB;
			}
			else {
				phsStatus = 0;
				signalLevel = 0;
			}
			// Dial flag 0 lets the PHS call-priority setting choose the route. Priority 2 always
			// uses PHS. Priority 0 uses PHS only when it is linked, has signal and is idle.
			// Priority 1 also needs registerState other than 2. Otherwise the call falls through
			// to SIP.
			if (dialFlag == 0) {
				logger.trace("\u767a\u4fe1\u30d5\u30e9\u30b0 Default");
				int priority = callContext.loginProfile.userInfo.usePhoneMode;
				if (2 == priority) {
					logger.trace("PHS\u306e\u307f PHS\u767a\u4fe1");
					return makePhsCall(number, dialFlag, callKind);
				}
				if (priority == 0) {
					if (1 == callState.phsLoginState && signalLevel > 0 && phsStatus == 0) {
						logger.trace("PHS\u512a\u5148 PHS\u767a\u4fe1");
						return makePhsCall(number, dialFlag, callKind);
					}
					logger.trace("PHS\u512a\u5148 PHS\u570f\u5916");
				}
				else if (1 == priority) {
					if (2 != callState.sipLoginState && 1 == callState.phsLoginState && signalLevel > 0 && phsStatus == 0) {
						logger.trace("SIP\u512a\u5148 PHS\u767a\u4fe1");
						return makePhsCall(number, dialFlag, callKind);
					}
					logger.trace("SIP\u512a\u5148 SIP\u570f\u5916");
				}
			}
			// Dial flag 2, or an existing route 2, skips SIP entirely and dials over PHS.
			if (2 != dialFlag && 2 != callState.dialType) {
				if (!isCallConnected()) {
					logger.error(describeLoginError());
					postErrorEvent(-2147482367);
					return 0;
				}
				int status = callState.callStatus;
				if (status != 0 && status != 12) {
					logger.error("call states[" + callState.callStatus + "] error");
					postErrorEvent(-2147482366);
					return 0;
				}
				// Status 12 is the only non-idle state accepted, and it dials through callFromHold
				// instead.
				if (callState.callStatus == 12) {
					return makeTransferCall(number);
				}
				if (threeGCallState != 0) {
					logger.error("3G call states error [" + threeGCallState + "]");
					postErrorEvent(-2147482365);
					return 0;
				}
				String dialNumber;
				String historyNumber;
				// Without dialAsIs, the history keeps the normalised number while SIP gets the
				// converted one. If getDialNumber fails, the raw number is used. If getDialNumber2
				// fails, the converted number is kept.
				if (!callContext.loginProfile.useTransceiverMode) {
					try {
						historyNumber = ContactLookup.filterPhoneChars(number);
					}
					catch(Exception e) {
						logger.error("getDialNumber error [" + e.getMessage() + "]");
						historyNumber = number;
					}
					dialNumber = applyDialPlan(historyNumber);
					try {
						dialNumber = ContactLookup.filterDtmfChars(dialNumber);
					}
					catch(Exception e) {
						logger.error("getDialNumber2 error", e);
					}
				}
				else {
					dialNumber = number;
					historyNumber = dialNumber;
				}
				int historyType = callRouter.ringerTypeFor(historyNumber, (String) null);
				int profileId = callContext.selectedProfileId;
				// The history entry is created before dialing. Each failure path below updates it
				// by historyId, so that id is read before the state is cleared.
				LogEntry entry = callRouter.insertCallRecord(profileId, 1, historyType, historyNumber, 1, "", "");
				synchronized (stateLock) {
					logger.trace("change telState call outgoing start wait");
					callState.callStatus = 1;
					callState.peerNumber = dialNumber;
					callState.peerUri = "";
					callState.peerName = "";
					callState.sessionNo = 0;
					callState.dialType = 1;
					audioStarted = false;
					flagRa = false;
					callType = callKind;
					audioInitialized = false;
					flagUa = false;
					if (entry != null) {
						logger.trace("change telState call history [" + entry.priority + "][" + entry.detail + "][" + entry.source + "]");
						callState.historyId = entry.priority;
						callState.historyName = entry.detail;
						callState.historyNumber = entry.source;
					}
					else {
						callState.historyId = 0;
						callState.historyName = "";
						callState.historyNumber = "";
					}
					callActive = false;
					callInfo.priority = 0;
				}
				postTelStateEvent(3);
				// A port or SIP failure rolls the call back to idle (route -1, history cleared).
				// It then reports a distinct error code and releases call resources.
				if (rotateAudioPort() == 0) {
					logger.error("audio port error");
					int historyId = callState.historyId;
					synchronized (stateLock) {
						logger.trace("change telState call idle");
						callState.callStatus = 0;
						callState.peerNumber = "";
						callState.peerUri = "";
						callState.peerName = "";
						callState.dialType = -1;
						callState.historyId = 0;
						callState.historyName = "";
						callState.historyNumber = "";
						callInfo.startTime = 0L;
						callInfo.label = "";
						callStartTime = 0L;
					}
					callRouter.updateCallRecord(profileId, historyId, 0, 32, 0);
					queueTelState(3, -2147482363);
					managePowerSupply();
					return 0;
				}
				boolean defaultMode;
				if (callState.dialType == 0) {
					defaultMode = true;
				}
				else {
					defaultMode = false;
				}
				int port = audioPort;
				int option = callFlagB;
				// This one-element array is the out parameter that receives the SIP call id.
				String[] callIdOut = {""};
				try {
					logger.info("sip makeCall[" + dialNumber + "][" + defaultMode + "][" + port + "][" + option + "]");
					int ret = sipController.getOptions(dialNumber, defaultMode, port, option, callIdOut);
					if (ret != 0) {
						logger.error("sip makeCall error [" + ret + "]");
						int historyId = callState.historyId;
						synchronized (stateLock) {
							logger.trace("change telState call idle");
							callState.callStatus = 0;
							callState.peerNumber = "";
							callState.peerUri = "";
							callState.peerName = "";
							callState.dialType = -1;
							callState.historyId = 0;
							callState.historyName = "";
							callState.historyNumber = "";
							callInfo.startTime = 0L;
							callInfo.label = "";
							callStartTime = 0L;
						}
						callRouter.updateCallRecord(profileId, historyId, 0, 32, 0);
						queueTelState(3, -2147482364);
						managePowerSupply();
						return 0;
					}
				}
				catch(RemoteException e) {
					logger.error("sip makeCall error [" + e.getMessage() + "]");
				}
				// callId is taken from callIdOut after a RemoteException too, so it may still be
				// the empty string.
				callId = callIdOut[0];
				audioRouter.startProximitySensor();
				audioRouted = audioRouter.isProximityNear();
				releaseWakeLocks();
				applyPowerSupplyPolicy(networkState.selectedIndex);
				changeProximityState(audioRouted);
				ProfileData settings = callContext.loginProfile;
				if (settings.quickSilent == 0 && settings.indexB == 0) {
					logger.info("Accelerometer sensor doesn't start.");
				}
				else {
					audioRouter.startAccelerometer(false);
				}
				// A successful SIP dial resets retryCount2 to 0.
				retryCount2 = 0;
				return 1;
			}
			logger.trace("\u767a\u4fe1\u30d5\u30e9\u30b0 PHS");
			return makePhsCall(number, dialFlag, callKind);
		}

		int updateTelStatus(CallSettings msgTelData) {
			callContext.setPhsExtraSettings(msgTelData);

			StateHolder teleEvent = new StateHolder();
			teleEvent.state = 1001;
			try {
				// Listeners get a clone, so setting connectState to 20 does not alter the live
				// callState. If cloning fails, the event is still queued without the snapshot.
				teleEvent.callInfo = callState.clone();
				teleEvent.callInfo.eventType = 20;
			} catch (CloneNotSupportedException e) {
				logger.error("telState clone error [" + e.getMessage() + "]");
			}
			synchronized (queueLock) {
				// A null queue means the event is dropped. notifyAll wakes the consumer waiting on
				// queueLock.
				if (null != eventQueue2) {
					eventQueue2.offer(teleEvent);
					queueLock.notifyAll();
				}
			}

			return 1;
		}

		int handlePhsStatusResponse(CallSettings msgTelData) {
			logger.trace("phsP2sPhsStatusResponse Start.");

			callContext.setCallSettingsCodecs(msgTelData.retryA, msgTelData.codecA, msgTelData.codecB);
			callContext.setRetryB(msgTelData.retryB);

			StateHolder teleEvent = new StateHolder();
			teleEvent.state = 1001;
			try {
				teleEvent.callInfo = callState.clone();
				teleEvent.callInfo.eventType = 20;
			} catch (CloneNotSupportedException e) {
				logger.error("telState clone error [" + e.getMessage() + "]");
			}
			synchronized (queueLock) {
				if (null != eventQueue2) {
					eventQueue2.offer(teleEvent);
					queueLock.notifyAll();
				}
			}

			ProfileData loginProfile = callContext.loginProfile;
			// No notification is shown without a login profile or when loginMode is 3. Otherwise
			// one is shown when idle or when callMode is not 2.
			if (null != loginProfile && 3 != loginProfile.userInfo.usePhoneMode) {
				if (0 == callState.callStatus) {
					notifier.showNotification(2, 2, 0, "", "", 0, false);
				} else if (2 != callState.dialType) {
					notifier.showNotification(2, 2, 0, "", "", 0, false);
				}
			}

			return 1;
		}

		/**
		 * Handles a change of the terminal orientation.
		 *
		 * @param orientation terminal orientation
		 *
		 * @return 1
		 */
		public int onOrientationChanged(int orientation) {

			if (null == callState) {
				return 1;
			}

			// retryCount2 holds the previous orientation. The first reading, when the previous
			// value is 0, is only stored, and an unchanged orientation does nothing.
			int orientation2 = retryCount2;
			retryCount2 = orientation;

			logger.trace("changeTerminalOrientation " + orientation2 + " -> " + orientation);

			if (orientation2 == 0) {
				return 1;
			} else if (orientation2 == retryCount2) {
				return 1;
			}

			int d =	callContext.loginProfile.quickSilent;

			if(1 == d){
				if((callState.callStatus == 3) && (loggedIn) && (orientation == 3)){
					ringtonePlayer.stopRingtone();
					vibrator.stopThread();
				}
			}else if(2 == d){
				if((callState.callStatus == 3) && (loggedIn)){
					if(orientation == 3){
						ringtonePlayer.stopRingtone();
						vibrator.stopThread();
					}else if(orientation2 == 3 && !ringtonePlayer.isPlaying()){
						// ringerTypeFor is 1-based while the array is 0-based, so a result of 1
						// selects ringtones[0].
						int ringType = callRouter.ringerTypeFor(callState.peerNumber, callState.peerName) - 1;
						int slot = CallHistoryManager.ringerIdFromName(callState.peerName);
						String audioName = null;

						flushAudio();

						audioName = callContext.loginProfile.ringtones[ringType].ringtoneUri;
						// A non-zero slot overrides the ringtone with overlaySlots[slot - 1].
						if (slot != 0) {
							audioName = callContext.loginProfile.overlaySlots[slot - 1].sound;
						}

						ringtonePlayer.playRingtone(audioName, false);

						int f = callContext.loginProfile.ringtones[ringType].fadeIn;
						int fp = callContext.loginProfile.ringtones[ringType].loop;
						if (slot != 0) {
							f = callContext.loginProfile.overlaySlots[slot - 1].vibe;
							fp = callContext.loginProfile.overlaySlots[slot - 1].vibeEffect;
						}
						// retryLimit 1 always vibrates. retryLimit 2 vibrates only when the
						// selected entry's flag is 1.
						if (retryLimit == 1 || (retryLimit == 2 && f == 1)) {
							vibrator.startPattern(fp);
						}
					}
				}
			}

			int e = callContext.loginProfile.indexB;

			// Nothing changes when audio goes to device 2, when device 0 is used with the speaker
			// on, or when device 1 is used unless indexB is 3.
			if(2 == callState.audioDevice
				|| (0 == callState.audioDevice && speakerOn)
				|| (1 == callState.audioDevice && 3 != e)){
				//none
			} else if (1 == e) {
				if(5 == callState.callStatus){
					if (orientation != 2) {
						holdCall();
					}
				} else if (7 == callState.callStatus) {
					if (orientation == 2) {
						holdCall();
					}
				}
			} else if (2 == e) {
				if (5 == callState.callStatus
					|| 15 == callState.callStatus
					|| 2 == callState.callStatus
					|| 9 == callState.callStatus
					|| 10 == callState.callStatus
					|| 6 == callState.callStatus
					|| 7 == callState.callStatus
					|| 8 == callState.callStatus
					|| 12 == callState.callStatus
					|| 11 == callState.callStatus
					|| 13 == callState.callStatus
					|| 14 == callState.callStatus) {

					if (orientation != 2) {
						// Leaving orientation 2 mutes the mic and returning to it unmutes. Each
						// change is made only if the mic is not already in that state.
						if (0 == callState.micMute) {
							setMicMute(true);
						}
					} else {
						if (1 == callState.micMute) {
							setMicMute(false);
						}
					}

				}
			} else if (3 == e) {
				if (5 == callState.callStatus
					|| 15 == callState.callStatus
					|| 2 == callState.callStatus
					|| 9 == callState.callStatus
					|| 10 == callState.callStatus
					|| 6 == callState.callStatus
					|| 7 == callState.callStatus
					|| 8 == callState.callStatus
					|| 12 == callState.callStatus
					|| 11 == callState.callStatus
					|| 13 == callState.callStatus
					|| 14 == callState.callStatus) {

					if(orientation != 2){
						if(0 == callState.audioDevice){
							// The audio path is switched before audioDevice is updated under
							// stateLock, and the event is posted afterwards.
							audioRouter.setCallAudioMode(1, callContext.loginConfigData.connectMode, false);
							setVolume(1);

							synchronized (stateLock) {
								logger.trace("change telState audioDevice[1]");
								callState.audioDevice = 1;
							}
							// telState event
							postTelStateEvent(8);
						}
					}else{
						if(1 == callState.audioDevice){
							audioRouter.setCallAudioMode(0, callContext.loginConfigData.connectMode, false);
							setVolume(0);

							synchronized (stateLock) {
								logger.trace("change telState audioDevice[0]");
								callState.audioDevice = 0;
							}
							// telState event
							postTelStateEvent(8);
						}
					}
				}
			}

			return 1;
		}

		public int disconnectCall(boolean sipFlag, int closeReason, int resultCode) {
			// Saved before any change because holdState becomes 17 and then 0, and callMode
			// becomes -1. The notification and call history further down need the values from
			// before the disconnect.
			int holdSaveState = callState.callStatus;
			int modeKSave = callState.dialType;


			if (isLoggedIn() == false) {
				logger.error(describeLoginError());
				postErrorEvent(-2147478015);
				return 0;
			}

			String callAccountId = 	null;
			String sipServer = null;
			int muteState = 0;
			int y = 1;
			// Set when the call ends while threeGCallState is 5
			boolean threeGCall = false;

			// 17 is the disconnect-wait state set below, so a second disconnect arriving during
			// teardown is refused. 0 means there is no call.
			if(0 == callState.callStatus
				|| 17 == callState.callStatus){
				logger.error("call states error [" + callState.callStatus + "]");
				postErrorEvent(-2147478015);
				return 0;
			}else if (18 == callState.callStatus) {
				return endCall2(true);
			}else if(19 == callState.callStatus){
				return resetCallState(true);
			}else if(5 == threeGCallState) {
				if(closeReason == 2){
					y = 23;
				}else if(closeReason == 3){
					y = 22;
				}else{
					y = 21;
				}
				threeGCall = true;
			}else{
				if (sipFlag) {
					y = 8;
				} else if (3 == callState.callStatus) {
					y = 7;
				} else if (callState.callStatus == 1 || callState.callStatus == 2) {
					y = 6;
				}
			}

			// These are copied out before the idle reset below clears them. The missed-call
			// notification and the history record use the copies.
			callAccountId = callState.peerNumber;
			sipServer = callState.historyName;
			muteState = callState.historyId;

			//Status Change
			synchronized (stateLock) {
				logger.trace("change telState call disconnect wait");
				callState.callStatus = 17;
				callActive = false;
			}
			if (resultCode == 1) {
				postTelStateChange(3, y, 0);
			} else {

				// These three result codes replace the computed reason with 99 before it is
				// queued.
				if (((resultCode == -2147481341) || (resultCode == -2147469055)
					|| (resultCode == -2147467263))) {
					y = 99;
				}

				postTelState(3, y, 0, resultCode);
			}

			// callMode still holds its pre-disconnect value at this point, because only holdState
			// was changed above.
			if(2 != callState.dialType){
				onCallStateChanged(sipFlag, closeReason, resultCode, holdSaveState, threeGCall);
			}else{
				handleCallDisconnect(sipFlag, closeReason, resultCode, holdSaveState, threeGCall);
			}

			updateAudioMode();

			if(!sipFlag && closeReason == 3
					&& callContext.loginConfigData.maxLength == 1){
				audioRouter.resetSpeakerphone();
			}

			if(4 == callContext.loginConfigData.dialMode || !isWakeLockSupported()){
				audioRouter.setRingerMuted(false);
			}

			synchronized (stateLock) {
				logger.trace("change telState call idle");
				callState.callStatus = 0;
				callState.peerNumber = "";
				callState.peerUri = "";
				callState.peerName = "";
				callState.dialType = -1;
				callInfo.startTime = 0;
				callInfo.label = "";
				callState.historyId = 0;
				callState.historyName = "";
				callState.historyNumber = "";
				callStartTime = 0;
			}

			// Status Notification
			ProfileData loginProfile2 = callContext.loginProfile;
			if(loginProfile2.audioSettings.background == 1){
				notifier.showNotification(modeKSave, 2, 0, "", "", 0, true);
			}else{
				notifier.showNotification(modeKSave, 2, 0, "", "", 0, false);
			}
			if(sipFlag){
				showMissedCallNotification(callAccountId, sipServer, modeKSave);
			}

			onScreenUnlock();

			releaseScreenLocks();

			audioRouter.stopProximitySensor();

			audioRouted = false;
			audioRouter.stopAccelerometer();

			managePowerSupply();

			int callerMode = callContext.selectedProfileId;
			// b is 0 when the call had reached one of states 1 to 4, and 1 otherwise. For example,
			// saved state 5 gives b = 1.
			int b = 0;
			if(1 == holdSaveState
				|| 2 == holdSaveState
				|| 3 == holdSaveState
				|| 4 == holdSaveState){
				b = 0;
			}else{
				b = 1;
			}
			// A full record is written only if none was recorded yet and either audio never
			// initialized or b is 1. Otherwise only the history flag is updated.
			if(!flagRa && (!audioInitialized || b != 0)){
				callRouter.updateCallRecord(callerMode, muteState, b, y, 0);
			}else{
				callRouter.updateHistoryFlag(callerMode, muteState);
			}

			if(!threeGCall){
				postTelStateEvent(3);
			}else{
				postTelStateEvent(-2147477759);
			}

			// Relogin starts with a fresh count of 0.
			if(detectNetworkChange()){
				logger.trace("start relogin");
				reloginCount = 0;
				startRelogin(callContext.selectedProfileId);
			}

			resetProfileIfNeeded();

			return 1;
		}

		int onBluetoothStateChanged(boolean enabled) {
			logger.trace("[Bluetooth] onBluetoothStateChange("+enabled+")");

			if (enabled) {
				ProfileData loginProfile = callContext.loginProfile;
				if (null == loginProfile
					|| 3 == loginProfile.userInfo.usePhoneMode) {
					return 1;
				}

				// running is consumed once here, so only the first enable after it was set
				// triggers a rescan.
				if (running) {
					running = false;
					reScanBluetooth(false);
				} else if (!isPhsIdle()) {
					phsLogin();
				}
			} else {
				if (null == callContext.loginConfigData
					|| 1 != callContext.configData.volumeLevel) {
					return 1;
				}
				else
				{
					logger.trace("[Bluetooth] OFF -> ON");
					audioRouter.enableBluetooth();
				}
			}

			return 1;
		}

		public int resetCallState(boolean byRemote) {
			if (isLoggedIn() == false) {
				logger.error(describeLoginError());
				return 0;
			}

			// A reset is accepted only from state 19. Any other state returns 0 without changing
			// anything.
			if(19 != callState.callStatus){
				logger.error("call states["+ callState.callStatus +"] error");
				return 0;
			}

			//Status Change
			synchronized (stateLock) {
				logger.trace("change telState call idle");
				callState.callStatus = 0;
				callState.peerNumber = "";
				callState.peerUri = "";
				callState.peerName = "";
				callState.dialType = -1;
				callState.historyId = 0;
				callState.historyName = "";
				callState.historyNumber = "";
				callInfo.startTime = 0;
				callInfo.label = "";
				callStartTime = 0;
				additionalServiceIndex = 0;
				additionalServiceDialed = "";
				callActive = false;
			}

			// The state is cleared to idle before connectCall2 runs.
			if (byRemote) {
				connectCall(callId);
			}

			ProfileData loginProfile2 = callContext.loginProfile;
			if(loginProfile2.audioSettings.background == 1){
				notifier.showNotification(1, 2, 0, "", "", 0, true);
			}
			
			queueTelState(3, -2147473914);

			resetProfileIfNeeded();

			return 1;
		}

		public int dialNumber(String dialCode) {

			if (isLoggedIn() == false) {
				logger.error(describeLoginError());
				postErrorEvent(-2147482367);
				return 0;
			}

			if(12 != callState.callStatus){
				logger.error("call states error ["+ callState.callStatus +"]");
				postErrorEvent(-2147482366);
				return 0;
			}

			// hold must be computed here, before both state branches below clear transferOutgoing;
			// otherwise the hold request at the end would always be sent.
			boolean hold = (audioPending ? false : true);
			String dialNumber = dialCode;
			String dialABCD = dialCode;
			// When conversion is skipped, the raw code is both displayed and sent. A filter that
			// throws is logged and leaves the previous string in place.
			if(callContext.loginProfile.useTransceiverMode == false){
				try{
					dialNumber = ContactLookup.filterPhoneChars(dialCode);
				}catch(Exception e){
					logger.error("getDialNumber error [" + e.getMessage() + "]");
				}
				dialABCD = convertDialNumber(dialNumber);
				try{
					dialABCD = ContactLookup.filterDtmfChars(dialABCD);
				}catch(Exception e){
					logger.error("getDialNumber2 error", e);
				}
			}

			boolean additionalService = false;
			// An empty number after filtering is handled as a hook or additional-service dial. The
			// caller fields saved earlier are restored instead of looking up a contact.
			if (dialNumber.length() == 0) {
				additionalService = true;
			}

			if(additionalService == false){
				String addressName[] = new String[2];
				callRouter.fillContactInfo(dialNumber, addressName);

				//Status Change
				synchronized (stateLock) {
					logger.trace("change telState call transfer outgoing start wait [" + dialABCD + "]["+addressName[0]+"]["+addressName[1]+"]");
					// This state is always overwritten to 5 or 2 inside the same lock, so readers
					// holding stateLock never see 13.
					callState.callStatus = 13;
					callState.peerNumber = dialABCD;
					callState.peerUri = "";
					callState.peerName = "";
					callState.historyName = addressName[0];
					callState.historyNumber = addressName[1];
					audioStarted = false;
					flagRa = false;
					audioInitialized = false;
					if(audioPending == false){
						logger.trace("change telState call connect");
						callState.callStatus = 5;
					}else{
						logger.trace("change telState call outgoing");
						callState.callStatus = 2;
					}
					callInfo.endTime = 0;
					holdStartTime = 0;
					callActive = false;
					audioPending = false;
				}
			}else{
				synchronized (stateLock) {
					if(audioPending == false){
						logger.trace("change telState call connect. (hook)");
						callState.callStatus = 5;
					}else{
						logger.trace("change telState call outgoing. (hook)");
						callState.callStatus = 2;
					}

					callState.peerNumber = callerId;
					callState.historyName = callerName;
					callState.historyNumber = statusText2;

					callState.peerUri = calleeNumber;
					callState.peerName = callId2;

					audioStarted = false;
					flagRa = false;
					callType = 0;
					audioInitialized = false;
					callInfo.endTime = 0;
					holdStartTime = 0;
					callActive = false;
					audioPending = false;
				}
			}

			setPhsWriteState(audioRouted);

			ProfileData loginProfile2 = callContext.loginProfile;
			//Status Notification
			if(loginProfile2.audioSettings.background == 1){
				notifier.showNotification(2, 2, callState.callStatus, callState.peerNumber, callState.historyName, 0, true);
			}

			postTelStateEvent(3);

			try{
				byte[] DtmBytes = new byte[1];
				DtmBytes[0] = 72;
				logger.trace("phs keyPadFacility[" + DtmBytes[0] + "]");
				phsController.sendData(DtmBytes);
			}catch(RemoteException e){
				logger.error("phs keyPadFacility error ["+e.getMessage()+"]");
			}

			if(additionalService == false){
				try{
					// After 500 ms, each digit goes out as its own one-byte message 200 ms apart.
					// Four digits block this thread for about 0.5 + 0.8 = 1.3 s. A failed send is
					// logged and the loop continues.
					Thread.sleep(500);
				}catch(InterruptedException e){
				}
				// getBytes() uses the platform default charset.
				byte[] DTMF = dialABCD.getBytes();
				byte[] DtmBytes = new byte[1];
				for(int i = 0; i < DTMF.length; i++){
					DtmBytes[0] = DTMF[i];

					try{
						logger.trace("phs keyPadFacility["+ DtmBytes[0] +"]");
						phsController.sendData(DtmBytes);
					}catch(RemoteException e){
						logger.error("phs keyPadFacility error ["+e.getMessage()+"]");
					}
					try{
						Thread.sleep(200);
					}catch(InterruptedException e){
					}
				}
			}

			if(hold == true){
				try{
					logger.info("phs holdRequest(false)");
					phsController.setEnabled(false);
				}catch(RemoteException e){
					logger.error("phs holdRequest error [" + e.getMessage() + "]");
				}
				ToneController.stopTone(1, mediaController, logger);
			}

			return 1;

		}

		public int replaceCall(CallInfo ci){
			if (!isLoggedIn()) {
				logger.error( describeLoginError() );
				return 0;
			}
			if (callState.callStatus == 9) {
			} else {
				logger.error("call states error [" + callState.callStatus + "]");
				return 0;
			}

			// Requires holdState 9. It moves to 10 and is published before the port and SIP steps,
			// so a port failure disconnects from state 10.
			synchronized(stateLock) {
				logger.trace("change telState call held end wait (reupholstering request)");
				callState.callStatus = 10;
				callActive = false;
			}
			postTelStateEvent(3);

			if ( 0 == rotateAudioPort() ) {
				logger.error( "audio port error" );
				disconnectCall(false, 0, -2147467263);
				return 0;
			}
			ToneController.stopTone(6, mediaController, logger);
			// mediaMode 0 maps to true.
			boolean modeRe = (callState.mediaMode == 0 ? true : false);
			int port = audioPort;
			int flagB = callFlagB;
			callId = ci.getCallId();
			try {
				logger.info("sip replacesCall[" + callId + "][" + modeRe + "][" + port + "][" + flagB + "]");
				int result = sipController.setOption( callId, modeRe, port , flagB );
				if ( 0 != result ) {
					logger.error("sip replacesCall error [" + result + "]");					
				}
			} catch (RemoteException e) {
				logger.error("sip replacesCall error [" + e.getMessage() + "]");
			}
			// Returns 1 once the request was tried, even when setOption fails or throws.
			return 1;
		}

		private void startRelogin( int reason, int redundantTypes, boolean connectCheck, boolean useTimer ) {

			logger.trace("changeRedundantType[" + redundantTypes + "] connect[" + connectCheck + "] wait[" + useTimer + "] reloginWaitFlag[" + flagT + "] reloginCount[" + reloginCount + "]");
			if ( false == connectCheck ) {
				// A connected check restarts the count at 1, and each other attempt adds one.
				reloginCount++;
			} else {
				reloginCount = 1;
			}
			boolean givenChange = false;

			// change server type (1: primary, 2: secondary)
			if ( 0 == redundantTypes ) {
				// toggle primary <-> secondary
				synchronized (stateLock) {
					if ( 1 == redundantType ) {
						logger.trace( "change telState redundant type secondary" );
						redundantType = 2;
					}
					else         {
						logger.trace( "change telState redundant type primary" );
						redundantType = 1;
					}
				}
			} else if ( 2 == redundantTypes ) {
				logger.trace( "change telState redundant type primary" );
				// -> primary
				redundantType = 1;
			} else if( 3 == redundantTypes ) {
				logger.trace( "change telState redundant type secondary" );
				// -> secondary
				redundantType = 2;
			}

			// A secondary without an address falls back to primary, and givenChange then selects
			// the interval wait below.
			if ( 2 == redundantType ) {
				String address2 = callContext.loginProfile.recordSettings.backupHost;
				if ( null == address2 || address2.isEmpty() ) {
					logger.error( "Secondary server was not setting, so it's changed primarily server. (redundant)" );
					redundantType = 1;
					givenChange = true;
				}
			}

			// relogin wait
			if ( useTimer ) {
				if (!flagT) {
					logger.trace("_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/ [Relogin Timer Start.] _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/");
					if ( connectCheck ) {
						// normal after 1 second
						logger.trace("relogin after 1sec.");
						// Set before scheduling, so a later call made while it is true only logs
						// and starts no second timer.
						flagT = true;
						if ( retryUseTimer ) {
							setReloginAlarm( 1, reason );
						} else {
							ReloginTimer reloginTimer2 = new ReloginTimer();
							reloginTimer2.reloginReason = reason;
							reloginTimer2.reloginDelayMs = 1000; // ms
							reloginTimer2.start();
						}
					} else {
						// waitTime is in milliseconds. The alarm takes whole seconds and the
						// thread takes ms, so 30000 becomes a 30 s alarm or a 30000 ms sleep.
						// Integer division turns 1500 into 1 s.
						logger.trace("relogin after [" + callContext.loginConfigData.serviceConfig.reloginInterval/1000 + "]sec.");
						flagT = true;
						if ( retryUseTimer ) {
							setReloginAlarm( callContext.loginConfigData.serviceConfig.reloginInterval/1000, reason );
						} else {
							ReloginTimer reloginTimer2 = new ReloginTimer();
							reloginTimer2.reloginReason = reason;
							reloginTimer2.reloginDelayMs = callContext.loginConfigData.serviceConfig.reloginInterval; // ms
							reloginTimer2.start();
						}
						// start vibrate
						if ( isCallActive() ) {
							OutOfRangeVibrationManager outOfRangeVibMan = vibrationManager;
							if ( outOfRangeVibMan != null && !outOfRangeVibMan.isRunning() ) {
								logger.trace( "[START] VibrationManagerForOutOfRange" );
								AudioSettings audioSettings = callContext.loginProfile.audioSettings;
								if ( 1 == audioSettings.outOfRange ) {
									vibrationManager.start(audioSettings.outOfRangeThreshold);
								}
							}
						}
					}

				} else {
					logger.trace("Relogin wait because a relogin timer has started already.");
				}
			} else if ( ( 0 == redundantTypes &&
							1 == redundantType ) || givenChange ) {

				if (!flagT) {
					logger.trace("_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/ [Relogin Timer Start.] _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/");
					int reloginInterval = callContext.loginConfigData.serviceConfig.reloginInterval;
					logger.trace("relogin after 60 -> [" + reloginInterval + "]sec.");
					if(1 == callContext.configData.serviceConfig.reloginWifiScan) { //Wi-Fi Scan
						logger.trace("[Wi-Fi Scan] Wi-Fi Scan.");
						audioRouter.startWifiScan();
					}
					audioReady = true;
					if ( retryUseTimer ) {
						setReloginAlarm( reloginInterval, reason );
					} else {
						ReloginTimer reloginTimer2 = new ReloginTimer();
						reloginTimer2.reloginReason = reason;
						// reloginInterval is in seconds. The alarm takes it as is and the thread
						// needs it times 1000, so 60 gives 60000 ms.
						reloginTimer2.reloginDelayMs = reloginInterval*1000; // ms
						reloginTimer2.start();
					}

				} else {
					logger.trace("Relogin wait because a timer has started already..");
				}
			} else {
				logger.trace("relogin now.");
				CallConfig _event = new CallConfig();
				_event.status = 1006;
				_event.mode = reason;
				enqueueEvent(_event);
			}
		} // changeRedundantType

		public int sendDialKey( String dtmf ) {
			if ( null == callState ) {
				logger.error( "telState is null error" );
				postErrorEvent(-2147469567);
				return 0;
			}
			if (!isLoggedIn()) {
				logger.error( describeLoginError() );
				postErrorEvent(-2147469567);
				return 0;
			}
			int sendMode = 0; // 0: no call, 1: audio being sent, 2: audio not sent
			// holdState 0 or 19 counts as no call. Otherwise, whether media is seeking picks
			// sendMode 1 or 2, and a RemoteException leaves it at 2.
			if ( 0 == callState.callStatus || 19 == callState.callStatus ) {
			} else {
				boolean seekStarted = false;
				try {
					seekStarted = mediaController.isSeeking();
				} catch (RemoteException e) {
					logger.error( "media isSendAudio error [" + e.getMessage() + "]" );
				}
				if ( true == seekStarted ) {
					// audio send start
					sendMode = 1;
				} else {
					// audio send none
					sendMode = 2;
				}
			}

			// The position doubles as the tone index below. indexOf also accepts any substring of
			// the key string, so "12" gives 0 and is handled as key 1.
			int dtmfPos = "123456789*0#ABCD".indexOf( dtmf );
			if ( dtmfPos < 0 ) {
				logger.error( "dialKey[" + dtmf + "] error" );
				postErrorEvent(-2147469568);
				return 0;
			}
			if ( callContext.loginProfile.enabledB ) {
				if ( 0 != sendMode ) {
					// key code 0x30 + position in the key pad
					ToneController.startTone(dtmfPos + 48, mediaController, callContext, logger);
				} else {
					// With no call active, a local ToneGenerator tone is played instead of the
					// media key tone, and only when retryLimit is 2.
					if (2 == retryLimit) {
						int toneType = 0;
						if ( 0 == dtmfPos ) {
							toneType = ToneGenerator.TONE_DTMF_1;
						} else
						if ( 1 == dtmfPos ) {
							toneType = ToneGenerator.TONE_DTMF_2;
						} else
						if ( 2 == dtmfPos ) {
							toneType = ToneGenerator.TONE_DTMF_3;
						} else
						if ( 3 == dtmfPos ) {
							toneType = ToneGenerator.TONE_DTMF_4;
						} else
						if ( 4 == dtmfPos ) {
							toneType = ToneGenerator.TONE_DTMF_5;
						} else
						if ( 5 == dtmfPos ) {
							toneType = ToneGenerator.TONE_DTMF_6;
						} else
						if ( 6 == dtmfPos ) {
							toneType = ToneGenerator.TONE_DTMF_7;
						} else
						if ( 7 == dtmfPos ) {
							toneType = ToneGenerator.TONE_DTMF_8;
						} else
						if ( 8 == dtmfPos ) {
							toneType = ToneGenerator.TONE_DTMF_9;
						} else
						if ( 10 == dtmfPos ) {
							toneType = ToneGenerator.TONE_DTMF_0;
						} else
						if ( 9 == dtmfPos ) {
							toneType = ToneGenerator.TONE_DTMF_S;
						} else
						if ( 11 == dtmfPos ) {
							toneType = ToneGenerator.TONE_DTMF_P;
						} else
						if ( 12 == dtmfPos ) {
							toneType = ToneGenerator.TONE_DTMF_A;
						} else
						if ( 13 == dtmfPos ) {
							toneType = ToneGenerator.TONE_DTMF_B;
						} else
						if ( 14 == dtmfPos ) {
							toneType = ToneGenerator.TONE_DTMF_C;
						} else
						if ( 15 == dtmfPos ) {
							toneType = ToneGenerator.TONE_DTMF_D;
						}
						logger.info("ToneGenerator startTone [" + toneType + "]");
						// Each local key tone lasts 160 ms.
						toneGenerator.startTone( toneType, 160 );
					}
				}
			}
			if ( 0 != sendMode ) {
				if( 2 != callState.dialType ) {
					// In-band DTMF needs a dtmfType other than 1 and audio already sending. A
					// payloadType above 0 selects mode 1, else mode 2, each with its own error
					// code.
					if ( 1 != callContext.loginProfile.recordSettings.sessionFlag && 1 == sendMode ) {
						if (payloadType > 0) {
							try {
								int mode = 1;
								logger.info("media sendDtmf[" + mode + "][" + dtmf + "][" + sequenceNumber + "]");
								int result = mediaController.sendDtmf(mode, dtmf, sequenceNumber);
								if (result != 1) {
									logger.error("media sendDtmf error [" + result + "]");
									postErrorEvent(-2147477246);
								}
							} catch (RemoteException e) {
								logger.error("media sendDtmf error [" + e.getMessage() + "]");
							}
						} else {
							try {
								int mode = 2;
								logger.info("media sendDtmf[" + mode + "][" + dtmf + "][" + sequenceNumber + "]");
								int result = mediaController.sendDtmf(mode, dtmf, sequenceNumber);
								if (result != 1) {
									logger.error("media sendDtmf error [" + result + "]");
									postErrorEvent(-2147477245);
								}
							} catch (RemoteException e) {
								logger.error("media sendDtmf error [" + e.getMessage() + "]");
							}
						}
					} else if ( 1 == callContext.loginProfile.recordSettings.sessionFlag ) {
						// The profile's INFO setting sends the key in the call's dialog instead.
						try {
							logger.info("sip sendDTMF[" + callId + "][" + dtmf + "]");
							int result = sipController.checkPermission(callId, dtmf);
							if (result != 0) {
								logger.error("sip sendDTMF error [" + result + "]");
							}
						} catch (RemoteException e) {
							logger.error("sip sendDTMF error [" + e.getMessage() + "]");
						}
					}
				} else {
					// The PHS path (dialType 2) sends the first byte of the key, and it is skipped in
					// holdStates 7 and 12.
					if ( 7 == callState.callStatus ||
							12 == callState.callStatus ) {
					} else {
						try {
							byte[] facility = new byte[1];
							facility[0] = (byte)dtmf.getBytes()[0];
							logger.trace("phs keyPadFacility[" + facility[0] + "]");
							phsController.sendData( facility );
						} catch (RemoteException e) {
							logger.error("phs keyPadFacility error [" + e.getMessage() + "]");
						}
					}
				}

				// append to the dialed DTMF string
				synchronized (stateLock) {
					String label = callInfo.label;
					label += dtmf;
					logger.trace("change talkState dtmf[" + label + "]");
					callInfo.label = label;
				}
				postTelStateEvent(19);
			}
			return 1;
		}

		public int sendImMessage( int direction, String imMessage, String peerNumber ) {
			if (!isLoggedIn()) {
				logger.error( describeLoginError() );
				return 0;
			}
			int sendMessage = 0;
			if ( 0 == direction ) {
				sendMessage = 1;
			}
			// The SIP result 0 (accepted) marks the message with the Call-ID sent (1), any other
			// result not sent (0); the updated message is queued for the screens.
			ImHistory im = historyStore.getLatestHistory(callState.profileId, peerNumber, sendMessage );
			if ( im != null ) {
				enqueueHistoryEvent(17, 2, im);
			}
			return 1;
		}

		public int onBluetoothConnectChanged( int connect )
		{
			if ( null == callState ) {
				return 1;
			}

			// Returns 1 on every path. A repeated state or bluetoothAudio 0 changes nothing.
			if ( callState.bluetoothState == connect ) {
				return 1;
			}

			int bluetoothAudio = callContext.configData.volumeLevel;
			if ( 0 == bluetoothAudio ) {
				return 1;
			}

			// flagV is stored before the routing checks, so they read the new value.
			synchronized (stateLock) {
				logger.trace( "change telState bluetooth connect [" + connect + "]" );
				callState.bluetoothState = connect;
			}

			// holdState 18 or holdToneTestState 1 reroutes at once, without the login or state checks.
			if ( 18 == callState.callStatus || 1 == callState.holdToneTestState ) {
				changeAudioDevice(true);
				setVolume(callState.audioDevice);
			} else {
				if ( !isLoggedIn() ) {
					return 1;
				}
				int currentHoldState = callState.callStatus;
				// In these states the new connect state is stored but audio is not rerouted.
				if ( 0 == currentHoldState ||
						3 == currentHoldState ||
						16 == currentHoldState ||
						17 == currentHoldState ||
						18 == currentHoldState ||
						19 == currentHoldState ) {
				} else {
					if ( 1 == callState.bluetoothState ) {
						// bluetooth connected: route audio to bluetooth
						if ( 2 == callContext.loginProfile.deviceInfo.primaryValue && !speakerOn ) {
							synchronized (stateLock) {
								logger.trace( "change telState audioDevice bluetooth" );
								callState.audioDevice = 2;
							}
							// Only one DeviceChangeThread runs: the old one is interrupted before
							// a new one starts.
							if ( null != deviceChangeThread ) {
								deviceChangeThread.interrupt();
								deviceChangeThread = null;
							}
							deviceChangeThread = new DeviceChangeThread();
							deviceChangeThread.intervalMs = 1000;
							deviceChangeThread.maxCount = 5;
							deviceChangeThread.eventCode = 2422;
							deviceChangeThread.start();
							logger.info("start DeviceChangeThread.");
						}
					} else if ( 2 == callState.audioDevice ) {
						// BLUETOOTH -> (SPEAKER or default)
						if ( 1 == callContext.loginProfile.deviceInfo.primaryValue && !speakerOn ) {
							// SPEAKER
							audioRouter.setCallAudioMode( 1, callContext.loginConfigData.connectMode, false );
							setVolume(1);
							synchronized (stateLock) {
								logger.trace( "change telState audioDevice speaker" );
								callState.audioDevice = 1;
							}
						} else {
							// default device
							audioRouter.setCallAudioMode( 0, callContext.loginConfigData.connectMode, false );
							setVolume(0);
							synchronized (stateLock) {
								logger.trace( "change telState audioDevice default" );
								callState.audioDevice = 0;
							}
						}
					}
					postTelStateEvent(9);
				}
			}

			return 1;
		}

		public int makeTransferCall( String input ) {
			if (!isLoggedIn()) {
				logger.error( describeLoginError() );
				postErrorEvent(-2147482367);
				return 0;
			}
			// A transfer dial needs holdState 12.
			if ( 12 == callState.callStatus ) {
			} else {
				logger.error("call states error [" + callState.callStatus + "]");
				postErrorEvent(-2147482366);
				return 0;
			}

			String dialNumber = "";

			if (!callContext.loginProfile.useTransceiverMode) {
				try {
					// A filter failure is logged and the unfiltered text is used.
					input = ContactLookup.filterPhoneChars(input);
				} catch (Exception e) {
					logger.error("getDialNumber error [" + e.getMessage() + "]");
				}
				dialNumber = applyDialPlan( input );
				try {
					dialNumber = ContactLookup.filterDtmfChars(dialNumber);
				} catch (Exception e) {
					logger.error("getDialNumber2 error", e);
				}
			} else {
				dialNumber = input;
			}
			
			// [0]: serverAddress, [1]: userName
			String[] dialContactList = new String[2];
			// The contact lookup uses the input after the first filter, not the dial-plan result.
			callRouter.fillContactInfo( input, dialContactList );

			synchronized (stateLock) {
				logger.trace("change telState call transfer outgoing start wait [" + dialNumber + "][" + dialContactList[0] + "][" + dialContactList[1] + "]");
				// State 13 is published before the port and SIP steps, so both failures release
				// from it, with reasons 5 and 2.
				callState.callStatus = 13;
				callState.peerNumber = dialNumber;
				callState.peerUri = "";
				callState.peerName = "";
				callState.historyName = dialContactList[0];
				callState.historyNumber = dialContactList[1];
				audioStarted = false;
				callType = 0;
				audioInitialized = false;
			}
			postTelStateEvent(3);

			if ( 0 == rotateAudioPort() ) {
				logger.error( "audio port error" );
				int result = handleCallRelease( false, 5, 0);
				return result;
			}
			boolean modeRe;
			if ( 0 == callState.mediaMode ) {
				modeRe = true;
			} else {
				modeRe = false;
			}

			int port = audioPort;
			int flagB = callFlagB;
			// getOptions writes the new call id into element 0.
			String[] callId2 = { "" };
			try {
				logger.info("sip makeCall[" + dialNumber + "][" + modeRe + "][" + port + "][" + flagB + "]");
				int result = sipController.getOptions( dialNumber, modeRe, port , flagB , callId2 );
				if ( 0 != result ) {
					logger.error("sip makeCall error [" + result + "]");
					return handleCallRelease( false, 2, 0);
				}
			} catch (RemoteException e) {
				logger.error("sip makeCall error [" + e.getMessage() + "]");
			}
			activationCode = callId2[0];
			changeProximityState(audioRouted);
			return 1;
		}

        public int incomingCallReconnect(CallInfo callInfo) {
            logger.trace("incommingCallReconnect Start. O Line[" + callInfo.startTime + "]");

            int status = 0;

            String sessionId = callInfo.getCallId();
            // The session check runs before the login check, so a mismatched call is dropped,
            // returning 1, even while logged out. holdState 5 compares against callId and 15
            // against activationCode.
            if (callState.callStatus == 5) {
                if (!callId.equals(sessionId)) {
                    logger.info("sip dropCall[" + sessionId + "], because SessionID is not match [" + callId + "] != [" + sessionId + "]");

                    dropSipCall(sessionId);

                    return 1;
                }
            } else if (callState.callStatus == 15) {
                if (!activationCode.equals(sessionId)) {
                    logger.info("sip dropCall[" + sessionId + "], because SessionID is not match [" + activationCode + "] != [" + sessionId + "]");

                    dropSipCall(sessionId);

                    return 1;
                }
            }

            boolean loggedIn = isLoggedIn();
            if (!loggedIn) {
                logger.error(describeLoginError());

                return 0;
            }

            if ((5 != callState.callStatus)
                    && (15 != callState.callStatus)) {

                logger.error("call states["
                        + callState.callStatus
                        + "] error");

                return 0;
            }

            // the media is restarted only when the O line has changed
            boolean oLineChanged = false;
            // Media restarts when serviceType is still RETRY_NONE_TIMEOUT (-1). Any value other
            // than DEFAULT_WAIT_MS (1000) means no restart. With 1000, an equal, non -1 version
            // skips the restart: sessionVersion 7 with startTime 7 keeps the media, while 8 or -1
            // restarts it.
            if (unsetValue != serviceType) {
                if ((DEFAULT_WAIT_MS != serviceType)
                        || ((sessionVersion == callInfo.startTime)
                        && (-1L != callInfo.startTime))) {

                    logger.trace("No reset. O Line is not change or not SL 1X00");
                } else
                    oLineChanged = true;
            } else
                oLineChanged = true;

            if (!oLineChanged)
                status = 0;
            else {
                logger.trace("mSvType [" + serviceType + "] oSessionVersion[" + sessionVersion + "] callInfo.o_sess_version[" + callInfo.startTime + "]");

                // Recording is paused only when pollInterval and recordState are both 1. On
                // success both move to 2, so a second reconnect does not pause again.
                if ((callState.recordingState == 1)
                        && (recordState == 1)) {

                    try {
                        logger.info("media stopRec[2]");
                        int response = mediaController.getTrackType(2);
                        if (response == 1) {
                            recordState = 2;

                            synchronized (stateLock) {
                                logger.trace("change telState rec pause");
                                callState.recordingState = 2;
                            }
                        } else {
                            logger.error("media stopRec error [" + response + "]");
                        }
                    } catch (RemoteException e) {
                        logger.error("media stopRec error [" + e.getMessage() + "]");
                    }
                }

                try {
                    logger.info("media stopAudio");
                    int response = mediaController.getRepeatMode();
                    if (response != 1) {
                        logger.error("media stopAudio error [" + response + "]");
                    }
                } catch (RemoteException e) {
                    logger.error("media stopAudio error [" + e.getMessage() + "]");
                }

                rescueAudioRoute();

                CallController.this.callInfo.priority = 0;

                synchronized (stateLock) {
                    recordState = 0;
                    audioPending = false;
                    flagYa = false;
                }

                // The audio port has to be re-obtained after stopping the media; on failure the
                // whole call is disconnected rather than left half-restarted.
                int response = requestStateAndWait();

                if (response == 0) {
                    logger.error("audio port error");

                    disconnectCall(false, 0, -2147477755);

                    return 0;
                }

                status = 1;
            }

            boolean twoCodes = (callState.mediaMode == 0);

            int remotePort = audioPort;

            int tOptions = callFlagB;

            // Must pick the same stored id that the session check above compared against: callId
            // for holdState 5, activationCode for 15.
            String sipCallId =
                    (callState.callStatus == 5) ?
                            callId :
                            (callState.callStatus == 15) ?
                                    activationCode :
                                    sessionId;

            int response = 0;
            try {
                logger.info("sip answerCall[" + sipCallId + "][" + twoCodes + "][" + remotePort + "][" + tOptions + "]");

                response = sipController.startStream(sipCallId, twoCodes, remotePort, tOptions);
                if (response != 0) {
                    logger.error("sip answerCall error [" + response + "]");
                }
            } catch (RemoteException e) {
                logger.error("sip answerCall error [" + e.getMessage() + "]");
            }

            // callActive is set only when the media was restarted; the no-restart path returns 1
            // without touching it.
            if (0 != status) {
                callActive = true;
            }

            return 1;
        }

        int phsStatusReport(CallSettings settingsCallSettings) {
            logger.trace("phsP2sPhsStatusReport Start.");

            callContext.setCallSettingsCodecs(settingsCallSettings.retryA, settingsCallSettings.codecA, settingsCallSettings.codecB);
            callContext.setRetryB(settingsCallSettings.retryB);

            StateHolder holder = new StateHolder();
            holder.state = 1001;
            try {
                // A clone is queued so the consumer sees the state as of this report, unaffected
                // by later changes to callState.
                holder.callInfo = callState.clone();
                holder.callInfo.eventType = 20;
            } catch (CloneNotSupportedException e) {
                logger.error("telState clone error [" + e.getMessage() + "]");
            }

            // Events are dropped when the queue is null; notifyAll wakes the thread waiting on
            // queueLock.
            synchronized (queueLock) {
                if (eventQueue2 != null) {
                    eventQueue2.offer(holder);
                    queueLock.notifyAll();
                }
            }

            ProfileData settings = callContext.loginProfile;
            // Priority 3 suppresses the notification. Otherwise it shows when idle, or when the
            // current call is not a PHS call (callKind 2).
            if (settings != null && 3 != callContext.loginProfile.userInfo.usePhoneMode) {
                ControllerState2 state = callState;
                if (state.callStatus == 0) {
                    notifier.showNotification(2, 2, 0, "", "", 0, false);
                } else if (2 != state.dialType) {
                    notifier.showNotification(2, 2, 0, "", "", 0, false);
                }
            }

            return 1;
        }

        public int callPickup(String number, int callFlag, int requestedType) {
            logger.trace("callPickup [" + number + "] [" + callFlag + "] [" + requestedType + "]");

            if (!isLoggedIn()) {
                logger.error(describeLoginError());
                postErrorEvent(-2147469310);
                return 0;
            }

            if (callState.callStatus != 0) {
                logger.error("call states[" + callState.callStatus + "] error");
                postErrorEvent(-2147469309);
                return 0;
            }

            if (threeGCallState != 0) {
                logger.error("3G call states error [" + threeGCallState + "]");
                postErrorEvent(-2147469307);
                return 0;
            }

            String code = callContext.loginProfile.textA;
            String accessCode;
            // A missing access code is reported, but dialing continues with an empty prefix
            // instead of aborting.
            if (code != null && code.length() != 0) {
                accessCode = callContext.loginProfile.textA;
            } else {
                logger.error("access code error");
                postErrorEvent(-2147469308);
                accessCode = "";
            }

            String dialNumber;
            try {
                // If normalizing the number throws, the raw number is dialed with the prefix.
                dialNumber = accessCode + ContactLookup.filterDtmfChars(number);
            } catch (Exception e) {
                logger.error("getDialNumber2 error [" + e.getMessage() + "]");
                dialNumber = accessCode + number;
            }

            CallSettings phsStatus = callContext.getPhsSettingInfo();
            int fieldStrength;
            int errorStatus;
            // Without PHS status, fieldStrength 0 makes every PHS condition below false.
            if (phsStatus != null) {
                fieldStrength = phsStatus.codecA;
                errorStatus = phsStatus.retryB;
            } else {
                errorStatus = 0;
                fieldStrength = 0;
            }

            // Flag 0 lets callPriority choose. 2 is PHS only. 0 prefers PHS when phsState is 1
            // with signal and no error. 1 prefers SIP and uses PHS only if wifiState is not 2.
            // Otherwise it falls through to the check below.
            if (callFlag == 0) {
                logger.trace("\u767a\u4fe1\u30d5\u30e9\u30b0 Default");
                int priority = callContext.loginProfile.userInfo.usePhoneMode;
                if (2 == priority) {
                    logger.trace("PHS\u306e\u307f PHS\u767a\u4fe1");
                    return makePhsCall(dialNumber, callFlag, requestedType);
                }
                if (priority == 0) {
                    if (1 == callState.phsLoginState && fieldStrength > 0 && errorStatus == 0) {
                        logger.trace("PHS\u512a\u5148 PHS\u767a\u4fe1");
                        return makePhsCall(dialNumber, callFlag, requestedType);
                    }
                    logger.trace("PHS\u512a\u5148 PHS\u570f\u5916");
                } else if (1 == priority) {
                    ControllerState2 state = callState;
                    if (2 != state.sipLoginState && 1 == state.phsLoginState && fieldStrength > 0 && errorStatus == 0) {
                        logger.trace("SIP\u512a\u5148 PHS\u767a\u4fe1");
                        return makePhsCall(dialNumber, callFlag, requestedType);
                    }
                    logger.trace("SIP\u512a\u5148 SIP\u570f\u5916");
                }
            }

            // && binds tighter than ||, so the SIP path runs when neither callFlag nor callKind is
            // 2, or when PHS has no signal or reports an error. PHS is reached only for flag or
            // kind 2 with fieldStrength > 0 and errorStatus 0; a null status always means SIP.
            if (2 != callFlag && 2 != callState.dialType || fieldStrength <= 0 || errorStatus != 0) {
                if (!isCallConnected()) {
                    logger.error(describeLoginError());
                    postErrorEvent(-2147482367);
                    return 0;
                }

                int profileId = callContext.selectedProfileId;
                // History is written before the attempt and deleted again on every failure path
                // that follows, so a failed dial leaves no entry.
                LogEntry history = callRouter.insertCallRecord(profileId, 1, 1, dialNumber, 3, "", "");
                synchronized (stateLock) {
                    logger.trace("change telState call outgoing start wait");
                    callState.callStatus = 1;
                    callState.peerNumber = dialNumber;
                    callState.peerUri = "";
                    callState.peerName = "";
                    callState.sessionNo = 0;
                    callState.dialType = 1;
                    audioStarted = false;
                    flagRa = true;
                    callType = requestedType;
                    audioInitialized = false;
                    flagUa = false;
                    if (history != null) {
                        logger.trace("change telState call history [" + history.priority + "][" + history.detail + "][" + history.source + "]");
                        callState.historyId = history.priority;
                        callState.historyName = history.detail;
                        callState.historyNumber = history.source;
                    } else {
                        callState.historyId = 0;
                        callState.historyName = "";
                        callState.historyNumber = "";
                    }
                    callActive = false;
                    CallController.this.callInfo.priority = 0;
                }

                setAudioMode(3);

                if (requestStateAndWait() == 0) {
                    logger.error("audio port error");
                    // historyId is read before the reset below zeroes it; deleteHistory needs the
                    // original id.
                    int historyId = callState.historyId;
                    synchronized (stateLock) {
                        logger.trace("change telState call idle");
                        callState.callStatus = 0;
                        callState.peerNumber = "";
                        callState.peerUri = "";
                        callState.peerName = "";
                        callState.dialType = -1;
                        callState.historyId = 0;
                        callState.historyName = "";
                        callState.historyNumber = "";
                        CallController.this.callInfo.startTime = 0L;
                        CallController.this.callInfo.label = "";
                        callStartTime = 0L;
                    }
                    callRouter.removeCallHistoryId(profileId, historyId);
                    queueTelState(3, -2147469306);
                    managePowerSupply();
                    return 0;
                }

                boolean twoCodes;
                if (callState.mediaMode == 0) {
                    twoCodes = true;
                } else {
                    twoCodes = false;
                }

                int remotePort = audioPort;
                int tOptions = callFlagB;
                String[] sessionIds = {""};
                try {
                    logger.info("sip makeCall[" + dialNumber + "][" + twoCodes + "][" + remotePort + "][" + tOptions + "]");
                    int response = sipController.getOptions(dialNumber, twoCodes, remotePort, tOptions, sessionIds);
                    if (response != 0) {
                        logger.error("sip makeCall error [" + response + "]");
                        // Same ordering as the audio-port failure: capture historyId, reset to
                        // idle, delete history, report, then release the port.
                        int historyId = callState.historyId;
                        synchronized (stateLock) {
                            logger.trace("change telState call idle");
                            callState.callStatus = 0;
                            callState.peerNumber = "";
                            callState.peerUri = "";
                            callState.peerName = "";
                            callState.dialType = -1;
                            callState.historyId = 0;
                            callState.historyName = "";
                            callState.historyNumber = "";
                            CallController.this.callInfo.startTime = 0L;
                            CallController.this.callInfo.label = "";
                            callStartTime = 0L;
                        }
                        callRouter.removeCallHistoryId(profileId, historyId);
                        queueTelState(3, -2147469311);
                        managePowerSupply();
                        return 0;
                    }
                } catch (RemoteException e) {
                    logger.error("sip makeCall error [" + e.getMessage() + "]");
                }

                // makeCall fills sessionIds[0] as an out-parameter; that id is what answer and
                // reconnect later match against.
                callId = sessionIds[0];
                audioRouter.startProximitySensor();
                audioRouted = audioRouter.isProximityNear();
                releaseWakeLocks();
                applyPowerSupplyPolicy(networkState.selectedIndex);
                changeProximityState(audioRouted);

                ProfileData settings = callContext.loginProfile;
                // The sensor starts if either accelerometer mode or level is non-zero.
                if (settings.quickSilent == 0 && settings.indexB == 0) {
                    logger.info("Accelerometer sensor doesn't start.");
                } else {
                    audioRouter.startAccelerometer(false);
                }
                retryCount2 = 0;
                return 1;
            }

            logger.trace("\u767a\u4fe1\u30d5\u30e9\u30b0 PHS");
            return makePhsCall(dialNumber, callFlag, requestedType);
        }

        public int answerCall() {
            boolean loggedIn = isLoggedIn();
            boolean twoCodes = false;
            if (!loggedIn) {
                logger.error(describeLoginError());
                postErrorEvent(-2147481343);
                return 0;
            }

            ControllerState2 state = callState;
            // PHS calls are handed off before the holdState check, so they never need holdState 3.
            if (state.dialType == 2) {
                return answerIncomingCall();
            }

            if (state.callStatus != 3) {
                logger.error("call states error [" + callState.callStatus + "]");
                postErrorEvent(-2147481343);
                return 0;
            }

            // The audio port is secured before moving to holdState 4, so a port failure leaves the
            // state as it was before disconnecting.
            if (requestStateAndWait() == 0) {
                logger.error("audio port error");
                disconnectCall(false, 0, -2147481341);
                return 0;
            }

            synchronized (stateLock) {
                logger.trace("change telState call connect start wait");
                callState.callStatus = 4;
            }

            setAudioMode(3);

            if (callState.mediaMode == 0) {
                twoCodes = true;
            }

            int remotePort = audioPort;
            int tOptions = callFlagB;
            String sipCallId = callId;
            try {
                logger.info("sip answerCall[" + sipCallId + "][" + twoCodes + "][" + remotePort + "][" + tOptions + "]");
                int response = sipController.startStream(sipCallId, twoCodes, remotePort, tOptions);
                if (response != 0) {
                    logger.error("sip answerCall error [" + response + "]");
                    // A rejected startStream puts the call back to incoming (3), so it can be
                    // answered again.
                    synchronized (stateLock) {
                        logger.trace("change telState call incoming");
                        callState.callStatus = 3;
                    }
                    queueTelState(3, -2147481342);
                }
            } catch (RemoteException e) {
                logger.error("sip answerCall error [" + e.getMessage() + "]");
            }

            callActive = true;
            return 1;
        }

		/**
		 * Connects a call that is in state 4 and moves it to state 5. Returns 1 on success and 0
		 * if not logged in or in the wrong state. The failure paths post no error event.
		 */
		public int connectCall2(CallInfo call, MediaDescription2 media) {

			if (isLoggedIn() == false) {
				logger.error(describeLoginError());
				return 0;
			}

			if (callState.callStatus != 4) {
				logger.error("call states[" + callState.callStatus + "] error");
				return 0;
			}

			synchronized (stateLock) {

				logger.trace("change telState call connect");
				callState.callStatus = 5;

				callInfo.startTime = 0;
				callStartTime = SystemClock.elapsedRealtime();
				callInfo.endTime = 0;
				holdStartTime = 0;

				flagRa = false;
				callType = 0;
				callActive = false;
			}

			// Done between the two locked blocks, so stateLock is not held while the ringtone and
			// vibration are stopped.
			ringtonePlayer.stopRingtone();
			vibrator.stopThread();

			synchronized (stateLock) {

				recordState = 0;

				audioPending = false;
				audioInitialized = false;
				applySipInfo(media);

			}
			if (callContext.loginProfile.audioSettings.incoming == 1) {
				notifier.showNotification(1, 2, 5, callState.peerNumber, callState.historyName, 0, true);
			} else {
				notifier.showNotification(1, 2, 0, "", "", 0, false);
			}

			if (callContext.loginConfigData.dialMode == 4 || isWakeLockSupported() == false) {
				audioRouter.setRingerMuted(true);
			}

			int audioDevice = callState.audioDevice;
			// Speaker mode forces device 0. changeAudioDevice may choose another device, and the
			// device it returns is written back to flagT.
			if (speakerOn) {
				audioDevice = 0;
			}
			int outputType = callContext.loginConfigData.reserved;
			boolean isVideoCall = (outputType == 1 || outputType == 2);
			int audioMode = changeAudioDevice(audioDevice, isVideoCall);
			if (audioMode != audioDevice) {
				synchronized (stateLock) {
					logger.trace("change audio device[" + audioMode + "]");
					callState.audioDevice = audioMode;
				}
			}

			// Audio is initialised and its volume set before the mixer channel and track config
			// are sent.
			initAudio();
			setVolume(audioMode);

			setAudioPort();

			try {
				logger.info("media startAudio");
				int code = mediaController.startAudio(buildMixerConfig(media));
				if (code != 1) {
					logger.error("media startAudio error [" + code + "]");
				}
			} catch (RemoteException e) {
				logger.error("media startAudio error [" + e.getMessage() + "]");
			}

			TrackInfo config = new TrackInfo();
			config.index = randomSource().nextInt();
			// Incremented once per connected call. The new value is sent as the track's channels
			// field.
			sequenceNumber += 1;
			config.channels = sequenceNumber;
			config.sampleRate = callState.micMute;
			config.codec = audioRecvIp;
			config.bitrate = localPort;
			config.frameSize = randomSource().nextInt();
			// map the negotiated codec name to its RTP payload type
			String codec = media.audio.getCodecName();
			if (codec.equals("PCMA")) {
				config.gain = 8;
			} else if (codec.equals("PCMU")) {
				config.gain = 0;
			} else if (codec.equals("G722")) {
				config.gain = 9;
			} else if (codec.equals("G729")) {
				config.gain = 18;
			} else {
				logger.error("unknown codec[" + codec + "] error");
			}
			config.offset = media.audio.getPtime();
			config.duration = 0;
			config.timeout = payloadType;

			try {
				logger.info("media sendAudio [" + config.index + "][" + config.channels + "][" + config.sampleRate + "][" + config.codec + "][" + config.bitrate + "][" + config.frameSize + "][" + config.gain + "][" + config.offset + "][" + config.duration+ "][" + config.timeout + "]");
				int code = mediaController.sendAudio(config);
				if (code != 1) {
					logger.error("media sendAudio error [" + code + "]");
				}
			} catch (RemoteException e) {
				logger.error("media sendAudio error [" + e.getMessage() + "]");
			}

			// Starts recording only when the setting is on and no recording is active. recordState
			// and pollInterval are marked only when the media service returns 1.
			if (callContext.loginProfile.audioSettings.incoming == 1 && recordState == 0) {
				String fileName = buildRecordingFileName();

				try {
					logger.info("media startRec[" + fileName + "]");
					int code = mediaController.selectSource(fileName);
					if (code != 1) {
						logger.error("media startRec error [" + code + "]");
					} else {
						recordState = 1;
						synchronized (stateLock) {
							logger.trace("change telState rec start");
							callState.recordingState = 1;
						}
					}
				} catch (RemoteException e) {
					logger.error("media startRec error [" + e.getMessage() + "]");
				}
			}

			if (threeGCallState == 3 && (4 == callContext.loginConfigData.dialMode || false == isWakeLockSupported())) {
				// The flag keeps the waiting tone from being started twice. onCallStateChanged
				// always stops it.
				if (!callWaitingToneOn) {
					logger.trace("start call waiting tone");
					ToneController.startTone(14, mediaController, callContext, logger);
					callWaitingToneOn = true;
				}
			}

			postTelStateEvent(3);

			int phsState = callState.historyId;
			callRouter.updateCallState(callContext.selectedProfileId, phsState, null);

			audioRouter.resetOrientation(false);
			// A successful connect resets the retry counter.
			retryCount2 = 0;

			return 1;
		}

		public int dialVoiceMail(int dialFlag, int callKind) {

			if (isLoggedIn() == false) {
				logger.error(describeLoginError());
				postErrorEvent(-2147482367);
				return 0;
			}

			if (callState.callStatus != 0) {
				logger.error("call states[" + callState.callStatus + "] error");
				postErrorEvent(-2147482366);
				return 0;
			}

			if (threeGCallState != 0) {
				logger.error("3G call states error [" + threeGCallState + "]");
				postErrorEvent(-2147482365);
				return 0;
			}

			String accessCode = "";
			if (callContext.loginProfile.voiceMailAccessCode == null || callContext.loginProfile.voiceMailAccessCode.length() == 0) {
				logger.error("voiceMailAccessCode error");
				postErrorEvent(-2147466492);
			} else {
				accessCode = callContext.loginProfile.voiceMailAccessCode;
			}

			logger.trace("callVm dialCall [" + accessCode + "][" + dialFlag + "][" + callKind + "]");
			int result = makeCall(accessCode, dialFlag, callKind);

			return result;
		}

		/**
		 * Tears down the call for the given end state and always returns 1. State 16 drops the
		 * call by activationCode; every other state drops it by callId.
		 */
		public int onCallStateChanged(boolean sipFlag, int closeReason, int resultCode, int state, boolean threeGCall) {

			if (16 == state) {
				logger.trace("System[AspireUX/SV91] State[" + CallStateNames.stateName(callState.callStatus) + "] ..");

				dropSipCall(activationCode);
			} else {
				dropSipCall(callId);
			}

			if (state == 3 || state == 4) {
				ringtonePlayer.stopRingtone();
				vibrator.stopThread();
			}


			if (callWaitingToneOn) {
				logger.trace("stop call waiting tone");
				ToneController.stopTone(14, mediaController, logger);
				callWaitingToneOn = false;
			}

			if (state == 2 || state == 14) {
				// If audio never started, only tone 4 needs stopping.
				if (!audioStarted) {
					ToneController.stopTone(4, mediaController, logger);
				} else {
					{
						try {
							logger.info("media stopAudio");
							int errorCode = mediaController.getRepeatMode();
							if (errorCode != 1) {
								logger.error("media stopAudio error [" + errorCode + "]");
							}
						} catch (RemoteException e) {
							logger.error("media stopAudio error [" + e.getMessage() + "]");
						}
						callInfo.priority = 0;
					}
				}
			}

			if (state == 12 || state == 13) {
				ToneController.stopTone(1, mediaController, logger);
			}

			if (state == 9 || state == 10 || state == 7 || state == 8) {
				ToneController.stopTone(6, mediaController, logger);
			}

			// Finishes the recording only when it actually started. pollInterval is cleared either
			// way.
			if (callState.recordingState == 1) {
				if (recordState != 0) {
					try {
						logger.info("media completeRec");
						int errorCode = mediaController.getRepeatCount();
						if (errorCode != 1) {
							logger.error("media completeRec error [" + errorCode + "]");
						}
					} catch (RemoteException e) {
						logger.error("media completeRec error [" + e.getMessage() + "]");
					}
					recordState = 0;
				}
				synchronized (stateLock) {
					logger.trace("change telState rec end");
					callState.recordingState = 0;
				}
			}

			if (state == 5 || state == 15 || state == 6 || state == 11 || state == 16) {
				{
					try {
						logger.info("media stopAudio");
						int errorCode = mediaController.getRepeatMode();
						if (errorCode != 1) {
							logger.error("media stopAudio error [" + errorCode + "]");
						}
					} catch (RemoteException e) {
						logger.error("media stopAudio error [" + e.getMessage() + "]");
					}
					callInfo.priority = 0;
				}
			}

			// Runs for every state, after audio, tones and recording have been stopped.
			uninitMediaAudio();

			return 1;
		}

		/**
		 * Dials additional service 1 to 8, stored at additionalServices[index - 1]. With dial type
		 * 1 the digits are appended to the access code.
		 */
		public int dialAdditionalService(int index, String digits) {

			if (isCallConnected() == false) {
				logger.error(describeLoginError());
				postErrorEvent(-2147473919);
				return 0;
			}

			if (callState.callStatus != 0) {
				logger.error("call states[" + callState.callStatus + "] error");
				postErrorEvent(-2147473918);
				return 0;
			}

			if (index < 1 || index > 8) {
				logger.error("type error [" + index + "]");
				postErrorEvent(-2147473915);
				return 0;
			}

			String accessCode = callContext.loginProfile.channelSettings[index - 1].name;
			int type = callContext.loginProfile.channelSettings[index - 1].status;
			if (accessCode == null || accessCode.length() <= 0) {
				logger.error("access code error");
				postErrorEvent(-2147473916);
				return 0;
			}

			String number = accessCode;
			if (type == 1) {
				try {
					number += ContactLookup.filterDtmfChars(digits);
				} catch (Exception e) {
					// If filtering throws, the raw digits are appended unfiltered.
					logger.error("getDialNumber2 error [" + e.getMessage() + "]");
					number += digits;
				}
			}

			// Moves to state 19 before the SIP request, so the state event posted next already
			// shows the pending call.
			synchronized (stateLock) {
				logger.trace("change telState call additional service wait [" + index + "][" + number + "]");
				callState.callStatus = 19;

				callState.peerNumber = number;
				callState.peerUri = "";
				callState.peerName = "";
				callState.micMute = 0;

				audioStarted = false;
				flagRa = false;
				callType = 0;
				serviceCallFlag = false;
				flagUa = false;
				callState.historyId = 0;

				callState.historyNumber = "";

				additionalServiceIndex = index;
				if (type == 1) {
					additionalServiceDialed = digits;
				} else {
					additionalServiceDialed = "";
				}

				callActive = false;
			}

			postTelStateEvent(3);

			int port = audioPort;
			String[] sipResult = new String[]{""};

			try {
				logger.info("sip serviceCall[" + number + "][" + port + "]");
				int code = sipController.serviceCallWithResult(number, port, sipResult);
				// A non-zero result rolls the call back to idle (state 0), clears the caller
				// fields, and reports -2147473920.
				if (code != 0) {
					logger.error("sip serviceCall error [" + code + "]");
					synchronized (stateLock) {
						logger.trace("change telState call idle");
						callState.callStatus = 0;

						callState.peerNumber = "";
						callState.peerUri = "";
						callState.peerName = "";
						callState.dialType = -1;
						callState.historyId = 0;
						callState.historyName = "";

						callState.historyNumber = "";

						additionalServiceIndex = 0;
					}
					queueTelState(3, -2147473920);
					managePowerSupply();
					return 0;
				}
			} catch (RemoteException e) {
				logger.error("sip serviceCall error [" + e.getMessage() + "]");
			}
			callId = sipResult[0];

			return 1;
		}

		public int startOutgoingCall(boolean flag, int paramA, int paramB) {

			if (isLoggedIn() == false) {
				logger.error(describeLoginError());
				postErrorEvent(-2147478271);
				return 0;
			}

			if (callState.dialType != 2) {
				logger.error("call dialType error [" + callState.dialType + "]");
				postErrorEvent(-2147478271);
			}

			if (callState.callStatus != 12) {
				logger.error("call states error [" + callState.callStatus + "]");
				postErrorEvent(-2147478271);
				return 0;
			}

			// Captured before flagUa is cleared below. It decides both the target state and
			// whether PHS hold is released.
			boolean needPhsHold = !flagUa;

			synchronized (stateLock) {
				// Without flagUa the call goes straight to state 5. With it, the call goes to
				// outgoing state 2.
				if (!flagUa) {
					logger.trace("change telState call connect [" + callerId + "][" + callerName + "][" + statusText2 + "][" + calleeNumber + "][" + callId2 + "]");
					callState.callStatus = 5;
				} else {
					logger.trace("change telState call outgoing [" + callerId + "][" + callerName + "][" + statusText2 + "][" + calleeNumber + "][" + callId2 + "]");
					callState.callStatus = 2;
				}

				callState.peerNumber = callerId;
				callState.historyName = callerName;
				callState.historyNumber = statusText2;
				callState.peerUri = calleeNumber;
				callState.peerName = callId2;

				if (holdStartTime == 0) {
					callInfo.endTime = 0;
					holdStartTime = SystemClock.elapsedRealtime();
				}

				callActive = false;
				flagUa = false;
				callInfo.endTime = 0;
				holdStartTime = 0;
			}

			if (needPhsHold) {

				try {
					logger.info("phs holdRequest(false)");
					phsController.setEnabled(false);
				} catch (RemoteException e) {
					logger.error("phs holdRequest error [" + e.getMessage() + "]");
				}

				ToneController.stopTone(1, mediaController, logger);
			}

			if (callContext.loginProfile.audioSettings.incoming == 1) {
				notifier.showNotification(2, 2, callState.callStatus, callState.peerNumber, callState.historyName, 0, true);
			}

			postTelStateEvent(3);

			return 1;
		}

        // Compares the negotiated audio stream with the values stored for the current call.
        private boolean isCodecInfoChanged(MediaDescription2 codecInfo) {
            logger.trace("isChangeCodecInfo Strat.");
            // Returns true on the first field that differs, so only that field is logged. A null
            // description or a null audio stream reports no change.
            if (codecInfo != null) {
                MediaDescription2.MediaStream audioInfo = codecInfo.audio;
                if (audioInfo != null) {
                    // A null stored IP or codec always counts as changed, even when the stream
                    // value is also null.
                    if (audioRecvIp == null || audioRecvIp.equals(audioInfo.getLocalAddress()) != true) {
                        logger.info("IP is chenge. [" + audioRecvIp + "] -> [" + audioInfo.getLocalAddress() + "]");
                        return true;
                    }
                    else if( localPort != codecInfo.audio.getLocalPort() ){
                        logger.info("Port is chenge. [" + localPort + "] -> [" + codecInfo.audio.getLocalPort() + "]");
                        return true;
                    }
                    else if (codec == null || codec.equals(codecInfo.audio.getCodecName()) != true) {
                        logger.info("Codec is chenge. [" + codec + "] -> [" + codecInfo.audio.getCodecName() + "]");
                        return true;
                    }
                    else if( lastSipPort != codecInfo.audio.getPtime() ){
                        logger.info("ptime is chenge. [" + lastSipPort + "] -> [" + codecInfo.audio.getPtime() + "]");
                        return true;
                    }
                    // a stored null only matches a null value
                    else if ((recordingFileName == null && codecInfo.audio.cryptoSuite != null)
                            || (recordingFileName != null && recordingFileName.equals(codecInfo.audio.cryptoSuite) != true)) {
                        logger.info("CryptoSuite is chenge. [" + recordingFileName + "] -> [" + codecInfo.audio.cryptoSuite + "]");
                        return true;
                    }
                    else if ((displayName == null && codecInfo.audio.srcKeySalt != null)
                            || (displayName != null && displayName.equals(codecInfo.audio.srcKeySalt) != true)) {
                        logger.info("Key-salt(SRC) is chenge. [" + displayName + "] -> [" + codecInfo.audio.srcKeySalt + "]");
                        return true;
                    }
                    else if ((dstKey == null && codecInfo.audio.dstKeySalt != null)
                            || (dstKey != null && dstKey.equals(codecInfo.audio.dstKeySalt) != true)) {
                        logger.info("Key-salt(DST) is chenge. [" + dstKey + "] -> [" + codecInfo.audio.dstKeySalt + "]");
                        return true;
                    }
                    else if( sessionVersion != codecInfo.audio.getSessionVersion() ){
                        logger.trace("O Line session version is chenge. [" + sessionVersion + "] -> [" + codecInfo.audio.getSessionVersion() + "]");
                        return true;
                    }
                }
                else {
                    logger.info("CodecInfo is NULL.");
                    return false;
                }
            }
            else {
                logger.info("CodecInfo is NULL.");
                return false;
            }
            logger.info("isChangeCodecInfo End.");
            return false;
        }

        public int changeAudioDevice(int deviceId, boolean hd) {
            if (isLoggedIn() != true) {
                logger.error(describeLoginError());
                return 0;
            }
            // Only devices 0, 1 and 2 are accepted.
            if (deviceId != 0 && deviceId != 1 && deviceId != 2) {
                logger.error("deviceType[" + deviceId + "] error");
                return 0;
            }
            // Device 2 is replaced when volumeLevel or bluetoothState is 0: by 1 if the profile
            // default is 1, otherwise by 0. The returned id is the device actually applied, which
            // can differ from the one requested.
            if(deviceId == 2){
                if(callContext.configData.volumeLevel == 0 || callState.bluetoothState == 0) {
                    deviceId = (callContext.loginProfile.deviceInfo.primaryValue == 1)?1:0;
                }
            }
            int result = audioRouter.setCallAudioMode(deviceId, callContext.loginConfigData.connectMode, hd);
            // setCallAudioMode signals success with 1.
            if (result != 1) {
                logger.error("changeAudioDevice error [" + result + "]");
                return 0;
            }
            return deviceId;
        }

        public int sendIM(int deviceType, String num, String textMessage) {
            if (isLoggedIn() != true) {
                logger.error(describeLoginError());
                postErrorEvent(-2147473663/*0x80002701*/);
                return 0;
            }
            if (num == null) {
                logger.error("number is null error");
                postErrorEvent(-2147473661/*0x80002703*/);
                return 0;
            }
            if (num.length() == 0) {
                logger.error("number size zero error");
                postErrorEvent(-2147473661/*0x80002703*/);
                return 0;
            }
            if (textMessage == null) {
                logger.warn("textMessage is null");
                textMessage = "";
            }
            String phoneNumber = num;
            // When skipDialFilter is set, filtering and the checks after it are skipped, and the
            // caller's number is sent as given.
            if (callContext.loginProfile.useTransceiverMode != true) {
                // If filterPhoneChars throws, phoneNumber keeps the unfiltered number and the
                // checks below pass on it.
                try {
                    phoneNumber = ContactLookup.filterPhoneChars(num);
                } catch (Exception pe) {
                    logger.error("getDialNumber error [" + pe.getMessage() + "]");
                }
                if (phoneNumber == null) {
                    logger.error("dialNumber is null error");
                    postErrorEvent(-2147473661/*0x80002703*/);
                    return 0;
                }

                if (phoneNumber.length() == 0) {
                    logger.error("dialNumber size zero error");
                    postErrorEvent(-2147473661/*0x80002703*/);
                    return 0;
                }
            }

            // queryNames returns the MESSAGE's Call-ID through names[0]. It stays "" if nothing is
            // written.
            String[] names = {""};
            try {
                logger.info("sip sendIM[" + phoneNumber + "][" + textMessage + "][" + names[0] + "]");
                int result = sipController.queryNames(phoneNumber, textMessage, names);
                if (result != 0) {
                    logger.error("sip sendIM error [" + result + "]");
                    postTelStateUpdate(17,1,historyStore.addHistoryEntry(callState.profileId, phoneNumber, textMessage, names[0], deviceType), -2147473662/*0x80002702*/);
                    return 0;
                }
            } catch (RemoteException pe) {
                logger.error("sip sendIM error [" + pe.getMessage() + "]");
            }
            enqueueHistoryEvent(17,1,historyStore.addHistoryWithType(callState.profileId, phoneNumber, textMessage, names[0], deviceType));
            return 1;
        }

        public int endCallAndReset(int isLowBattery, CallInfo call, MediaDescription2 codecInfo) {
            if (isLoggedIn() != true) {
                logger.error(describeLoginError());
                return 0;
            }
            // Only holdState 19 can be reset here. Any other state returns 0 with nothing changed.
            if (callState.callStatus != 19) {
                logger.error("call states[" + callState.callStatus + "] error");
                return 0;
            }
            // isLowBattery 0 means success. Any other value records a failure and queues telState
            // 3 with an error code instead of posting it plainly.
            boolean callSuccess = (isLowBattery == 0) ? true: false;

            // The result is saved before the block below clears additionalServiceIndex and
            // additionalServiceDialed, which this call passes on.
            callContext.setCallRecord(callState.profileId, additionalServiceIndex, additionalServiceDialed, callSuccess == true ? 1 : 0);
            synchronized (stateLock) {
                logger.trace("change telState call idle");
                callState.callStatus = 0;
                callState.peerNumber = "";
                callState.peerName = "";
                callState.peerUri = "";
                callState.historyId = 0;
                callState.historyName = "";
                callState.historyNumber = "";
                callInfo.startTime = 0L;
                callInfo.label = "";
                callStartTime = 0L;
                additionalServiceIndex = 0;
                additionalServiceDialed = "";
                callActive = false;

            }
            // The SIP call is dropped only when a media description was supplied.
            if (codecInfo != null) {
                dropSipCall(callId);
            }

            if (callContext.loginProfile.audioSettings.incoming == 1) {
                notifier.showNotification(1, 2, 0, "", "", 0, true);
            }
            if (callSuccess == true) {
                postTelStateEvent(3);
            } else {
                queueTelState(3, -2147473917/*0x80002603*/);
            }

            resetProfileIfNeeded();

            return 1;
        }

        public int changeDisplayType(int type,String name){
            int oldType = displayType;
            // Types 0 to 6 are kept; anything else is logged and stored as 0. A null name is
            // stored as an empty string.
            if(type == 0 || type ==1 || type == 2 || type == 3 || type == 4 || type == 5 || type == 6){
                displayType = type;
            } else {
                logger.error("Display type is not found error");
                displayType = 0;
            }
            if(name != null){
                displayName2 = name;
            } else {
                displayName2 = "";
            }
            // Route hooks run only when the type actually changes, and only while holdState is 0
            // or 19. Leaving type 3 calls isCallConnected; entering type 3 updates the audio route
            // when threeGCallState is 0.
            if(oldType != displayType){
                if(oldType == 3){
                    if(callState.callStatus == 0 || callState.callStatus == 19){
                        isCallConnected();
                    }
                }
                if(displayType == 3){
                    if(callState.callStatus == 0 || callState.callStatus == 19){
                        if(threeGCallState == 0){
                            changeProximityState(true);
                        }

                    }
                }
            }
            return 1;
        }

        public int handleIncomingCall(CallInfo call) {
            logger.trace("incommingCall Start. O Line[" + call.startTime + "]");
            if(isLoggedIn()!= true) {
                logger.error(describeLoginError());
                return 0;
            }
            // A nonzero threeGCallState turns the call into a missed call. It is logged with type
            // 21, or type 23 for state 2 and type 22 for state 3, then dropped at the SIP side and
            // notified. Returns 0.
            if(threeGCallState != 0) {
                logger.trace("MissedCall. terminal call states connect or incoming call");
                int logType = 21;
                if(threeGCallState == 2){
                    logType = 23;
                }else if(threeGCallState == 3){
                    logType = 22;
                }
                LogEntry history = callRouter.insertDialedCall(callContext.selectedProfileId, 1, call.getPeerUri(), null, call.getDisplayName(), call.getSubject(),logType);
                dropSipCall(call.getCallId());
                showMissedCallNotification(history.title, history.detail, 1);
                return 0;
            }
            // A PHS state of 2 likewise turns the call into a missed call, logged with type 10.
            if(callState.dialType == 2) {
                logger.trace("MissedCall. phs call states connect");
                LogEntry history = callRouter.insertDialedCall(callContext.selectedProfileId, 1, call.getPeerUri(), null, call.getDisplayName(), call.getSubject(), 10);
                dropSipCall(call.getCallId());
                showMissedCallNotification(history.title, history.detail, 1);
                return 0;
            }
            // Hold states other than 0, 18, 1, 5 and 15 are rejected only while phsState is not
            // -1. With phsState -1, any hold state passes on.
            if( callState.callStatus != 0 && callState.callStatus != 18 && callState.callStatus != 1 && callState.callStatus != 5 && callState.callStatus != 15 ) {
               if( callState.dialType != -1) {
                logger.error("call states[" + callState.callStatus + "] error");
                dropSipCall(call.getCallId());
                return 0;
               }
            }
            // a call that is already held or dialing is reconnected instead
            if( callState.callStatus == 5 || callState.callStatus == 15){
                int retData = incomingCallReconnect(call);
                return retData;
            }
            String accountId = call.getPeerUri();
            String displayName = call.getDisplayName();
            String telId = call.getDisplayName();
            String bookmarkCode = call.getSubject();
            String label = call.getLocalUri();
            callId = call.getCallId();
            int oldHoldState = callState.callStatus;
            String dialedNumber = accountId;
            try {
                // If filtering throws, the raw number is used unchanged.
                dialedNumber = ContactLookup.filterPhoneChars(accountId);
            } catch (Exception pe) {
                logger.error("getDialNumber error [" + pe.getMessage() + "]");
            }
            int vmRingtoneIndex = callRouter.ringerTypeFor(dialedNumber, bookmarkCode);
            // vmRingtoneIndex is treated as 1-based: index 1 selects ringtones[0]. A value of 0
            // gives i = -1, and the ringtones read below throws ArrayIndexOutOfBoundsException
            // even when an overlay slot is chosen.
            int i = vmRingtoneIndex - 1;
            int label3 = CallHistoryManager.ringerIdFromName(bookmarkCode);
            int logGroupIndex = callContext.selectedProfileId;
            LogEntry history = callRouter.insertCallRecord(logGroupIndex, 1, vmRingtoneIndex, dialedNumber, 2, telId, bookmarkCode);
            if (history == null) {
                logger.error("insertCallHistory error");
            }
            // All call-state fields change together under stateLock so readers never see a
            // half-updated incoming call. Without a history entry, the id, server address and user
            // name fall back to 0 and empty strings.
            synchronized (stateLock) {
                logger.trace("change telState call incoming [" + dialedNumber + "][" + vmRingtoneIndex + "][" + displayName + "][" + bookmarkCode + "]");
                callState.callStatus = 3;
                callState.peerNumber = dialedNumber;
                callState.peerName = displayName;
                callState.peerUri = bookmarkCode;
                callState.sessionNo = 0;
                callState.dialType = 1;
                audioStarted = false;
                flagRa = false;
                callType = 0;
                audioInitialized = false;
                flagUa = false;
                if (history != null) {
                    logger.trace("change telState call history [" + history.priority + "][" + history.detail + "][" + history.source + "]");
                    callState.historyId = history.priority;
                    callState.historyName = history.detail;
                    callState.historyNumber = history.source;
                } else {
                    callState.historyId = 0;
                    callState.historyName = "";
                    callState.historyNumber = "";
                }
                callActive = false;

                callInfo.priority = 0;
            }
            if (oldHoldState == 0) {
                describeLoginError();
            }
            // Arriving from holdState 18 cancels the pending call-end timer and any busy tone
            // (reason 2 or 3), and tears down media before the new call rings.
            if (oldHoldState == 18) {
                Thread endThread = callEndThread;
                if (endThread != null) {
                    endThread.interrupt();
                    callEndThread = null;
                }

                if (busyReason == 2) {
                    ToneController.stopTone(2, mediaController, logger);
                } else if (busyReason == 3) {
                    ToneController.stopTone(3, mediaController, logger);
                }
                uninitMediaAudio();
                callInfo.startTime = 0L;
                callInfo.label = "";
                callStartTime = 0L;
            }
            stopIncomingRingtone();
            stopVmRingtone();

            // speakerOn forces device 0 regardless of the profile default.
            int deviceId = callContext.loginProfile.deviceInfo.primaryValue;
            if(speakerOn == true){
                deviceId = 0;
            }
            synchronized (stateLock) {
                logger.trace("change audio device[" + deviceId + "]");
                callState.audioDevice = deviceId;
            }
            int loop = callContext.loginProfile.ringtones[i].repeat;
            // A nonzero label3 overrides the ringtone's repeat, file, fade and vibration settings
            // with overlaySlots[label3 - 1], so label3 = 2 reads slot 1. The ringtones entry is
            // read first in each case, so i must be valid either way.
            if (label3 != 0) {
                loop = callContext.loginProfile.overlaySlots[label3 - 1].lamp;
            }
            if (callContext.loginProfile.audioSettings.incoming == 1) {

                notifier.showNotification(1, 2, 3, callState.peerNumber, callState.historyName, loop, true);

                if (callContext.loginProfile.audioSettings.background == 1) {
                    try {
                        String classFullName = notifier.callActivity;
                        // The package is the text before the last dot, so "a.b.Main" gives "a.b".
                        // A name without a dot makes substring(0, -1) throw; the catch below logs
                        // it and the launch is skipped.
                        int pos = classFullName.lastIndexOf(".");
                        String pkgName = classFullName.substring(0, pos);

                        logger.trace("intent incomingCall Activity[" + pkgName + "][" + classFullName + "]");
                        Intent pi = new Intent();
                        pi.setClassName(pkgName, classFullName);
                        pi.setAction("android.intent.action.VIEW");
                        pi.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mainController.startActivity(pi);
                    } catch (Exception ex) {
                        logger.error("incoming startActivity error", ex);
                    }
                }
            } else {
                notifier.showNotification(1, 2, 0, "", "", loop, false);
            }

            // audioRecvPort receives the ring repeat count chosen above.
            audioRecvPort = loop;
            postTelState(3, label);

            isIncomingState();
            String fileName = callContext.loginProfile.ringtones[i].ringtoneUri;
            if (label3 != 0) {
                fileName = callContext.loginProfile.overlaySlots[label3 - 1].sound;
            }
            ringtonePlayer.playRingtone(fileName, false);

            int fadeIn = callContext.loginProfile.ringtones[i].fadeIn;
            int fadeOut = callContext.loginProfile.ringtones[i].loop;
            if (label3 != 0) {
                fadeIn = callContext.loginProfile.overlaySlots[label3 - 1].vibe;
                fadeOut = callContext.loginProfile.overlaySlots[label3 - 1].vibeEffect;
            }
            boolean started = false;
            // Java's && binds tighter than ||, so vibration starts when retryLimit is 1, or when
            // retryLimit is 2 and fadeIn is 1. retryLimit 2 with fadeIn 0 stays silent. Whether it
            // started is passed to the accelerometer below.
            if (retryLimit == 1 || retryLimit == 2 && fadeIn == 1) {
                vibrator.startPattern(fadeOut);
                started = true;
            }

            applyPowerSupplyPolicy(networkState.selectedIndex);
            audioRouter.startProximitySensor();
            audioRouted = audioRouter.isProximityNear();
            releaseWakeLocks();
            // When the proximity sensor reports near, the screen is locked and loggedIn is set
            // false; otherwise loggedIn is set true.
            if(audioRouted == true) {
                    onScreenLock();
                    loggedIn = false;
            } else {
                loggedIn = true;
            }

            // The accelerometer starts only when the sensor answer mode or the sensor mute mode is
            // nonzero.
            if (callContext.loginProfile.quickSilent == 0
                    && callContext.loginProfile.indexB == 0) {
                logger.info("Accelerometer sensor doesn't start.");
            } else {
                audioRouter.startAccelerometer(started);
            }

            retryCount2 = 0;
            return 1;

        }

        /**
         * Returns 0 only when callState is null; every other path returns 1. Pending device-change
         * polling is cancelled with 2422 on every path except the one that reapplies the device.
         */
        public int onBluetoothDeviceChanged(int count) {
            logger.info("bluetooth connect change device. count:" + count);
            if(callState == null) {
                logger.error ("telState is null");
                cancelDeviceChange(2422);
                return 0;
            }

            // only a call in progress gets its audio device restored
            if( !isLoggedIn() || callState.callStatus == 0 ||
                    callState.callStatus == 19 || callState.callStatus == 3 ||
                    callState.callStatus == 4 || callState.callStatus == 16){
                logger.trace("call state is not connected.");
                cancelDeviceChange(2422);
                return 1;
            }

            // The device is reapplied only with Bluetooth state 1 and the speaker off, and only if
            // the router reports a mismatch. Volume is then set for that device.
            if( callState.bluetoothState == 1 && speakerOn == false){

                if(!audioRouter.isAudioDeviceMatched(callState.audioDevice, callContext.loginConfigData.connectMode)){

                    logger.trace("bluetooth connect change device. set audio device. count:" + count);
                    changeAudioDevice(callState.audioDevice, false);

                    setVolume(callState.audioDevice);
                }
                return 1;
            } else {
                logger.trace("device state was changed.");
                cancelDeviceChange(2422);
            }

            return 1;
        }

		public int handleCallEvent(String actionId, int actionReason) {

			// Read before the login check and before the state is set to 17 below; all tone, audio
			// and history cleanup further down keys off this pre-disconnect state.
			final int org = callState.callStatus;

			boolean status = isLoggedIn();
			if (!status) {
				logger.error(describeLoginError());
				return 0;
			}

			final int cur = callState.callStatus;
			// States 0, 17, 18 and 19 reject the request with 0, so a repeated disconnect for the
			// same call does nothing.
			if ((cur == 0) || (cur == 17) || (cur == 18) || (cur == 19)) {

				logger.warn("call states fail [" + callState.callStatus
						+ "] [" + actionId + "]");

				return 0;
			}

			// 1 when the call being released was in the talking state
			int inTalk;
			if (cur == 3) {
				inTalk = 1;
			} else {
				inTalk = 0;
			}

			int cause;
			int code;

			// This reason skips every state and session check, reports cause 31 and, once the
			// state is idle, also starts a relogin further down.
			if (actionReason == -2147477757) {
				cause = 31;
				code = 0;

			} else {

				final int state = callState.callStatus;
				// In these states a second call is involved: a matching id resumes the session,
				// any other id releases with status 4 (states 15, 20), 3 (state 14) or 1 (others).
				if ((state == 13) || (state == 14) || (state == 15)
						|| (state == 20) || (state == 21)) {

					if (actionId.equals(callId)) {

						return resumeSession(actionId);

					} else {

						if ((callState.callStatus == 15)
								|| (callState.callStatus == 20)) {

							return handleCallRelease(false, 4, actionReason);

						} else if (callState.callStatus == 14) {

							return handleCallRelease(false, 3, actionReason);
						}

						return handleCallRelease(false, 1, actionReason);
					}
				}

				if (state == 16) {

					return endCall3(actionId);
				}

				if (!actionId.equals(callId)) {
					logger.error("call sessionId error [" + callId + "]["
							+ actionId + "]");
					return 0;
				}

				// Only values of 100 or more are reported as a response code; smaller reasons are
				// reported as 0.
				if (inTalk == 1) {
					cause = 8;
					if (actionReason >= 100) {
						code = actionReason;
					} else {
						code = 0;
					}
				} else {
					final int dialState = callState.callStatus;
					if (dialState == 4) {
						cause = 32;
						code = 0;
					} else if ((dialState != 1) && (dialState != 2)) {
						cause = 2;
						code = 0;
					} else {
						// 486 gives cause 4, 487 gives cause 5, other reasons cause 32 unless the
						// retry below applies.
						if (actionReason == 486) {
							cause = 4;
						} else if (actionReason == 487) {
							cause = 5;
						} else {
							if (actionReason == 403 || actionReason == 503
									&& 3 == callContext.loginProfile.audioSettings.incoming) {
								return connectCall(actionId);
							}
							cause = 32;
						}

						if (actionReason >= 100) {
							code = actionReason;
						} else {
							code = 0;
						}
					}
				}
			}

			// Copied now because the idle branch clears these fields, yet the missed-call notice
			// and the call record still need the old values.
			final String heldAccountId = callState.peerNumber;
			final String heldServerAddress = callState.historyName;
			final int mutedState = callState.historyId;

			synchronized (stateLock) {

				logger.trace("change telState call disconnect wait");

				callState.callStatus = 17;

				callActive = false;
			}

			// With alternateReport set, the change is queued with an extra tag and only the
			// history flag is updated at the end instead of a full call record.
			if (!flagRa) {
				postTelStateChange(3, cause, code);
			} else {
				postTelState(3, cause, code, -2147469311);
			}

			if ((org == 3) || (org == 4)) {
				ringtonePlayer.stopRingtone();
				vibrator.stopVibration();
			}

			if (callWaitingToneOn) {

				logger.trace("stop call waiting tone");

				ToneController.stopTone(14, mediaController, logger);

				callWaitingToneOn = false;
			}

			if ((org == 2) || (org == 14)) {
				if (!audioStarted) {

					ToneController.stopTone(4, mediaController, logger);

				} else {
					try {

						logger.info("media stopAudio");

						int rv = mediaController.getRepeatMode();
						if (rv != 1) {
							logger.error("media stopAudio error [" + rv + "]");
						}
					} catch (RemoteException e) {
						logger.error(
								"media stopAudio error [" + e.getMessage() + "]");
					}

					callInfo.priority = 0;
				}
			}

			if ((org == 12) || (org == 13)) {

				ToneController.stopTone(1, mediaController, logger);
			}

			if ((org == 9) || (org == 10) || (org == 7) || (org == 8)) {

				ToneController.stopTone(6, mediaController, logger);
			}

			if (callState.recordingState == 1) {
				if (recordState != 0) {
					try {

						logger.info("media completeRec");

						int rv = mediaController.getRepeatCount();
						if (rv != 1) {
							logger.error("media completeRec error [" + rv + "]");
						}
					} catch (RemoteException e) {
						logger.error("media completeRec error [" + e.getMessage()
								+ "]");
					}

					recordState = 0;
				}

				synchronized (stateLock) {

					logger.trace("change telState rec end");

					callState.recordingState = 0;
				}
			}

			if ((org == 5) || (org == 15) || (org == 6) || (org == 11)) {

				try {

					logger.info("media stopAudio");

					int rv = mediaController.getRepeatMode();
					if (rv != 1) {
						logger.error("media stopAudio error [" + rv + "]");
					}
				} catch (RemoteException e) {
					logger.error(
							"media stopAudio error [" + e.getMessage() + "]");
				}

				callInfo.priority = 0;
			}

			// Only a call ending from state 3 goes straight to idle; every other state passes
			// through 18 with a busy tone until the reset thread fires.
			if (org == 3) {
				uninitMediaAudio();

				updateAudioMode();

				synchronized (stateLock) {

					logger.trace("change telState call idle");

					callState.callStatus = 0;
					callState.peerNumber = "";
					callState.peerUri = "";
					callState.peerName = "";
					callState.dialType = -1;

					callInfo.startTime = 0L;
					callInfo.label = "";
					callState.historyId = 0;

					callState.historyName = "";
					callState.historyNumber = "";

					callStartTime = 0L;
					callId = "";
				}

				bindAudioPorts();

				releaseScreenLocks();

				audioRouter.stopProximitySensor();
				audioRouted = false;
				audioRouter.stopAccelerometer();

				if (callContext.loginProfile.audioSettings.incoming == 1) {
					notifier.showNotification(1, 2, 0, "", "", 0, true);
				} else {
					notifier.showNotification(1, 2, 0, "", "", 0, false);
				}

				if (inTalk == 1) {

					showMissedCallNotification(heldAccountId, heldServerAddress, 1);
				}

			} else {

				if ((4 == callContext.loginConfigData.dialMode)
						|| (!isWakeLockSupported())) {
					audioRouter.setRingerMuted(false);
				}

				if ((org != 1) && (org != 4)) {
					changeAudioDevice(callState.audioDevice, false);
				} else {
					changeAudioDevice(true);

					stopAllTests();
				}

				setVolume(callState.audioDevice);

				synchronized (stateLock) {

					logger.trace("change telState call disconnect busy tone");

					callState.callStatus = 18;
				}

				// Reason 4 selects busy tone 3, any other reason tone 2; busyReason records which
				// one is playing.
				if (actionReason == 4) {
					ToneController.startTone(3, mediaController, callContext,
							logger);
					busyReason = 3;
				} else {
					ToneController.startTone(2, mediaController, callContext,
							logger);
					busyReason = 2;
				}

				// After delayMs (5000 by default) this thread enqueues event 2096 to leave state
				// 18.
				callEndThread = new CStateResetThread();
				callEndThread.start();

				if (callContext.loginProfile.audioSettings.incoming == 1) {
					notifier.showNotification(1, 2, 18, "", "", 0, true);
				} else {
					notifier.showNotification(1, 2, 0, "", "", 0, false);
				}
			}

			managePowerSupply();

			final int accountIndex = callContext.selectedProfileId;

			// 1 for every starting state except 1 to 4; for example org 5 gives 1 and org 3 gives
			// 0.
			int hol = ((org != 1) && (org != 2) && (org != 3) && (org != 4)) ? 1 : 0;

			if (!flagRa) {

				callRouter.updateCallRecord(accountIndex, mutedState, hol,
						cause, code);

			} else {
				callRouter.updateHistoryFlag(accountIndex, mutedState);
			}

			postTelStateEvent(3);

			// Relogin needs the idle state, so it never starts while the busy-tone state 18 is
			// showing.
			if ((callState.callStatus == 0) && ((actionReason == -2147477757) || (detectNetworkChange()))) {

				logger.trace("start relogin");

				// Reset so the relogin sequence starts counting from zero.
				reloginCount = 0;

				startRelogin(callContext.selectedProfileId);
			}

			onScreenUnlock();

			return 1;
		}

		public int handleCallDisconnect(boolean pre, int nex, int rel, int opc, boolean inSession) {

			// For example nex 0 and opc 3 give 2, nex 0 with any other opc gives 0, and any
			// nonzero nex gives 1.
			int release = (nex == 0) ? ((opc == 3) ? 2 : 0) : 1;

			requestPhsRelease((byte) release);

			if (callWaitingToneOn) {

				logger.trace("stop call waiting tone");

				ToneController.stopTone(14, mediaController, logger);

				callWaitingToneOn = false;
			}

			// opc 3 only stops ringing; other opc values also stop PHS audio and uninit the media.
			if (opc == 3) {
				ringtonePlayer.stopRingtone();
				vibrator.stopVibration();
			} else {
				if (opc == 7) {
					ToneController.stopTone(6, mediaController, logger);
				} else if (opc == 12) {

					// Tone 1 is stopped only when it was not suppressed.
					if (!flagUa) {
						ToneController.stopTone(1, mediaController, logger);
					}
				}
				try {

					logger.info("media stopPhsAudio");

					mediaController.getTimeout();
				} catch (RemoteException e) {
					logger.error("media stopPhsAudio error [" + e.getMessage()
							+ "]");
				}

				uninitMediaAudio();
			}

			return 1;
		}

		public int handleCallRelease(boolean inSession, int callStatus, int remCode) {

			// Kept so the state can be restored if retrieving the held call fails.
			final int audioMode = callState.callStatus;

			if (!isLoggedIn()) {
				logger.error(describeLoginError());

				onCallStateIdle(-2147478271);

				return 0;
			}

			// Calls of type 2 take a separate path and skip the state check below.
			if (callState.dialType == 2) {
				return disconnectCall(inSession, callStatus, remCode);
			}

			final int state = callState.callStatus;
			if ((state != 12) && (state != 13) && (state != 14)
					&& (state != 15) && (state != 20)) {

				logger.error("call states error [" + callState.callStatus + "]");

				onCallStateIdle(-2147478271);

				return 0;
			}

			// 1 when the other held call is to be retrieved afterwards
			int reconnect = 0;
			if (inSession) {
				final int heldState = callState.callStatus;
				if ((heldState == 13) || (heldState == 14)
						|| (heldState == 15) || (heldState == 20)) {
					reconnect = 1;
				}
			}

			final int current = callState.callStatus;
			if (current == 15) {

				try {

					logger.info("media stopAudio");

					int rv = mediaController.getRepeatMode();
					if (rv != 1) {
						logger.error("media stopAudio error [" + rv + "]");
					}
				} catch (RemoteException e) {
					logger.error("media stopAudio error [" + e.getMessage() + "]");
				}

				rescueAudioRoute();

				callInfo.priority = 0;

			} else if (current == 14) {
				if (!audioStarted) {

					ToneController.stopTone(4, mediaController, logger);

				} else {
					try {

						logger.info("media stopAudio");

						int rv = mediaController.getRepeatMode();
						if (rv != 1) {
							logger.error("media stopAudio error [" + rv + "]");
						}
					} catch (RemoteException e) {
						logger.error("media stopAudio error [" + e.getMessage() + "]");
					}

					rescueAudioRoute();

					callInfo.priority = 0;
				}
			} else if (current == 20) {
				ToneController.stopTone(6, mediaController, logger);
			} else {
				ToneController.stopTone(1, mediaController, logger);
			}

			// An empty callId means no other call remains, so the line goes idle; otherwise it
			// goes to hold state 7 with the saved details of the remaining call.
			if (callId.equals("")) {

				uninitMediaAudio();

				updateAudioMode();

				if ((4 == callContext.loginConfigData.dialMode)
						|| (!isWakeLockSupported())) {
					audioRouter.setRingerMuted(false);
				}

				synchronized (stateLock) {
					logger.trace("change telState call idle");

					callState.callStatus = 0;
					callState.peerNumber = "";
					callState.peerUri = "";
					callState.peerName = "";
					callState.dialType = -1;

					callState.historyId = 0;

					callState.historyName = "";
					callState.historyNumber = "";

					callInfo.startTime = 0L;
					callInfo.label = "";

					callStartTime = 0L;
					callActive = false;
				}

				bindAudioPorts();

				releaseScreenLocks();

				audioRouter.stopProximitySensor();
				audioRouted = false;
				audioRouter.stopAccelerometer();

				managePowerSupply();
			} else {

				synchronized (stateLock) {
					logger.trace("change telState call hold [" + callerId + "]["
							+ callerName + "][" + statusText2 + "][" + calleeNumber
							+ "][" + callId2 + "]");

					callState.callStatus = 7;
					callState.peerNumber = callerId;
					callState.historyName = callerName;
					callState.historyNumber = statusText2;
					// The held number is stored in the password field of callState.
					callState.peerUri = calleeNumber;
					callState.peerName = callId2;

					// Set only once, so later hold changes keep the first hold start;
					// elapsedRealtime also counts time in deep sleep.
					if (holdStartTime == 0L) {
						callInfo.endTime = 0L;
						holdStartTime = SystemClock.elapsedRealtime();
					}

					callActive = false;
				}

				int audioRoute = callState.audioDevice;

				int actualRoute = changeAudioDevice(audioRoute, false);

				// changeAudioDevice can choose a different device than requested; the one actually
				// used is stored.
				if (actualRoute != audioRoute) {

					synchronized (stateLock) {

						logger.info("change audio device[" + actualRoute + "]");

						callState.audioDevice = actualRoute;
					}
				}

				setVolume(callState.audioDevice);

				ToneController.startDigitTone(
						findMediaDeviceName(callContext.loginProfile.ringtoneName),
						false, false, mediaController, callContext, logger);
			}

			// Statuses 1 and 3 map the remote code as in handleCallEvent, status 4 keeps cause 2
			// and any other status gives 99; for example status 1 with 486 gives cause 4 and code
			// 486.
			int mcc = 2;
			int mnc = 0;

			if ((callStatus == 1) || (callStatus == 3)) {
				if (remCode == 486) {
					mcc = 4;
				} else if (remCode == 487) {
					mcc = 5;
				} else {
					mcc = 32;
				}

				if (remCode >= 100) {
					mnc = remCode;
				}

			} else if (callStatus != 4) {
				mcc = 99;
			}

			// Status 0 posts only the event, status 5 queues the change with a tag, other statuses
			// post it directly.
			if (callStatus == 0) {
				postTelStateEvent(3);
			} else if (callStatus == 5) {
				postTelState(3, mcc, mnc, -2147478237);
			} else {
				postTelStateChange(3, mcc, mnc);
			}

			if (reconnect == 1) {

				// The other call is ended and the held one taken off hold. On failure the state
				// captured at entry is restored and a state change is queued, so the line does not
				// stay in hold state 7.
				dropSipCall(activationCode);
				int rv = holdCall();
				if (rv != 1) {
					synchronized (stateLock) {
						logger.trace("change telState call [" + audioMode + "]");

						callState.callStatus = audioMode;
					}

					queueTelState(3, -2147478270);
				}
			}

			// Unlike handleCallEvent, no notification is posted here when notification display is
			// off.
			if (callContext.loginProfile.audioSettings.incoming == 1) {
				notifier.showNotification(
						1,
						2,
						callState.callStatus,
						callState.peerNumber,
						callState.historyName, 0, true);
			}

			onScreenUnlock();

			return 1;
		}

		public int selectAudioDevice(int deviceType) {
			if (!isLoggedIn()) {
				logger.error(describeLoginError());
				postErrorEvent(-2147477503);
				return 0;
			}
			// Audio can only be switched while holdState is non-zero; 0 is rejected as a
			// call-state error.
			if (CallController.this.callState.callStatus == 0) {
				logger.error("call states[" + CallController.this.callState.callStatus + "] error");
				postErrorEvent(-2147477503);
				return 0;
			}
			// Only 0, 1 and 2 are accepted; 2 also needs a connected Bluetooth device and
			// Bluetooth enabled in the device settings.
			if (deviceType != 0 && deviceType != 1 && deviceType != 2) {
				logger.error("deviceType[" + deviceType + "] error");
				postErrorEvent(-2147477504);
				return 0;
			}
			if (deviceType == 2) {
				if (CallController.this.callState.bluetoothState == 0) {
					logger.error("Bluetooth device disconnect error");
					postErrorEvent(-2147477502);
					return 0;
				}
				if (CallController.this.callContext.loginConfigData.volumeLevel == 0) {
					logger.error("Bluetooth disable error");
					postErrorEvent(-2147477502);
					return 0;
				}
			}
			// Only a return of 1 counts as success. On any other value callState.audioDevice keeps
			// its old value and no event 8 is posted.
			int result = CallController.this.audioRouter.setCallAudioMode(deviceType, CallController.this.callContext.loginConfigData.connectMode, false);
			if (result != 1) {
				logger.error("changeAudioDevice error [" + result + "]");
				postErrorEvent(-2147477504);
				return 0;
			}
			setVolume(deviceType);
			// The new device is stored under stateLock, after routing and volume have already been
			// applied.
			synchronized (CallController.this.stateLock) {
				logger.trace("change telState audioDevice[" + deviceType + "]");
				CallController.this.callState.audioDevice = deviceType;
			}
			postTelStateEvent(8);
			return 1;
		}

		public int setSpeakerMode(boolean on) {
			// speakerOn is stored first, even when no routing follows (no callState, not logged
			// in, or holdState 0, 19 or 3).
			CallController.this.speakerOn = on;
			if (CallController.this.callState != null) {
				if (1 == CallController.this.callState.holdToneTestState) {
					changeAudioDevice(true);
					setVolume(CallController.this.callState.audioDevice);
				} else if (isLoggedIn()) {
					if ((CallController.this.callState.callStatus != 0) &&
							(CallController.this.callState.callStatus != 19) &&
							(CallController.this.callState.callStatus != 3)) {


						if(CallController.this.speakerOn){

							cancelDeviceChange(2432);

							int dv = 0;
							dv = changeAudioDevice(0,false);

							// Event 8 is posted only when routing actually moved to another
							// device, so repeated speaker-on calls post no duplicate events.
							if (dv != CallController.this.callState.audioDevice) {
								CallController.this.logger.trace("change audio device[" + dv + "]");
								CallController.this.callState.audioDevice = dv;
								postTelStateEvent(8);
							}
							setVolume(CallController.this.callState.audioDevice);

						}else{

							if (!CallController.this.audioRouter.isAudioDeviceMatched(CallController.this.callState.audioDevice, CallController.this.callContext.loginConfigData.connectMode)) {
								changeAudioDevice(CallController.this.callState.audioDevice,false);
								setVolume(CallController.this.callState.audioDevice);
							}


							// Interrupting the previous thread first keeps at most one
							// DeviceChangeThread running. Its catch path does not clear the field,
							// so the field is reset here.
							if (null != CallController.this.deviceChangeThread) {
								CallController.this.deviceChangeThread.interrupt();
								CallController.this.deviceChangeThread = null;
							}
							CallController.this.deviceChangeThread = new DeviceChangeThread();
							// Posts event 2432 three times at 1 s intervals, with mode 1, 2 and 3.
							CallController.this.deviceChangeThread.intervalMs = 1000;
							CallController.this.deviceChangeThread.maxCount = 3;
							CallController.this.deviceChangeThread.eventCode = 2432;
							CallController.this.deviceChangeThread.start();
							CallController.this.logger.info("start DeviceChangeThread.");
						}

					}
				}
			}
			return 1;
		}

		public void endCall4() {
			try {
				// From API 28 the call is ended through TelecomManager. Below that, it goes
				// through the reflected method, and only when both the method and its target are
				// set.
				if (28 <= Build.VERSION.SDK_INT) {
					TelecomManager telecomManager = (TelecomManager) mainController.getSystemService(Context.TELECOM_SERVICE);
					telecomManager.endCall();
				}else{
					if((CallController.this.endCallMethod != null)&&(CallController.this.callSoundTarget != null)){
						CallController.this.endCallMethod.invoke(CallController.this.callSoundTarget);
					}
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}

		public int sendIm(String number, String message, int multiSendId) {
			if (!isLoggedIn()) {
				logger.error(describeLoginError());
				postErrorEvent(-2147473663);
				return 0;
			}
			if (number == null) {
				logger.error("number is null error");
				postErrorEvent(-2147473661);
				return 0;
			}
			if (number.length() == 0) {
				logger.error("number size zero error");
				postErrorEvent(-2147473661);
				return 0;
			}
			if (message == null) {
				logger.warn("textMessage is null");
				message = "";
			}
			// Filtering is skipped when the profile asks for raw numbers. If filtering throws, the
			// unfiltered number is used. The result is checked again because filtering can leave
			// an empty number.
			if (!callContext.loginProfile.useTransceiverMode){
				String str = number;
				try {
					number = ContactLookup.filterPhoneChars(str);
				}catch (Exception ex) {
					logger.error("getDialNumber error [" + ex.getMessage() + "]");
					number = str;
				}
				if (number == null) {
					logger.error("dialNumber is null error");
					postErrorEvent(-2147473661);
					return 0;
				}
				if (number.length() == 0) {
					logger.error("dialNumber size zero error");
					postErrorEvent(-2147473661);
					return 0;
				}
			}
			// One-element out-parameter that queryNames fills. The same value is then stored in
			// the history record.
			String[] arrayOfString = new String[1];
			arrayOfString[0] = "";
			try {
				logger.info("sip sendIM[" + number + "][" + message + "][" + arrayOfString[0] + "]");
				int k = CallController.this.sipController.queryNames(number, message, arrayOfString);
				if (0 != k) {
					logger.error("sip sendIM error [" + k + "]");
					// On a non-zero SIP result the message is still recorded, with error code
					// -2147473662 attached to the history event.
					postTelStateUpdate(17, 1, CallController.this.historyStore.addReceivedHistory(CallController.this.callState.profileId, number, message, arrayOfString[0], multiSendId), -2147473662);
					return 0;
				}
			} catch (RemoteException e) {
				logger.error("sip sendIM error [" + e.getMessage() + "]");
			}
			enqueueHistoryEvent(17, 1, historyStore.addSentHistory(CallController.this.callState.profileId, number, message, arrayOfString[0], multiSendId));
			return 1;
		}

		public int sendImToList(String[] numbers, String message) {
			if (!isLoggedIn()) {
				logger.error(describeLoginError());
				postErrorEvent(-2147473663);
				return 0;
			}
			if (numbers == null) {
				logger.error("number list is null error");
				postErrorEvent(-2147473661);
				return 0;
			}
			if (numbers.length == 0) {
				logger.error("number list zero error");
				postErrorEvent(-2147473661);
				return 0;
			}
			if (message == null) {
				logger.warn("textMessage is null");
				message = "";
			}
			// Null entries are copied through as null and are dropped by the counting pass below.
			String[] numberList = new String[numbers.length];
			for (int k = 0; k < numbers.length; k++){
				if (!callContext.loginProfile.useTransceiverMode){
					if(numbers[k] != null){
						try {
							numberList[k] = ContactLookup.filterPhoneChars(numbers[k]);
						} catch (Exception ex) {
							logger.error("getDialNumber error [" + ex.getMessage() + "]");
							numberList[k] = numbers[k];
						}
					}else{
						logger.error("numberList is null error [" + k + "]");
						numberList[k] = numbers[k];
					}
				} else {
					numberList[k] = numbers[k];
				}
			}
			// Counts usable numbers, e.g. {"123", null, ""} gives k = 1. The list is then
			// compacted into an array of exactly k entries.
			int k = 0;
			for (int m = 0; m < numberList.length; m++){
				if (numberList[m] == null || numberList[m].length() == 0) {
					logger.error("number error [" + m + "]");
				}else{
					k++;
				}
			}
			if (0 < k) {
				String[] arrayOfString1 = new String[k];
				int m = 0;
				for (int n = 0; n < numberList.length; n++){
					if ((numberList[n] != null) && (0 < numberList[n].length())) {
						arrayOfString1[m] = numberList[n];
						m++;
					}
				}
				// A result of 0 means the history insert failed. Otherwise the same result is
				// passed to every sendIm call, and each call validates and filters its number
				// again.
				int result = historyStore.countHistories(CallController.this.callState.profileId, arrayOfString1, message);
				if (result == 0) {
					logger.error("DB insert error");
					postErrorEvent(-2147473664);
					return 0;
				}
				for (int n = 0; n < arrayOfString1.length; n++){
					sendIm(arrayOfString1[n], message, result);
				}
				return 1;
			}
			logger.error("dialnumber is zero error");
			postErrorEvent(-2147473661);
			return 0;
		}

		public int receiveIm(String number, String message){

			if (number == null) {
				logger.error("dstNumber is null error");
				return 0;
			}
			if (!isLoggedIn()) {
				logger.error(describeLoginError());
				return 0;
			}
			if (CallController.this.callState.featureEnabled == 0) {
				logger.error("activation rank error");
				return 0;
			}
            // The history row is written before any notification, so a message that arrives inside
            // the 1 s window below is still stored and announced as event 16.
            ImHistory local1 = historyStore.addOutgoingHistory(CallController.this.callState.profileId, number, message);
            if (local1 == null) {
                logger.error("DB insert error");
                return 0;
            }
			boolean playringtone = true;
			long l = SystemClock.elapsedRealtime();
			// lastEventTime only advances when a notification goes out. Messages at 0, 600 and
			// 1200 ms: 0 notifies, 600 is silent (600 < 1000), 1200 notifies (1200 - 0 >= 1000).
			if (l - CallController.this.lastEventTime < 1000L) {
				logger.info("not notified. short time(" + (l - CallController.this.lastEventTime) + ")");
				playringtone = false;
			} else {
				CallController.this.lastEventTime = l;
			}
			if (playringtone){
				if ((CallController.this.callState.callStatus == 0) || (CallController.this.callState.callStatus == 19)) {
					if (0 == CallController.this.threeGCallState) {
						if (CallController.this.callState.callStatus == 0) {
							describeLoginError();
						}
						// Any pending clear timers are cancelled so that only the new
						// DelayedDClearThread below posts event 3002.
						if (null != CallController.this.delayedClearThread) {
							CallController.this.delayedClearThread.interrupt();
							CallController.this.delayedClearThread = null;
						}
						if (null != CallController.this.actionTimer) {
							CallController.this.actionTimer.interrupt();
							CallController.this.actionTimer = null;
						}
						isIncomingState();
						RingtoneInfo[] arrayOfRingtoneInfo = CallController.this.callContext.loginProfile.ringtones;
						int j = arrayOfRingtoneInfo[4].startVolume;
						String str = arrayOfRingtoneInfo[4].ringtoneUri;
						boolean bool;
						if (j == 0) {
							bool = false;
						} else {
							bool = true;
						}
						int k = CallController.this.ringtonePlayer.playRingtoneForDuration(str, bool, true);
						// A non-zero startVolume always uses the table below. With startVolume 0,
						// the player's returned duration is kept if it is positive. Example:
						// startVolume 3 gives 5000 ms before event 3002. Values outside 1..9 give
						// 3000 ms.
						if ((bool) || (k <= 0)) {
							switch (j) {
								case 1:
									k = 1000;
									break;
								case 2:
									k = 3000;
									break;
								case 3:
									k = 5000;
									break;
								case 4:
									k = 7000;
									break;
								case 5:
									k = 10000;
									break;
								case 6:
									k = 15000;
									break;
								case 7:
									k = 20000;
									break;
								case 8:
									k = 25000;
									break;
								case 9:
									k = 30000;
									break;
								default:
									k = 3000;
									break;
							}
						}
						CallController.this.connected = true;
						CallController.this.delayedClearThread = new DelayedDClearThread();
						CallController.this.delayedClearThread.delayMs = k;
						CallController.this.delayedClearThread.start();
						// retryLimit 1 always vibrates. Value 2 vibrates only when fadeIn is 1.
						// Any other value never vibrates.
						if ((CallController.this.retryLimit == 1) || ((CallController.this.retryLimit == 2) && (CallController.this.callContext.loginProfile.ringtones[4].fadeIn == 1))) {
							k = CallController.this.callContext.loginProfile.ringtones[4].loop;
							CallController.this.vibrator.startPattern(k);
						} else {
							logger.info("not start vibration (mode)");
						}
                        int o = CallController.this.callContext.loginProfile.ringtones[4].repeat;
                        CallController.this.notifier.showNotification(-1, 2, 0, "", "", o, false);
					} else {
						logger.info("not play ringtone");
					}
				} else {
					logger.info("not play ringtone");
				}
			}
			// The second clause reduces to the name match, so the popup is suppressed only when
			// displayType is 5 and the sender equals displayName2.
			if ((CallController.this.displayType == 5) && ((CallController.this.displayType != 5) || (number.equals(CallController.this.displayName2)))) {
				logger.info("not show notification");
			} else{
                AudioSettings localAudioSettings = CallController.this.callContext.loginProfile.audioSettings;
                if (localAudioSettings.incoming == 1) {
                    boolean bool = false;
                    if (localAudioSettings.im != 0) {
                        bool = true;
                    }
                    String str = "";
                    // A contact-name lookup runs only in alarm mode 1. Otherwise the name is left
                    // empty.
                    if (CallController.this.callContext.loginProfile.alarmSettings.useLocalAddressbook == 1) {
                        str = ContactLookup.findContactName(CallController.this.mainController, number);
                    }
                    CallController.this.notifier.showImNotification(bool, number, str, message);
                }
            }

            synchronized (CallController.this.stateLock) {
				logger.info("change imReceive on");
				CallController.this.callState.imReceive = 1;
			}
            enqueueHistoryEvent(16, 1, local1);
            if(playringtone) {
                if (CallController.this.callContext.loginProfile.audioSettings.imBackground == 1) {
                    if ((CallController.this.callState.callStatus == 0) || (CallController.this.callState.callStatus == 19)) {
                        if (0 == CallController.this.threeGCallState) {
                            boolean show = true;
                            if ((CallController.this.displayType == 6) || ((CallController.this.displayType == 5) && (CallController.this.displayName2 != null) && (CallController.this.displayName2.length() > 0))) {
                                logger.info("not im startActivity");
                                show = false;
                            }
                            if (show) {
                                try {
                                    String str = CallController.this.callContext.loginProfile.audioSettings.launchClassName;
                                    // The package is taken as everything before the last dot of
                                    // the launch class name, e.g. "a.b.ImActivity" gives "a.b". A
                                    // name without a dot throws here and is caught below.
                                    number = str.substring(0, str.lastIndexOf("."));
                                    Intent intent = new Intent();
                                    intent.setClassName(number, str);
                                    intent.setAction("android.intent.action.VIEW");

                                    ActivityManager am = (ActivityManager) CallController.this.mainController.getSystemService(Context.ACTIVITY_SERVICE);
                                    List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(3);
                                    ComponentName topActivity = taskInfo.get(0).topActivity;
                                    // The existing task is kept only when an imeru activity is on
                                    // top and ContactUtils.currentIndex is <= 0. Otherwise the
                                    // task is cleared before the IM screen opens.
                                    if (topActivity.getClassName().contains("imeru") && ContactUtils.currentIndex <= 0) {
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    } else {
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        logger.trace("set the activity clear task");
                                    }
                                    // Records which history entry is now on screen. The check
                                    // above reads this value on the next message.
                                    ContactUtils.currentIndex = local1.kind;
                                    intent.putExtra("IM_HISTORY", local1);
                                    logger.trace("show IM Activity[" + number + "][" + str + "]");
                                    CallController.this.mainController.startActivity(intent);
                                } catch (Exception e) {
                                    logger.error("im startActivity error", e);
                                }
                            }
                        }

                    }

                }
            }

			return 1;
		}

        public int onNetworkChanged(int WifiID, boolean isConnected, long logId){
            WifiManager wifiManager = (WifiManager) mainController.getSystemService(Context.WIFI_SERVICE);
            networkLogger.trace("-------------------------------------------------------------- Start. ID:" + logId);
            // Profiles with userInfo.type 2 ignore Wi-Fi changes entirely.
            if(callContext.loginProfile != null && 2 == callContext.loginProfile.userInfo.usePhoneMode) {
                networkLogger.trace("PHS Only. ID:" + logId);
                networkLogger.trace("-------------------------------------------------------------- End. ID:" + logId);
                return 1;
            }

            // With no connected, incoming or talking call, only command 6021 is sent and the retry
            // timer is cancelled. No relogin happens.
            if (!isCallConnected() && !isIncomingState() && !isTalkingState()) {
                sendCommand6021();
                cancelRetryWifiConnectTimer();
                networkLogger.trace("-------------------------------------------------------------- End. ID:" + logId);
                return 1;
            }

            SupplicantState currentState = wifiManager.getConnectionInfo().getSupplicantState();
            int wifiState = wifiManager.getWifiState();
            networkLogger.trace("Wi-Fi State [" + (WifiManager.WIFI_STATE_DISABLING == wifiState ? "WIFI_STATE_DISABLING" :
                    WifiManager.WIFI_STATE_DISABLED == wifiState ? "WIFI_STATE_DISABLED" :
                            WifiManager.WIFI_STATE_ENABLING == wifiState ? "WIFI_STATE_ENABLING" :
                                    WifiManager.WIFI_STATE_ENABLED == wifiState ? "WIFI_STATE_ENABLED" :
                                            WifiManager.WIFI_STATE_UNKNOWN == wifiState ? "WIFI_STATE_UNKNOWN" : "Other state") +
                    "(" + wifiState + ")] SupplicantState Name [" + currentState.name() + "]");
            // Scan results never lead to a relogin.
            if (4 == WifiID) {
                networkLogger.info("### NW ### Wi-Fi Scan results.");
                try {
                    sendCommand3002();
                    sendCommand6021();
                } catch (Exception e) {
                    logger.error("Network error.", e);
                }

                networkLogger.trace("-------------------------------------------------------------- End. ID:" + logId);
                return 1;
            }

            if (3 == WifiID) {
                networkLogger.info("### NW ### Link configuration change.");
                logWifiConfiguration();
                sendCommand6021();
            } else if (6 == WifiID) {
                networkLogger.info("### NW ### Wi-Fi state change.");
                retryWiFiConnect();
                sendCommand6021();
            } else {
                sendCommand6021();
            }

            // 6020 is queried before the retry timer is cancelled. If a pending retry timer was
            // cancelled, the relogin below is skipped.
            boolean query4GStatus = detectNetworkChange();

            if(isDisconnected()) {
                networkLogger.trace("-------------------------------------------------------------- End. ID:" + logId);
                return 1;
            }

            if (query4GStatus) {
                networkLogger.trace("Network is changed.");
                if (isCallConnected()) {
                    logger.trace("[Network change] Relogin");
                    // The relogin counter starts again at zero on every network change during a
                    // connected call. The third argument is true only for a link-configuration
                    // change.
                    reloginCount = 0;

                    if (3 == WifiID) {
                        startRelogin(callContext.selectedProfileId, 1, true, true);
                    } else {
                        startRelogin(callContext.selectedProfileId, 1, false, true);
                    }
                } else if (isConnected) {
                    logger.trace("network connected relogin");
                    startRelogin(callContext.selectedProfileId, 2, true, true);
                }
            }

            networkLogger.trace("-------------------------------------------------------------- End. ID:" + logId);

            return 1;
        }

        /**
         * Always returns 1, including when the write throws RemoteException.
         */
        int sendPhsMessage(int i, byte[] bArr) {
			try {
				phsController.writeData(i, bArr);
				return 1;
			} catch (RemoteException e) {
				return 1;
			}
		}

        int writeSoRequest(int soCode, String soKey, String soValue) {
            boolean ret = false;
            try {
                logger.info("phs soWriteRequest[" + soCode + "][" + soKey + "][" + soValue + "]");
                ret = phsController.addEntry(soCode, soKey, soValue);
            } catch (RemoteException ex) {
                logger.error("phs soWriteRequest error [" + ex.getMessage() + "]");
                ret = false;
            }

            if ( ret ) {
                CallController cc = CallController.this;
                // The write state is set before the snapshot below is cloned, so a successful
                // write is visible in the queued state.
                synchronized ( cc.stateLock ) {
                    cc.logger.trace("change telState phsSoWriteState start");
                    cc.callState.phsWriteState = 1;
                }
            }

            StateHolder sc = new StateHolder();
            sc.state = 1001;
            try {
                sc.callInfo = callState.clone();
                sc.callInfo.eventType = 21;
                if ( ret ) {
                    sc.flags = -2147466751;
                }
            } catch (CloneNotSupportedException ex) {
                logger.error("telState clone error [" + ex.getMessage() + "]");
            }

            // When the queue is null the state change is dropped. The method returns 1 whether or
            // not the write succeeded.
            synchronized ( queueLock ) {
                if ( null != eventQueue2 ) {
                    eventQueue2.offer(sc);
                    queueLock.notifyAll();
                }
                return 1;
            }
        }

        int handleIncomingCall(ConnectInfo inReq) {
            // Nothing is recorded or shown for an incoming call while not logged in.
            if ( ! isLoggedIn() ) {
                logger.error(describeLoginError());
                return 0;
            }

            int ret = 0;
            // While a terminal call is active, the call is stored as missed with reason 23 for
            // state 2, 22 for state 3, and 21 otherwise. The PHS side is released, and a
            // notification is shown.
            if(threeGCallState != 0){
                // A terminal call is active: record the call as missed
                if (CallHistoryManager.isSpecialCode(inReq.callType)) {
                    logger.trace("MissedCall(recall). terminal call states connect or incoming call");
                    return 0;
                }

                logger.trace("MissedCall. terminal call states connect or incoming call");
                int reason = 0;
                if(threeGCallState == 2){
                    reason = 23;
                }else if(threeGCallState == 3){
                    reason = 22;
                }else{
                    reason = 21;
                }

                String ringerType = callRouter.ringerNameFor(inReq.callerKey, inReq.callType);
                LogEntry missedLog = callRouter.insertDialedCall(callContext.selectedProfileId,
                    2, inReq.primaryNumber, inReq.secondaryNumber, inReq.peerId,
                    ringerType, reason);

                requestPhsRelease((byte) 1);
                showMissedCallNotification(missedLog.title, missedLog.detail, 2);
                return 0;
            }

            // Route 1 is a connected SIP call; the incoming call is stored as missed with reason
            // 9.
            if(callState.dialType == 1){
                // A SIP call is connected: record the call as missed
                if (CallHistoryManager.isSpecialCode(inReq.callType)) {
                    logger.trace("MissedCall(recall). sip call states connect");
                    return 0;
                }

                logger.trace("MissedCall. sip call states connect");
                String ringerType = callRouter.ringerNameFor(inReq.callerKey, inReq.callType);
                LogEntry missedLog = callRouter.insertDialedCall(callContext.selectedProfileId,
                        2, inReq.primaryNumber, inReq.secondaryNumber, inReq.peerId,
                        ringerType, 9);
                requestPhsRelease((byte) 1);
                showMissedCallNotification(missedLog.title, missedLog.detail, 2);
                return 0;
            }

            // Hold state 3 is an already incoming call. Only the alert is sent, and 1 is returned
            // without a new record.
            if(callState.callStatus == 3){
                logger.error("call states[" + callState.callStatus +"] fail");
                try {
                    logger.info("phs alertIndicate");
                    phsController.isLocked();
                } catch (RemoteException ex) {
                    logger.error("phs alertIndicate error [" + ex.getMessage() + "]");
                }
                ret = 1;

            }else if(callState.callStatus == 0) {
                try {
                    logger.info("phs alertIndicate");
                    phsController.isLocked();
                } catch (RemoteException ex) {
                    logger.error("phs alertIndicate error [" + ex.getMessage() + "]");
                }

                String did = "";
                String password = inReq.peerId;
                String ringerType = callRouter.ringerNameFor(inReq.callerKey, inReq.callType);
                callId = "PHS";
                int prevHoldState = callState.callStatus;
                try {
                    did = inReq.primaryNumber != null ? ContactLookup.filterPhoneChars(inReq.primaryNumber) : "";
                    if ( inReq.secondaryNumber != null ) {
                        String postDial = ContactLookup.filterPhoneChars(inReq.secondaryNumber);
                        if ( postDial.length() > 0 ){
                            // The secondary number is appended after a star, e.g. "123" and "45"
                            // give "123*45". An empty filtered secondary number adds nothing.
                            did = did + "*" + postDial;
                        }
                    }

                } catch(Exception ex) {
                    // On failure, did keeps whatever was built so far, possibly the empty string,
                    // and the call is still recorded.
                    logger.error("getDialNumber error [" + ex.getMessage() + "]");
                }

                int ringtoneNo = callRouter.ringerTypeFor(did, ringerType);
                int ringtoneIndex = ringtoneNo - 1;
                int overlayNo = CallHistoryManager.ringerIdFromName(ringerType);
                int profileId = callContext.selectedProfileId;

                int recStatus;
                if (CallHistoryManager.isSpecialCode(inReq.callType)) {
                    recStatus = 4;
                } else {
                    recStatus = 2;
                }

                LogEntry logEntry = callRouter.insertCallRecord(profileId,
                    2, ringtoneNo, did, recStatus, password, ringerType);

                if ( null == logEntry ) {
                    logger.error("insertCallHistory error");
                }

                // All call fields change in one locked block, so readers under stateLock never see
                // a half-updated incoming call.
                synchronized ( stateLock ) {
                    logger.trace("change telState call incoming [" + did + "][" + ringtoneNo
                        + "][" + password + "][" + ringerType + "]");
                    callState.callStatus = 3;
                    callState.peerNumber = did;
                    callState.peerUri = password;
                    callState.peerName = ringerType;
                    callState.sessionNo = 0;
                    callState.dialType = 2;
                    audioStarted = false;
                    flagRa = false;
                    callType = 0;
                    // Special call codes are recorded with status 4 and start with
                    // audioInitialized set.
                    if ( recStatus == 4) {
                        audioInitialized = true;
                    } else {
                        audioInitialized = false;
                    }
                    flagUa = false;

                    if(logEntry != null){
                        logger.trace("change telState call history [" + logEntry.priority + "][" + logEntry.detail + "][" + logEntry.source + "]");
                        callState.historyId = logEntry.priority;
                        callState.historyName = logEntry.detail;
                        callState.historyNumber = logEntry.source;
                    }else{
                        // Without a history entry these fields are reset rather than kept from the
                        // last call.
                        callState.historyId = 0;
                        callState.historyName = "";
                        callState.historyNumber = "";
                    }

                    callActive = false;
                    callInfo.endTime = 0;
                }
                if ( prevHoldState == 0 ) {
                    describeLoginError();
                }

                stopIncomingRingtone();
                stopVmRingtone();

                int devKind = callContext.loginProfile.deviceInfo.primaryValue;
                // Speaker mode overrides the profile's audio device with device 0.
                if(speakerOn){
                    devKind = 0;
                }

                synchronized ( stateLock ) {
                    logger.trace("change audio device[" + devKind + "]");
                    callState.audioDevice = devKind;
                }

                ProfileData profile = callContext.loginProfile;
                // ringtoneNo is 1-based, so it must be at least 1: ringtoneNo 1 reads
                // ringtones[0].
                int ringId = profile.ringtones[ringtoneIndex].repeat;
                // overlayNo 0 means no overlay applies; otherwise it is 1-based and the overlay
                // slot replaces the ringtone's ring id.
                if(0 != overlayNo){
                    ringId = profile.overlaySlots[overlayNo-1].lamp;
                }

                // Notify mode 1 shows the caller number and address and may open the configured
                // activity. Other modes show an empty notification with the same ring id.
                if(callContext.loginProfile.audioSettings.background == 1){
                    notifier.showNotification(2, 2,
                            3, callState.peerNumber, callState.historyName, ringId, true);
                    AudioSettings settings = callContext.loginProfile.audioSettings;
                    if(settings.background == 1){
                        try {
                            String activity = notifier.callActivity;
                            // Drops the last dotted part of the activity name, e.g. "a.b.Main"
                            // gives package "a.b". A name without a dot makes substring throw,
                            // which the catch below logs.
                            String packageName = activity.substring(0, activity.lastIndexOf("."));
                            logger.trace("intent incomingCall Activity[" + packageName + "][" + activity + "]");
                            Intent i = new Intent();
                            i.setClassName(packageName, activity);
                            i.setAction(Intent.ACTION_VIEW);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mainController.startActivity(i);
                            }
                            catch (Exception e){
                                logger.error("incoming startActivity error",e);
                            }
                    }
                }else{
                    notifier.showNotification(2, 2,
                            0, "", "", ringId, false);
                }
                // The chosen ring id is also kept in audioRecvPort.
                audioRecvPort = ringId;

                postTelState(3, "");

                isIncomingState();

                profile = callContext.loginProfile;
                String ringtoneUri = profile.ringtones[ringtoneIndex].ringtoneUri;
                // Same overlay rule as the ring id: a non-zero overlayNo takes the overlay slot's
                // file instead of the ringtone URI.
                String ringtoneFilePath = overlayNo != 0 ? profile.overlaySlots[overlayNo-1].sound : ringtoneUri;
                ringtonePlayer.playRingtone(ringtoneFilePath, false);

                profile = callContext.loginProfile;
                RingtoneInfo[] ringtones = profile.ringtones;
                int    fadeIn = ringtones[ringtoneIndex].fadeIn;
                int    fadeMode = ringtones[ringtoneIndex].loop;
                if(0 != overlayNo){
                    SessionState[] overlays = profile.overlaySlots;
                    // From here overlayNo is 0-based, so overlay 1 reads overlaySlots[0].
                    overlayNo--;
                    fadeIn = overlays[overlayNo].vibe;
                    fadeMode = overlays[overlayNo].vibeEffect;
                }

                // Vibrate when always enabled (1) or enabled per ringtone (2)
                boolean isVibrator;
                // With the default retryLimit of 2, vibration depends on the ringtone's fadeIn
                // value being 1; any value other than 1 or 2 never vibrates.
                if((retryLimit != 1) && ((retryLimit != 2) || (fadeIn != 1))) {
                    isVibrator = false;
                } else {
                    vibrator.startPattern(fadeMode);
                    isVibrator = true;
                }

                applyPowerSupplyPolicy(networkState.selectedIndex);
                audioRouter.startProximitySensor();
                audioRouted = audioRouter.isProximityNear();
                releaseWakeLocks();
                // A near proximity reading starts the audio path at once and clears loggedIn;
                // otherwise loggedIn is set.
                if ( audioRouted ) {
                    onScreenLock();
                    loggedIn = false;
                } else {
                    loggedIn = true;
                }

                profile = callContext.loginProfile;
                // The accelerometer starts only when either profile index is non-zero.
                if((0 != profile.quickSilent) || (0 != profile.indexB)){
                    audioRouter.startAccelerometer(isVibrator);
                }else {
                    logger.info("Accelerometer sensor doesn't start.");
                }

                retryCount2 = 0;

                ret = 1;
            }else{
                logger.error("call states[" + callState.callStatus +"] error");
            }

            // Returns 1 for hold states 0 and 3 and 0 for every other case, including all
            // missed-call paths.
            return ret;
        }

        int handleMissedIncomingCalls(List<MissedCall> list2) {
            logger.trace("phsP2sMissedIncomingCall Start.");
            LogEntry logEntry = callRouter.insertMissedCalls(callContext.selectedProfileId, list2);
            // A null entry returns 0 and shows no notification.
            if ( logEntry == null ) {
                return 0;
            } else {
                showMissedCallNotification(logEntry.title, logEntry.detail, 2);
                return 1;
            }
        }

        int handleSipEvent(CallSettings ent) {
            callContext.setCallSettings(ent);

            StateHolder sc = new StateHolder();
            sc.state = 1001;
            try {
                sc.callInfo = callState.clone();
                sc.callInfo.eventType = 20;
            } catch (CloneNotSupportedException ex) {
                logger.error("telState clone error [" + ex.getMessage() + "]");
            }

            synchronized ( queueLock ) {
                if ( null != eventQueue2 ) {
                    eventQueue2.offer(sc);
                    queueLock.notifyAll();
                }
            }

            ProfileData prfile = callContext.loginProfile;
            // Profiles in user mode 3 keep their notification. For the others it is reset unless a
            // route-2 call is in progress.
            if( (null != prfile) && (3 != prfile.userInfo.usePhoneMode) ){
                if(callState.callStatus == 0){
                    notifier.showNotification(2, 2,
                        0, "", "", 0, false);
                }else{
                    if( 2 != callState.dialType ){
                        notifier.showNotification(2, 2,
                        0, "", "", 0, false);
                    }
                }
            }
            return 1;
        }

        // Returns 1 when both ports are in the range allowed for the mode, else 0
        private int isPortValid(int dataL, int dataN, int mode) {
            if(mode == 0) {
                if((0x400 > dataL) || (0xFFFF < dataL) || (0x400 > dataN) || (0xFFFF < dataN)) {
                    return 0;
                }
            }else if(1 == mode) {
                if((0x01 > dataL) || (0xFFFF < dataL) || (0x01 > dataN) || (0xFFFF < dataN)){
                    return 0;
                }
            }else {
                if((0x00 > dataL) || (0xFFFF < dataL) || (0x00 > dataN) || (0xFFFF < dataN)){
                    return 0;
                }
            }

            return 1;
        }

        int isAudioSupported() {
            return 1;
        }

        int isCameraSupported() {
            return 1;
        }

        int isDataSupported() {
            return 1;
        }

        int isEncryptionSupported() {
            return 1;
        }

        int isFaxSupported() {
            return 1;
        }

        int isGpsSupported() {
            return 1;
        }

        int isHoldSupported() {
            return 1;
        }

        int isImSupported() {
            return 1;
        }

        int isJoinSupported() {
            return 1;
        }

        int isVideoSupported() {
            return 1;
        }

        int isWifiSupported() {
            return 1;
        }

        int isXferSupported() {
            return 1;
        }

        int isYieldSupported() {
            return 1;
        }

        int isZoneSupported() {
            return 1;
        }

        public int changeProximityState(boolean near) {
            logger.info("changeProximityState[" + near + "] telState[" + callState.callStatus + "]");
            audioRouted = near;
            if (near) {
                int state = callState.callStatus;
                // State 3 locks the screen unconditionally; the listed states lock only on the
                // receiver (device 0) with the speaker off.
                if (state == 3) {
                    onScreenLock();
                } else if (state == 1 || state == 2 || state == 4 || state == 5 || state == 6 || state == 7 || state == 8
                        || state == 9 || state == 10 || state == 13 || state == 14 || state == 15) {
                    if (callState.audioDevice == 0 && !speakerOn) {
                        onScreenLock();
                    }
                }
            } else {
                // Moving away unlocks unless holdState is 0, and always sets loggedIn.
                if (callState.callStatus != 0) {
                    onScreenUnlock();
                } else {
                    logger.info("Not Screen UnLock.");
                }
                loggedIn = true;
            }
            // Always returns 1.
            return 1;
        }

        int onQualityAlarm(CallSettings event) {
            logger.info("phsP2sPhsQualityAlarm Start.");

            callContext.setRetryB(event.retryB);
            StateHolder st = new StateHolder();
            st.state = 1001;
            try {
                // If cloning fails, the holder is still queued with a null callInfo.
                st.callInfo = callState.clone();
                st.callInfo.eventType = 20;
            } catch (CloneNotSupportedException ex) {
                logger.error("telState clone error [" + ex.getMessage() + "]");
            }

            // Queued only while the queue exists; notifyAll wakes threads waiting on queueLock for
            // new events.
            synchronized (queueLock) {
                if (eventQueue2 != null) {
                    eventQueue2.offer(st);
                    queueLock.notifyAll();
                }
            }

            // No notification for user kind 3, or when holdState is nonzero and holdMode is 2.
            if (null != callContext.loginProfile) {
                if (3 != callContext.loginProfile.userInfo.usePhoneMode)
                {
                    if (callState.callStatus == 0) {
                        notifier.showNotification(2, 2, 0, "", "", 0, false);
                    } else
                    {
                        if (2 != callState.dialType) {
                            notifier.showNotification(2, 2, 0, "", "", 0, false);
                        }
                    }
                }
            }
            return 1;
        }

        public int connectCall(CallInfo call, MediaDescription2 media) {
            logger.info("connectCall Start.");
            int targetMode;
            // Captures holdState before it is overwritten with 5 further down, so the later
            // nextMode == 1 check still sees the state the call was in on entry.
            int nextMode = callState.callStatus;

            // Returns 0 before touching any state when not logged in.
            if (!isLoggedIn()) {
                logger.error(describeLoginError());
                return 0;
            }

            // Any holdState outside this list is rejected with 0 and leaves all state untouched.
            if (callState.callStatus != 1 &&
                    callState.callStatus != 2 &&
                    callState.callStatus != 4 &&
                    callState.callStatus != 8 &&
                    callState.callStatus != 9 &&
                    callState.callStatus != 10 &&
                    callState.callStatus != 13 &&
                    callState.callStatus != 14 &&
                    callState.callStatus != 5 &&
                    callState.callStatus != 15 &&
                    callState.callStatus != 21
            ) {
                logger.error("call states[" + callState.callStatus + "] error");
                return 0;
            }

            if (callState.callStatus == 4)
            {
                return connectCall2(call, media);
            } else if (callState.callStatus == 14 ||
                    callState.callStatus == 13) {
                return switchAudio(call, media);
            } else if (callState.callStatus == 8) {
                return startCallAudio(call, media);
            } else if (callState.callStatus == 10 ||
                    callState.callStatus == 9 ||
                    callState.callStatus == 21) {
                return connectAudio(call, media);
            } else if (callState.callStatus == 5 ||
                    callState.callStatus == 15) {
                // In state 5 or 15 with no active call, nothing changes and success is returned.
                if (callActive) {
                    return connectCallAnswerReconnect(call, media);
                }
                logger.info("telState call connect (reconnect)");
                return 1;
            }

            // Media is restarted unless audio is already running and isCodecInfoChanged returns
            // false; in that case the whole block from stopAudio through recording start is
            // skipped. If audio has not started, isEqual stays false and the block always runs.
            boolean isEqual = false;
            if (audioStarted) {
                isEqual = isCodecInfoChanged(media);
                if (!isEqual) {
                    isEqual = true;
                    logger.info("No reset. CodecInfo is not change");
                } else {
                    isEqual = false;
                }
            }

            // Timing fields and flags are reset together under stateLock so other threads never
            // see a partly reset call. elapsedRealtime is not affected by wall-clock changes.
            synchronized (stateLock) {
                logger.info("change telState call connect");
                callState.callStatus = 5;

                callInfo.startTime = 0L;
                callStartTime = SystemClock.elapsedRealtime();
                callInfo.endTime = 0L;
                holdStartTime = 0L;
                flagRa = false;
                callActive = false;
            }

            int ringerMuteFlag = 0;
            // Ringer mute, device selection, initAudio and setVolume run only when the call
            // entered in state 1, so ringerMuteFlag can be 1 only on that path.
            if (nextMode == 1) {
                ringerMuteFlag = callState.notificationFlag;

                stopAllTests();
                if ((callContext.loginConfigData.dialMode == 4) ||
                        !isWakeLockSupported()) {
                    audioRouter.setRingerMuted(true);
                }
                targetMode = callContext.loginProfile.deviceInfo.primaryValue;
                if (speakerOn) {
                    targetMode = 0;
                }

                // Here audioRoute 1 or 2 passes true; the second device check after audio start
                // passes true only for 2.
                int cfg = callContext.configData.audioRoute;
                int newTarget = changeAudioDevice(targetMode,
                        cfg == 1 || cfg == 2);
                if (newTarget != targetMode) {
                    targetMode = newTarget;
                }
                synchronized (stateLock) {
                    logger.info("change audio device[" + targetMode + "]");
                    callState.audioDevice = targetMode;
                }

                initAudio();
                setVolume(targetMode);
            }

            if (!isEqual) {
                // Without running audio, only tone 4 is stopped. Otherwise the current stream is
                // stopped first; a return other than 1 is only logged and flow continues.
                if (!audioStarted) {
                    ToneController.stopTone(4, mediaController, logger);
                } else {
                    try {
                        logger.debug("media stopAudio");
                        int rc = mediaController.getRepeatMode();
                        if (rc != 1) {
                            logger.error("media stopAudio error [" + rc + "]");
                        }
                    } catch (RemoteException ex) {
                        logger.error("media stopAudio error [" + ex.getMessage() + "]");
                    }
                    rescueAudioRoute();
                    callInfo.priority = 0;
                }

                // Flags are cleared and SIP media applied before the port is set and the track
                // added, which read the updated values.
                synchronized (stateLock) {
                    recordState = 0;
                    audioPending = false;
                    flagYa = false;

                    applySipInfo(media);
                }
                setAudioPort();
                try {
                    logger.debug("media startAudio");
                    int rc = mediaController.startAudio(buildMixerConfig(media));
                    if (rc != 1) {
                        logger.error("media startAudio error [" + rc + "]");
                    }
                } catch (RemoteException ex) {
                    logger.error("media startAudio error [" + ex.getMessage() + "]");
                }

                TrackInfo ti = new TrackInfo();
                ti.index = randomSource().nextInt();
                // Pre-increment, so each send carries a fresh value; starting from 0, the first
                // send uses 1.
                ti.channels = ++sequenceNumber;
                ti.sampleRate = callState.micMute;
                ti.codec = audioRecvIp;
                ti.bitrate = localPort;
                ti.frameSize = randomSource().nextInt();
                // Codec names map to the static RTP payload numbers (PCMA 8, PCMU 0, G722 9, G729
                // 18). An unknown name only logs, and gain keeps its default.
                String s = media.audio.getCodecName();
                if (s.equals("PCMA")) {
                    ti.gain = 8;
                } else if (s.equals("PCMU")) {
                    ti.gain = 0;

                } else if (s.equals("G722")) {
                    ti.gain = 9;
                } else if (s.equals("G729")) {
                    ti.gain = 18;
                } else {
                    logger.error("unknown codec[" + s + "] error");
                }
                ti.offset = media.audio.getPtime();
                ti.duration = 0;
                ti.timeout = payloadType;
                try {
                    logger.debug("media sendAudio [" + ti.index + "][" + ti.channels + "][" + ti.sampleRate + "][" + ti.codec + "][" + ti.bitrate + "][" + ti.frameSize + "][" + ti.gain + "][" + ti.offset + "][" + ti.duration + "][" + ti.timeout + "]");
                    int rc = mediaController.sendAudio(ti);
                    if (rc != 1) {
                        logger.error("media sendAudio error [" + rc + "]");
                    }
                } catch (RemoteException ex) {
                    logger.error("media sendAudio error [" + ex.getMessage() + "]");
                }

                targetMode = callState.audioDevice;
                int newTarget = changeAudioDevice(targetMode, callContext.configData.audioRoute == 2);
                if (newTarget != targetMode) {
                    synchronized (stateLock) {
                        logger.info("change audio device[" + newTarget + "]");
                        callState.audioDevice = newTarget;
                    }
                }
                setVolume(callState.audioDevice);

                // recordState was cleared to 0 above, so this starts recording once per media
                // restart. Both flags become 1 only when selectSource returns 1.
                if (callContext.loginProfile.recordSettings.protocol == 1 &&
                        recordState == 0
                ) {
                    String s2 = buildRecordingFileName();
                    try {
                        logger.debug("media startRec[" + s2 + "]");
                        int rc = mediaController.selectSource(s2);
                        if (rc == 1) {
                            recordState = 1;
                            synchronized (stateLock) {
                                logger.info("change telState rec start");
                                callState.recordingState = 1;
                            }
                        } else {
                            logger.error("media startRec error [" + rc + "]");
                        }
                    } catch (RemoteException ex) {
                        logger.error("media startRec error [" + ex.getMessage() + "]");
                    }
                }

            }
            // Without notify settings, a notification is shown only if the ringer was muted on
            // entry from state 1.
            if (callContext.loginProfile.audioSettings.incoming == 1) {
                notifier.showNotification(1, 2, 5, callState.peerNumber, callState.historyName, 0, true);
            } else {
                if (ringerMuteFlag == 1) {
                    notifier.showNotification(1, 2, 0, "", "", 0, false);
                }
            }
            if (callType == 1) {
                try {
                    String actClass = notifier.callActivity;
                    // Package is everything before the last dot, e.g. "a.b.Main" gives "a.b". A
                    // class name with no dot makes substring throw; that is caught and logged, and
                    // no activity starts.
                    String pack = actClass.substring(0, actClass.lastIndexOf("."));
                    logger.info("intent connectCall Activity[" + pack + "][" + actClass + "]");
                    Intent intent = new Intent();
                    intent.setClassName(pack, actClass);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    mainController.startActivity(intent);
                } catch (Exception ex) {
                    logger.error("connect startActivity error", ex);
                }
                // Reset after the try, so it is cleared even when the launch failed.
                callType = 0;
            }

            postTelState(3, call.getSubject());
            callRouter.updateCallState(callContext.selectedProfileId, callState.historyId, null);


            return 1;
        }

        int getStateCode() {
            return getRetryTimers().length;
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
            } else if ((callState.callStatus == 0) ||
                    (callState.callStatus == 17) ||
                    (callState.callStatus == 18) ||
                    (callState.callStatus == 16) ||
                    (callState.callStatus == 19)) {
                logger.error("callState states[" + callState.callStatus + "] error");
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

            SettingsInfo2 activationInfo = callContext.configData.callSettings;
            ActivationKeyDecoder decoder = new ActivationKeyDecoder();
            callState.activationState = decoder.decodeToBinary(activationInfo.activationKey);
            if ("ACTIVATION_INVALID".equals(callState.activationState)) {
                logger.error("login profile activationInfo.key is error.");
                return 0;
            }

            callContext.configData.callSettings.parseSettings(callState.activationState);

            if (1 == activationInfo.optionH) {
                callState.featureEnabled = 0;
            } else {
                callState.featureEnabled = 1;
            }

            if (1 == activationInfo.optionI) {
                callState.optionEnabled = 0;
            } else {
                callState.optionEnabled = 1;
            }

            callState.optionMode = activationInfo.optionI;

            // The feature also needs the media config to support the profile's record state
            if ((callState.featureEnabled == 1) && !isDisconnected()) {
                // Without login config or profile, featureEnabled stays as set above. A record
                // state other than 1, 2 or 3 always disables it.
                if ((callContext.loginConfigData != null) &&
                        (callContext.loginProfile != null)) {
                    switch (callContext.loginProfile.recordSettings.protocol) {
                        case 1:
                            if (callContext.loginConfigData.mediaConfig.sv8100 != 1)
                                callState.featureEnabled = 0;
                            break;
                        case 2:
                            if (callContext.loginConfigData.mediaConfig.sv8500IM != 1)
                                callState.featureEnabled = 0;
                            break;
                        case 3:
                            if (callContext.loginConfigData.mediaConfig.sv8300IM != 1)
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
            if (callState.callStatus == 0) {
                logger.error("call states error [" + callState.callStatus + "]");
                postErrorEvent(-2147475440);
                return 0;
            }

            if (callState.recordingState == 0) {
                if (recordState == 0) {
                    String file = buildRecordingFileName();

                    try {
                        logger.info("media startRec[" + file + "]");
                        int result = mediaController.selectSource(file);
                        if (result == 1) {
                            recordState = 1;
                            // pollInterval is written under stateLock, as the other callState
                            // changes in this class are.
                            synchronized (stateLock) {
                                logger.trace("change telState rec start");
                                callState.recordingState = 1;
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
                                callState.recordingState = 1;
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
            if (callState.recordingState == 1) {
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
                if (flagT || audioReady) {
                    logger.trace("[AlarmManager] reLoginTimerCancel");
                }
                flagT = false;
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

        private void startRelogin(int nMode) {
            startRelogin(nMode, 1, false, false);
        }

        private void applyStateZero(int nMode) {
            startRelogin(nMode, 0, false, false);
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
            switchWifi(false);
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
                    || 1 != callContext.configData.serviceConfig.registerTimerType) {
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
                if (redundantType == 1) {
                    int audio = callContext.loginProfile.recordSettings.transport;
                    if ((1 == audio) || (2 == audio)) {
                        return true;
                    }
                } else {
                    int port = callContext.loginProfile.recordSettings.backupTransport;
                    if ((1 == port) || (2 == port)) {
                        return true;
                    }
                }
            } else {
                if (redundantType == 1) {
                    int audio = callContext.loginProfile.recordSettings.transport;
                    if ((2 == audio) || (3 == audio)) {
                        return true;
                    }
                } else {
                    int port = callContext.loginProfile.recordSettings.backupTransport;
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

            if (callState.callStatus != 0) {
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
                mediaController.uninitAudio();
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
            if ((callState.callStatus == 3) ||
                    (callState.callStatus == 4) ||
                    (callState.callStatus == 0) ||
                    (callState.callStatus == 1) ||
                    (callState.callStatus == 19) ||
                    (callState.callStatus == 17) ||
                    (callState.callStatus == 18) ||
                    (callState.callStatus == 16)) {
                logger.info("callState fail [" + callState.callStatus + "]");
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
                callState.profileId = 0;
            }

            uninitializeSip();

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
                        WifiInfo wifiInfo = currentWifiInfo();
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

		public int connectAudio(CallInfo call, MediaDescription2 mediaDescription) {
			if (!isLoggedIn()) {
				logger.error(describeLoginError());

				return 0;
			}

			int state = callState.callStatus;
			// Only states 10, 9 and 21 may connect. Any other state returns 0 before touching
			// media.
			if (state != 10 && state != 9 && state != 21) {
				logger.error("call states["
						+ callState.callStatus + "] error");

				return 0;
			}

			synchronized (stateLock) {
				logger.trace("change telState call connect");
				// State 21 moves to 15, and every other accepted state moves to 5. The state
				// changes before media starts, so concurrent readers see the call as connecting.
				if (callState.callStatus == 21) {
					callState.callStatus = 15;
				} else {
					callState.callStatus = 5;
				}
				callInfo.endTime = 0L;
				holdStartTime = 0L;
				callActive = false;
			}

			// Pending flags are cleared and the SIP data applied under the lock, before
			// setAudioPort and buildMixerConfig read them.
			synchronized (stateLock) {
				audioPending = false;
				flagYa = false;

				applySipInfo(mediaDescription);
			}

			setAudioPort();

			try {
				logger.info("media startAudio");

				int iret = mediaController.startAudio(buildMixerConfig(mediaDescription));
				// Media failures here and below are only logged. The method still returns 1 and
				// posts event 3.
				if (iret != 1) {
					logger.error("media startAudio error [" + iret + "]");
				}
			} catch (RemoteException ex) {
				logger.error("media startAudio error ["
						+ ex.getMessage() + "]");
			}

			TrackInfo pi = new TrackInfo();

			pi.index = randomSource().nextInt();
			// Pre-increment, so the first connect sends 1 and each later connect or switch adds
			// one.
			pi.channels = ++sequenceNumber;
			pi.sampleRate = callState.micMute;
			pi.codec = audioRecvIp;
			pi.bitrate = localPort;
			pi.frameSize = randomSource().nextInt();

			// RTP payload type of the negotiated codec
			String codecName = mediaDescription.audio.getCodecName();
			if (codecName.equals("PCMA")) {
				pi.gain = 8;
			} else if (codecName.equals("PCMU")) {
				pi.gain = 0;
			} else if (codecName.equals("G722")) {
				pi.gain = 9;
			} else if (codecName.equals("G729")) {
				pi.gain = 18;
			} else {
				// With an unknown codec, gain is left as TrackInfo holds it and setConfig is still
				// called.
				logger.error("unknown codec[" + codecName + "] error");
			}

			pi.offset = mediaDescription.audio.getPtime();
			pi.duration = 0;
			pi.timeout = payloadType;

			try {
				logger.info("media sendAudio [" + pi.index + "]["
						+ pi.channels + "][" + pi.sampleRate + "]["
						+ pi.codec + "][" + pi.bitrate + "][" + pi.frameSize
						+ "][" + pi.gain + "][" + pi.offset + "][" + pi.duration
						+ "][" + pi.timeout + "]");
				int iret = mediaController.sendAudio(pi);
				if (iret != 1) {
					logger.error("media sendAudio error [" + iret + "]");
				}
			} catch (RemoteException ex) {
				logger.error("media sendAudio error ["
						+ ex.getMessage() + "]");
			}

			int device = callState.audioDevice;

			int newDevice = changeAudioDevice(device,
					callContext.configData.dialMode == 2 ? true : false);

			// flagT is written only when the device actually changes. setVolume always uses the
			// current value.
			if (newDevice != device) {
				synchronized (stateLock) {
					logger.trace("change audio device[" + newDevice + "]");

					callState.audioDevice = newDevice;
				}
			}

			setVolume(callState.audioDevice);

			if (callState.recordingState == 1) {
				// recordState 0 starts a new recording and 2 resumes with index 3. With 1 nothing
				// is sent, since recording is already running.
				if (recordState == 0) {

					String _sn = buildRecordingFileName();

					try {
						logger.info("media startRec[" + _sn + "]");

						int iret = mediaController.selectSource(_sn);
						if (iret == 1) {

							recordState = 1;

							synchronized (stateLock) {
								logger.trace("change telState rec start");

								callState.recordingState = 1;
							}
						} else {
							logger.error("media startRec error ["
									+ iret + "]");
						}
					} catch (RemoteException ex) {
						logger.error("media startRec error [" + ex.getMessage() + "]");
					}

				} else if (recordState == 2) {
					try {
						logger.info("media restartRec[3]");

						int iret = mediaController.getIndex(3);
						if (iret == 1) {

							recordState = 1;

							synchronized (stateLock) {
								logger.trace("change telState rec start");
								callState.recordingState = 1;
							}
						} else {
							logger.error("media startRec error ["
									+ iret + "]");
						}
					} catch (RemoteException ex) {
						logger.error("media restartRec error [" + ex.getMessage() + "]");
					}
				}
			}

			if (callContext.loginProfile.audioSettings.incoming == 1) {
				notifier.showNotification(1, 2, 5,
						callState.peerNumber,
						callState.historyName,
						0, true);
			}

			postTelStateEvent(3);

			return 1;
		}

		public int switchAudio(CallInfo call, MediaDescription2 mediaDescription) {
			// The state is read before it is overwritten with 15, so the teardown below knows
			// whether the previous state was 14 or 13.
			int mode = callState.callStatus;
			if (!isLoggedIn()) {
				logger.error(describeLoginError());

				return 0;
			}

			int state = callState.callStatus;
			if (state != 14 && state != 13) {
				logger.error("call states["
						+ callState.callStatus + "] error");

				return 0;
			}

			boolean isRingReset = false;
			// If audio is already running with the same codec info, media is not restarted. Only
			// the state, notification and event change, and callActive is kept.
			if(audioStarted && !isCodecInfoChanged(mediaDescription)) {
				logger.trace("No reset. CodecInfo is not change");
				isRingReset = true;
			}
			synchronized (stateLock) {
				logger.trace("change telState call connect");
				callState.callStatus = 15;
				callInfo.endTime = 0L;
				holdStartTime = 0L;
				if(!isRingReset){
					callActive = false;
				}
			}

			if (!isRingReset) {

				// Previous state 14 either stops tone 4, when no audio is running, or stops the
				// running audio and resets the route. Previous state 13 stops tone 1. Both happen
				// before the new channel is set.
				if (mode == 14) {
					if (!audioStarted) {
						ToneController.stopTone(4, mediaController, logger);
					} else {
						try {
							logger.info("media stopAudio");
							int iret = mediaController.getRepeatMode();
							if (iret != 1) {
								logger.error("media stopAudio error [" + iret + "]");
							}
						} catch (RemoteException ex) {
							logger.error("media stopAudio error ["
									+ ex.getMessage() + "]");
						}

						rescueAudioRoute();
						callInfo.priority = 0;
					}
				} else if (mode == 13) {
					ToneController.stopTone(1, mediaController, logger);
				}

				synchronized (stateLock) {
					audioPending = false;
					flagYa = false;

					applySipInfo(mediaDescription);
				}

				setAudioPort();

				try {
					logger.info("media startAudio");

					int iret = mediaController.startAudio(buildMixerConfig(mediaDescription));
					if (iret != 1) {
						logger.error("media startAudio error [" + iret + "]");
					}
				} catch (RemoteException ex) {
					logger.error("media startAudio error ["
							+ ex.getMessage() + "]");
				}

				TrackInfo pi = new TrackInfo();

				pi.index = randomSource().nextInt();
				pi.channels = ++sequenceNumber;
				pi.sampleRate = callState.micMute;
				pi.codec = audioRecvIp;
				pi.bitrate = localPort;
				pi.frameSize = randomSource().nextInt();

				// RTP payload type of the negotiated codec
				String codecName = mediaDescription.audio.getCodecName();
				if (codecName.equals("PCMA")) {
					pi.gain = 8;
				} else if (codecName.equals("PCMU")) {
					pi.gain = 0;
				} else if (codecName.equals("G722")) {
					pi.gain = 9;
				} else if (codecName.equals("G729")) {
					pi.gain = 18;
				} else {
					logger.error("unknown codec[" + codecName + "] error");
				}

				pi.offset = mediaDescription.audio.getPtime();
				pi.duration = 0;
				pi.timeout = payloadType;

				try {
					logger.info("media sendAudio ["
							+ pi.index + "][" + pi.channels + "]["
							+ pi.sampleRate + "][" + pi.codec + "]["
							+ pi.bitrate + "][" + pi.frameSize + "]["
							+ pi.gain + "][" + pi.offset + "]["
							+ pi.duration + "][" + pi.timeout + "]");
					int iret = mediaController.sendAudio(pi);
					if (iret != 1) {
						logger.error("media sendAudio error ["
								+ iret + "]");
					}
				} catch (RemoteException ex) {
					logger.error("media sendAudio error ["
							+ ex.getMessage() + "]");
				}

				int device = callState.audioDevice;

				int newDevice = changeAudioDevice(device,
						callContext.configData.dialMode == 2 ? true : false);

				if (newDevice != device) {
					synchronized (stateLock) {
						logger.info("change audio device[" + newDevice + "]");

						callState.audioDevice = newDevice;
					}
				}

				setVolume(callState.audioDevice);

				if (callState.recordingState == 1) {
					if (recordState == 0) {

						String _sn = buildRecordingFileName();

						try {
							logger.info("media startRec[" + _sn + "]");

							int iret = mediaController.selectSource(_sn);
							if (iret == 1) {

								recordState = 1;

								synchronized (stateLock) {
									logger.trace("change telState rec start");
									callState.recordingState = 1;
								}
							} else {
								logger.error("media startRec error ["
										+ iret + "]");
							}
						} catch (RemoteException ex) {
							logger.error("media startRec error ["
									+ ex.getMessage() + "]");
						}

					} else if (recordState == 2) {
						try {
							logger.info("media restartRec[4]");

							// Same as in connectAudio, but resuming uses index 4.
							int iret = mediaController.getIndex(4);
							if (iret == 1) {

								recordState = 1;

								synchronized (stateLock) {
									logger.trace("change telState rec start");
									callState.recordingState = 1;
								}
							} else {
								logger.error("media startRec error ["
										+ iret + "]");
							}
						} catch (RemoteException ex) {
							logger.error("media restartRec error ["
									+ ex.getMessage() + "]");
						}
					}
				}
			}

			if (callContext.loginProfile.audioSettings.incoming == 1) {
				notifier.showNotification(1, 2, 15,
						callState.peerNumber,
						callState.historyName,
						0, true);
			}

			postTelStateEvent(3);

			return 1;
		}

		public void notifyMWI2(int modeName) {
			logger.trace("notifyMWI() Start.");

			if (!isLoggedIn()) {
				logger.error(describeLoginError());

				return;
			}
			if (MainControllerInfo.ConnectionFlags.defaultLevel == modeName) {
				boolean _flag;
				long now = SystemClock.elapsedRealtime();
				// Debounce: a WAITING notice within 1000 ms of the last accepted one is dropped.
				// lastEventTime moves only on acceptance, so notices at 0, 900 and 1800 ms sound
				// at 0 and 1800.
				if ((now - lastEventTime) < 1000L) {
					logger.info("not notified. short time("
							+ (now - lastEventTime) + ")");
					_flag = false;
				} else {
					lastEventTime = now;
					_flag = true;
				}

				if (_flag == true) {
					int state = callState.callStatus;
					if (state == 0 || state == 19) {
						if (threeGCallState == 0) {

							if (callState.callStatus == 0) {
								describeLoginError();
							}

							// Pending clear timers are interrupted, which makes them return
							// without enqueuing, so a stale expiry cannot end the new ringtone
							// early.
							if (delayedClearThread != null) {
								delayedClearThread.interrupt();

								delayedClearThread = null;
							}
							if (actionTimer != null) {
								actionTimer.interrupt();

								actionTimer = null;
							}

							ringtonePlayer.stopRingtone();

							RingtoneInfo[] ringtones = callContext.loginProfile.ringtones;
							// Ringtone entry 5 drives this alert, so the ringtones array must have
							// at least six entries.
							int iRing = ringtones[5].startVolume;
							String distPath = ringtones[5].ringtoneUri;

							boolean looping = true;
							// Length code 0 plays once, and the player's returned delay is kept if
							// positive. Otherwise the switch below maps the code to milliseconds,
							// e.g. 4 gives 7000. Codes 2, 0 with no delay, and unknown codes all
							// give 3000.
							if (iRing == 0) {
								looping = false;
							}

							int delay = ringtonePlayer.playRingtoneForDuration(distPath,
									looping, true);
							// ring length setting to timer duration
							if (looping || delay <= 0) {
								switch (iRing) {
								case 1:
									delay = 1000;
									break;
								case 3:
									delay = 5000;
									break;
								case 4:
									delay = 7000;
									break;
								case 5:
									delay = 10000;
									break;
								case 6:
									delay = 15000;
									break;
								case 7:
									delay = 20000;
									break;
								case 8:
									delay = 25000;
									break;
								case 9:
									delay = 30000;
									break;
								default:
									delay = 3000;
									break;
								}
							}

							callWaiting = true;

							// When this timer expires it nulls actionTimer and enqueues status
							// 3102. It must be created after the old one is cancelled above.
							actionTimer = new DelayedGClearThread();
							actionTimer.delayMs = delay;
							actionTimer.start();

							// Vibration runs when retryLimit is 1, or when it is 2 and entry 5 has
							// vibrate set to 1. Any other retryLimit never vibrates.
							if (retryLimit != 1
									&& (retryLimit != 2 || callContext.loginProfile.ringtones[5].fadeIn != 1)) {
								logger.info("not start vibration (mode)");
							} else {
								vibrator.startPattern(callContext.loginProfile.ringtones[5].loop);
							}

							notifier.showNotification(-1, 2,
									0, "", "",
									callContext.loginProfile.ringtones[5].repeat, false);

						} else {
							logger.info("not play ringtone");
						}
					} else {
						logger.info("not play ringtone");
					}
				}

			} else {
				stopVmRingtone();
			}
			// voiceMailStatus is recorded for every logged-in notice, including ones debounced or not rung
			// above.
			synchronized (stateLock) {
				callState.voiceMailStatus = modeName;
			}

			if (callContext.loginProfile.audioSettings.vm == 1) {
				if (MainControllerInfo.ConnectionFlags.defaultLevel == modeName) {

					notifier.showVmNotification();

					if (callContext.loginProfile.audioSettings.vmBackground == 1) {
						int state = callState.callStatus;
						if (state == 0 || state == 19) {
							if (threeGCallState == 0) {

								try {
									String className = callContext.loginProfile.audioSettings.vmActivityClass;
									// The package is the class name up to its last dot, e.g.
									// "a.b.C" gives "a.b". A name without a dot throws here, and
									// the catch below logs it and skips the launch.
									String spname = className
											.substring(0, className.lastIndexOf("."));
									Intent ai = new Intent();
									ai.setClassName(
											spname,
											className);
									ai.setAction(Intent.ACTION_VIEW);
									ai.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									logger.trace("show VM Activity["
											+ spname + "]["
											+ className
											+ "]");
									mainController.startActivity(ai);
								} catch (Exception ex) {
									logger.error("im startActivity error", ex);
								}
							}
						}
					}
				} else {
					notifier.cancelVmNotification();
				}
			}

			postTelStateEvent(22);
		}
    }
}
