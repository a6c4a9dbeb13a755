package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.media.ToneGenerator;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Process;
import android.view.WindowManager;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.ResultCodes;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.MediaStateInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.PhsController2;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.message.ConnectInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipController;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

public class CallController {

    MainController mainController = null;
    CallController parentController = null;

    ImManager historyStore = null;

    MainNotificationManager notifier = null;

    ISipController sipController = null;
    PhsController2 phsController = null;

    public VibrationManager vibrator = null;
    public OutOfRangeVibrationManager vibrationManager = null;
    public BluetoothOutOfRangeVibrationManager networkMonitor = null;

    public RingtoneController ringtonePlayer = null;

    public DeviceManager audioRouter = null;

    public ToneGenerator toneGenerator = null;

    private PowerManager.WakeLock wakeLock;

    /** for debug*/
    Logger logger = Logger.getInstance("MainController");

    Timer retryTimer = null;
    /**
     * Milliseconds; 20000 is 20 s.
     */
    int retryIntervalMs2 = 20000;

    Timer reloginTimer = null;

    /**
     * Both timeouts are in milliseconds, 20 s each.
     */
    int connectTimeoutMs = 20000;
    int timeoutMs = 20000;

    public ControllerState2 callState = null;
    public TimeInfo callInfo = null;
    Object stateLock = null;
    MediaStateInfo[] mediaSessions = null;
    CStateResetThread callEndThread = null;
    DelayedDClearThread delayedClearThread = null;
    boolean connected = false;
    long lastEventTime = 0;
    DelayedGClearThread actionTimer = null;

    boolean callWaiting = false;
    int threeGCallState = 0;
    boolean speakerOn = false;

    /**
     * Public, static and not final, so any code can change it, and the change applies to every
     * instance.
     */
    public static int unsetValue = -1;

    int retryLimit = 2;

    boolean audioRouted = false;

    boolean loggedIn = false;

    String statusText = "";

    private int retryPhase = 1;
    int reloginCount = 0;

    boolean audioReady = false;
    boolean flagV = false;

    ControllerState networkState = new ControllerState();

    int counter = 0;
    boolean callPending = false;

    public String localAddress = "";
    public int sipPort = 0;
    public int audioPort = 0;
    public int audioPortRtcp = 0;
    public int callFlagB = 0;
    public int lastErrorCode = 0;
    public String connectedSsid = null;
    public String accountId = null;
    public String callId = "";

    public int audioRecvPort = 0;

    /** set to stop the event queue thread */
    boolean audioRunning = false;

    /**
     * Guarded by statesLock. CallActionHandler sets it to null when it stops.
     */
    LinkedList<CallConfig> eventQueue = null;
    LinkedList<Integer> handoverEventQueue = null;

    Object statesLock = null;


    class WifiRetryThread extends Thread {
        /**
         * Milliseconds before the reconnect; -1 means no wait.
         */
        public int timeoutMs = 60000;

        @Override
        public void run() {
            super.run();
            int timeout = timeoutMs;
            // A timeout of -1 skips the sleep, so the reconnect runs at once.
            if (-1 != timeout) {
                try {
                    // An interrupt only shortens the wait: it is logged and the reconnect still
                    // runs, unlike the reset threads, which return on interrupt.
                    Thread.sleep(timeout);
                } catch (InterruptedException e) {
                    logger.error("sleep error [" + e.getMessage() + "]");
                }
            }
            logger.trace("_/_/_/_/_/_/_/_/_/_/_/_/_/ [Retry Wi-Fi Connect Timer Expired.] _/_/_/_/_/_/_/_/_/_/_/_/_/");
            // releaseWakeLock runs only when connectWifi returns normally. If connectWifi throws,
            // the exception is logged and the wake lock is not released here.
            try {
                connectWifi();
                releaseWakeLock();
            } catch (Exception e) {
                logger.error("Exception:", e);
            }
        }
    }

    /**
     * Waits reloginDelayMs, then queues a relogin event and stops the out-of-range vibration if it
     * is running.
     */
    class ReloginTimer extends Thread {
        /**
         * relogin delay ms
         */
        public int reloginDelayMs = 60000;
        /**
         * relogin called type
         */
        public int reloginReason = 0;

        @Override
        public void run() {
            super.run();
            int delay = reloginDelayMs;
            // A delay of -1 skips the sleep and posts the relogin event at once. An interrupt is
            // logged and the event is still posted.
            if (-1 != delay) {
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    logger.error("sleep error [" + e.getMessage() + "]");
                }
            }
            logger.trace("_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/ [Relogin Timer Expired.] _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/");
            // The relogin runs on the queue thread, not here. 1006 is dispatched there as
            // login(reloginReason, true).
            CallConfig config = new CallConfig();
            config.status = 1006;
            config.mode = reloginReason;
            enqueueEvent(config);

            // The field is copied to a local so that the null check and isRunning() test the same
            // object.
            OutOfRangeVibrationManager vibration = vibrationManager;
            if (null != vibration &&
                    vibration.isRunning()) {
                logger.trace("[STOP] VibrationManagerForOutOfRange");
                vibrationManager.stopThread();
            }
        }
    }

    /**
     * Posts the device change event a number of times, once per interval
     */
    private class DeviceChangeThread extends Thread {
        /**
         * Milliseconds slept before each post, including the first.
         */
        public int intervalMs = 1000;
        public int repeatCount = 5;
        public int eventCode = 2405;

        @Override
        public void run() {
            super.run();
            logger.info("DeviceChangeThread start");
            int count = 0;
            while (count < repeatCount) {
                try {
                    Thread.sleep(intervalMs);
                } catch (InterruptedException e) {
                    // An interrupt stops the remaining posts and returns without clearing
                    // deviceChangeThread; only a run that finishes every repeat clears it.
                    logger.info("DeviceChangeThread end. sleep interrupted");
                    return;
                }
                CallConfig config = new CallConfig();
                config.status = eventCode;
                count++;
                // mode is 1 based: the first post carries 1 and the last carries repeatCount.
                config.mode = count;
                enqueueEvent(config);
            }
            deviceChangeThread = null;
            logger.info("DeviceChangeThread end");
        }
    }

    /**
     * After delayMs with no interrupt, posts 2096, which the queue handles as endCall2(true).
     * Interrupting it during the sleep cancels the post.
     */
    private class CStateResetThread extends Thread {
        /**
         * Milliseconds; 5000 is 5 s.
         */
        public int delayMs = 5000;

        @Override
        public void run() {
            super.run();

            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                logger.info("sleep error [" + e.getMessage() + "]");
                // Returning here leaves callEndThread pointing at this thread and posts nothing.
                return;
            }

            // The reference is cleared before the event is posted, so by the time 2096 is
            // dispatched callEndThread no longer points at this thread.
            callEndThread = null;

            CallConfig config = new CallConfig();
            config.status = 2096;
            enqueueEvent(config);
        }
    }

    /**
     * After delayMs with no interrupt, posts 3102, which the queue handles as stopVmRingtone().
     * Interrupting it during the sleep cancels the post.
     */
    private class DelayedGClearThread extends Thread {
        /**
         * delay timer
         */
        public int delayMs = 3000;

        @Override
        public void run() {
            super.run();

            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                logger.info("sleep error [" + e.getMessage() + "]");
                // An interrupt cancels the post; actionTimer keeps pointing at this thread.
                return;
            }

            // Cleared before posting, as in CStateResetThread. Returning on interrupt leaves
            // actionTimer set.
            actionTimer = null;

            CallConfig config = new CallConfig();
            config.status = 3102;
            enqueueEvent(config);
        }
    }

    /**
     * Takes the queued events one after another and dispatches each by its event code.
     */
    class CallActionHandler extends Thread {
        boolean running = false;
        Handler handler = new Handler();
        WindowManager windowManager = null;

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
                            placeCall(config.title, config.code, config.level);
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
                            stopAlerts(config.number);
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
                            reconnectAudio(config.account, config.session);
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
                            startAudioRoute();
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
                            answerIncomingCall(config.peer);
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
                            releaseHoldCall();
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
                            handleRequestEvent();
                        }
                        break;

                        case 2202: {
                            handleResultEvent();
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
                            changeAudioDevice(config.mode);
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
                            onProximityChanged(config.active);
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
                            disableImReceive();
                        }
                        break;

                        case 3102: {
                            stopVmRingtone();
                        }
                        break;

                        case 3121: {
                            connectWifi();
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
                            handleLoginError();
                        }
                        break;

                        case 6027: {
                            dropSipCall(config.number);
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
                            queryStateCode();
                        }
                        break;

                        case 6032: {
                            // The cast is unchecked: only the List type is verified, and a wrong
                            // element type fails later, where an element is read.
                            handleMissedIncomingCalls((List<ConnectInfo>) config.payload);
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
                            logPhsTestInfo(config.text);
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
                            phsConnect(config.tag);
                        }
                        break;

                        case 6051: {
                            reScanBluetooth(config.active);
                        }
                        break;

                        case 6052: {
                            resetPhsState();
                        }
                        break;

                        case 6053: {
                            releasePhsResources();
                        }
                        break;

                        case 6054: {
                            phsLogin();
                        }
                        break;

                        case 6055: {
                            phsReLogin(config.tag);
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
    }
}
