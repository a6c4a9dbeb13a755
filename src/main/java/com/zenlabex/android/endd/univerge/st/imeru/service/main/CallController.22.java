package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.media.ToneGenerator;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;
import android.view.WindowManager;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.IMediaController;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.PhsController2;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.CallInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipController;
import java.util.LinkedList;
import java.util.Timer;

public class CallController {
    public static int RETRY_NONE_TIMEOUT = -1;
    public static int DEFAULT_WAIT_MS = 1000;

    // parent
    MainController mainController = null;
    CallController parentController = null;

    // controllers
    ProfileManager callContext = null;
    CallHistoryManager callRouter = null;
    ImManager historyStore = null;
    MainNotificationManager notifier = null;
    ISipController sipController = null;
    IMediaController mediaController = null;
    PhsController2 phsController = null;
    public VibrationManager vibrator = null;
    public RingtoneController ringtonePlayer = null;
    public DeviceManager audioRouter = null;
    public ToneGenerator toneGenerator = null;

    // logger
    Logger logger = Logger.getInstance("MainController");

    Timer retryTimer = null;

    // controller state
    public ControllerState2 callState = null;
    public TimeInfo callInfo = null;

    Object stateLock = null;
    CStateResetThread callEndThread = null;

    boolean connected = false;
    long lastEventTime = 0L;

    int threeGCallState = 0;

    int retryLimit = 2;

    boolean audioRouted = false;

    int retryCount2 = 0;
    boolean loggedIn = false;
    Object lock = new Object();

    ControllerState networkState = new ControllerState();

    boolean wifiConnected = false;

    class WifiRetryThread extends Thread {
        public int timeoutMs = 60 * 1000;

        @Override
        public void run() {
            super.run();

            // -1 skips the wait. An interrupted sleep is only logged, so the Wi-Fi reconnect still
            // runs.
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

    class ReloginTimer extends Thread {
        public int reloginDelayMs = 60 * 1000;
        public int reloginReason = 0;

        @Override
        public void run() {
            super.run();

            // As with the Wi-Fi retry, -1 fires immediately and an interrupt does not cancel the
            // relogin event.
            if (-1 != reloginDelayMs) {
                try {
                    Thread.sleep(reloginDelayMs);
                } catch (InterruptedException e) {
                    logger.error("sleep error [" + e.getMessage() + "]");
                }
            }

            logger.trace("_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/ [Relogin Timer Expired.] _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/");

            CallConfig event = new CallConfig();
            // Status 1006 carries reloginReason in mode so the queue consumer can tell why relogin
            // was triggered.
            event.status = 1006;
            event.mode = reloginReason;

            enqueueEvent(event);

            OutOfRangeVibrationManager manager = vibrationManager;
            if (null != manager && manager.isRunning()) {
                logger.trace("[STOP] VibrationManagerForOutOfRange");
                vibrationManager.stopThread();
            }
        }
    }

    private class DeviceChangeThread extends Thread {
        public int intervalMs = 1000;
        public int maxCount = 5;
        public int eventCode = 2405;

        @Override
        public void run() {
            super.run();

            logger.info("DeviceChangeThread start");
            int count = 0;
            // Posts maxCount events at intervalMs spacing with mode 1..maxCount; the defaults give
            // five events, one second apart, with modes 1 to 5.
            while (count < maxCount) {
                try {
                    Thread.sleep(intervalMs);
                } catch (InterruptedException e) {
                    // Interruption ends the loop early and skips clearing deviceChangeThread.
                    logger.info("DeviceChangeThread end. sleep interrupted");
                    return;
                }

                CallConfig event = new CallConfig();
                event.status = eventCode;
                event.mode = ++count;

                enqueueEvent(event);
            }

            deviceChangeThread = null;

            logger.info("DeviceChangeThread end");
        }
    }

    private class ActionTimerThread extends Thread {
        public int delayMs = 3000;

        @Override
        public void run() {
            super.run();

            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                logger.info("sleep error [" + e.getMessage() + "]");
                return;
            }

            // The field is cleared before posting, so the handler for 3102 sees no pending timer.
            actionTimer = null;

            CallConfig event = new CallConfig();
            event.status = 3102;

            enqueueEvent(event);
        }
    }

    private class DelayedClearThread extends Thread {
        public int delayMs = 3000;

        @Override
        public void run() {
            super.run();

            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                logger.info("sleep error [" + e.getMessage() + "]");
                return;
            }

            delayedClearThread = null;

            CallConfig event = new CallConfig();
            event.status = 3002;

            enqueueEvent(event);
        }
    }

    public int audioPort = 0;

    public int mediaOption = 0;
    public String callId = "";
    public String activationCode = "";
    public String callerName = "";
    public long callStartTime = 0L;
    public boolean audioStarted = false;
    public boolean outgoing = false;
    public int callType = 0;

    public boolean audioInitialized = false;
    public boolean holdRequested = false;
    public int recordState = 0;
    public boolean audioPending = false;
    public boolean audioMuted = false;
    /**
     * 96 is the first dynamic RTP payload type number.
     */
    public int payloadType = 96;
    public boolean callActive = false;

    public long sessionVersion = -1L;
    /**
     * Starting at RETRY_NONE_TIMEOUT makes the first reconnect always restart the media.
     */
    public int serviceType = CallController.RETRY_NONE_TIMEOUT;
    public int audioRecvPort = 0;

    Thread retryThread = null;

    LinkedList<StateHolder> eventQueue2 = null;
    Object queueLock = null;
    Object callStateLock = null;

    boolean initialized = false;

    class CallActionHandler extends Thread {
        boolean running = false;
        boolean answerFlag = false;
        Handler handler = new Handler();
        WindowManager windowManager = null;
        View overlayView = null;

        public int incomingCallReconnect(CallInfo callInfo) {
            logger.trace("incommingCallReconnect Start. O Line[" + callInfo.startTime + "]");

            int status = 0;

            String sessionId = callInfo.getCallId();
            // The session check runs before the login check, so a mismatched call is dropped,
            // returning 1, even while logged out. holdState 5 compares against callId and 15
            // against activationCode.
            if (callState.holdState == 5) {
                if (!callId.equals(sessionId)) {
                    logger.info("sip dropCall[" + sessionId + "], because SessionID is not match [" + callId + "] != [" + sessionId + "]");

                    dropSipCall(sessionId);

                    return 1;
                }
            } else if (callState.holdState == 15) {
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

            if ((5 != callState.holdState)
                    && (15 != callState.holdState)) {

                logger.error("call states["
                        + callState.holdState
                        + "] error");

                return 0;
            }

            // the media is restarted only when the O line has changed
            boolean oLineChanged = false;
            // Media restarts when serviceType is still RETRY_NONE_TIMEOUT (-1). Any value other
            // than DEFAULT_WAIT_MS (1000) means no restart. With 1000, an equal, non -1 version
            // skips the restart: sessionVersion 7 with startTime 7 keeps the media, while 8 or -1
            // restarts it.
            if (RETRY_NONE_TIMEOUT != serviceType) {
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
                if ((callState.pollInterval == 1)
                        && (recordState == 1)) {

                    try {
                        logger.info("media stopRec[2]");
                        int response = mediaController.getTrackType(2);
                        if (response == 1) {
                            recordState = 2;

                            synchronized (stateLock) {
                                logger.trace("change telState rec pause");
                                callState.pollInterval = 2;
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

                resetAudioRoute();

                CallController.this.callInfo.priority = 0;

                synchronized (stateLock) {
                    recordState = 0;
                    audioPending = false;
                    audioMuted = false;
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

            int tOptions = mediaOption;

            // Must pick the same stored id that the session check above compared against: callId
            // for holdState 5, activationCode for 15.
            String sipCallId =
                    (callState.holdState == 5) ?
                            callId :
                            (callState.holdState == 15) ?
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

        int phsStatusReport(SettingsCallSettings settingsCallSettings) {
            logger.trace("phsP2sPhsStatusReport Start.");

            callContext.setPhsStatus(settingsCallSettings.phsState, settingsCallSettings.fieldStrength, settingsCallSettings.antennaLevel);
            callContext.setPhsErrorStatus(settingsCallSettings.errorStatus);

            StateHolder holder = new StateHolder();
            holder.type = 1001;
            try {
                // A clone is queued so the consumer sees the state as of this report, unaffected
                // by later changes to callState.
                holder.state = callState.clone();
                holder.state.notifyType = 20;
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

            TerminalSettings settings = callContext.settings;
            // Priority 3 suppresses the notification. Otherwise it shows when idle, or when the
            // current call is not a PHS call (callKind 2).
            if (settings != null && 3 != settings.callSettings.callPriority) {
                ControllerState2 state = callState;
                if (state.holdState == 0) {
                    notifier.showNotification(2, 2, 0, "", "", 0, false);
                } else if (2 != state.callKind) {
                    notifier.showNotification(2, 2, 0, "", "", 0, false);
                }
            }

            return 1;
        }

        public int callPickup(String number, int callFlag, int requestedType) {
            logger.trace("callPickup [" + number + "] [" + callFlag + "] [" + requestedType + "]");

            if (!isLoggedIn()) {
                logger.error(describeLoginError());
                reportError(-2147469310);
                return 0;
            }

            if (callState.holdState != 0) {
                logger.error("call states[" + callState.holdState + "] error");
                reportError(-2147469309);
                return 0;
            }

            if (threeGCallState != 0) {
                logger.error("3G call states error [" + threeGCallState + "]");
                reportError(-2147469307);
                return 0;
            }

            String code = callContext.settings.accessCode;
            String accessCode;
            // A missing access code is reported, but dialing continues with an empty prefix
            // instead of aborting.
            if (code != null && code.length() != 0) {
                accessCode = callContext.settings.accessCode;
            } else {
                logger.error("access code error");
                reportError(-2147469308);
                accessCode = "";
            }

            String dialNumber;
            try {
                // If normalizing the number throws, the raw number is dialed with the prefix.
                dialNumber = accessCode + DialNumbers.getDialNumber2(number);
            } catch (Exception e) {
                logger.error("getDialNumber2 error [" + e.getMessage() + "]");
                dialNumber = accessCode + number;
            }

            SettingsCallSettings phsStatus = callContext.getPhsStatus();
            int fieldStrength;
            int errorStatus;
            // Without PHS status, fieldStrength 0 makes every PHS condition below false.
            if (phsStatus != null) {
                fieldStrength = phsStatus.fieldStrength;
                errorStatus = phsStatus.errorStatus;
            } else {
                errorStatus = 0;
                fieldStrength = 0;
            }

            // Flag 0 lets callPriority choose. 2 is PHS only. 0 prefers PHS when phsState is 1
            // with signal and no error. 1 prefers SIP and uses PHS only if wifiState is not 2.
            // Otherwise it falls through to the check below.
            if (callFlag == 0) {
                logger.trace("\u767a\u4fe1\u30d5\u30e9\u30b0 Default");
                int priority = callContext.settings.callSettings.callPriority;
                if (2 == priority) {
                    logger.trace("PHS\u306e\u307f PHS\u767a\u4fe1");
                    return makePhsCall(dialNumber, callFlag, requestedType);
                }
                if (priority == 0) {
                    if (1 == callState.phsState && fieldStrength > 0 && errorStatus == 0) {
                        logger.trace("PHS\u512a\u5148 PHS\u767a\u4fe1");
                        return makePhsCall(dialNumber, callFlag, requestedType);
                    }
                    logger.trace("PHS\u512a\u5148 PHS\u570f\u5916");
                } else if (1 == priority) {
                    ControllerState2 state = callState;
                    if (2 != state.wifiState && 1 == state.phsState && fieldStrength > 0 && errorStatus == 0) {
                        logger.trace("SIP\u512a\u5148 PHS\u767a\u4fe1");
                        return makePhsCall(dialNumber, callFlag, requestedType);
                    }
                    logger.trace("SIP\u512a\u5148 SIP\u570f\u5916");
                }
            }

            // && binds tighter than ||, so the SIP path runs when neither callFlag nor callKind is
            // 2, or when PHS has no signal or reports an error. PHS is reached only for flag or
            // kind 2 with fieldStrength > 0 and errorStatus 0; a null status always means SIP.
            if (2 != callFlag && 2 != callState.callKind || fieldStrength <= 0 || errorStatus != 0) {
                if (!isCallReady()) {
                    logger.error(describeLoginError());
                    reportError(-2147482367);
                    return 0;
                }

                int profileId = callContext.profileId;
                // History is written before the attempt and deleted again on every failure path
                // that follows, so a failed dial leaves no entry.
                CallHistoryEntry history = callRouter.addHistory(profileId, 1, 1, dialNumber, 3, "", "");
                synchronized (stateLock) {
                    logger.trace("change telState call outgoing start wait");
                    callState.holdState = 1;
                    callState.dialNumber = dialNumber;
                    callState.remoteName = "";
                    callState.remoteNumber = "";
                    callState.subState = 0;
                    callState.callKind = 1;
                    audioStarted = false;
                    outgoing = true;
                    callType = requestedType;
                    audioInitialized = false;
                    holdRequested = false;
                    if (history != null) {
                        logger.trace("change telState call history [" + history.id + "][" + history.name + "][" + history.number + "]");
                        callState.historyId = history.id;
                        callState.historyName = history.name;
                        callState.historyNumber = history.number;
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
                        callState.holdState = 0;
                        callState.dialNumber = "";
                        callState.remoteName = "";
                        callState.remoteNumber = "";
                        callState.callKind = -1;
                        callState.historyId = 0;
                        callState.historyName = "";
                        callState.historyNumber = "";
                        CallController.this.callInfo.startTime = 0L;
                        CallController.this.callInfo.displayName = "";
                        callStartTime = 0L;
                    }
                    callRouter.deleteHistory(profileId, historyId);
                    notifyFailure(3, -2147469306);
                    releaseAudioPort();
                    return 0;
                }

                boolean twoCodes;
                if (callState.mediaMode == 0) {
                    twoCodes = true;
                } else {
                    twoCodes = false;
                }

                int remotePort = audioPort;
                int tOptions = mediaOption;
                String[] sessionIds = {""};
                try {
                    logger.info("sip makeCall[" + dialNumber + "][" + twoCodes + "][" + remotePort + "][" + tOptions + "]");
                    int response = sipController.makeCall(dialNumber, twoCodes, remotePort, tOptions, sessionIds);
                    if (response != 0) {
                        logger.error("sip makeCall error [" + response + "]");
                        // Same ordering as the audio-port failure: capture historyId, reset to
                        // idle, delete history, report, then release the port.
                        int historyId = callState.historyId;
                        synchronized (stateLock) {
                            logger.trace("change telState call idle");
                            callState.holdState = 0;
                            callState.dialNumber = "";
                            callState.remoteName = "";
                            callState.remoteNumber = "";
                            callState.callKind = -1;
                            callState.historyId = 0;
                            callState.historyName = "";
                            callState.historyNumber = "";
                            CallController.this.callInfo.startTime = 0L;
                            CallController.this.callInfo.displayName = "";
                            callStartTime = 0L;
                        }
                        callRouter.deleteHistory(profileId, historyId);
                        notifyFailure(3, -2147469311);
                        releaseAudioPort();
                        return 0;
                    }
                } catch (RemoteException e) {
                    logger.error("sip makeCall error [" + e.getMessage() + "]");
                }

                // makeCall fills sessionIds[0] as an out-parameter; that id is what answer and
                // reconnect later match against.
                callId = sessionIds[0];
                audioRouter.refresh();
                audioRouted = audioRouter.isAudioRouted();
                refreshAudioState();
                applyNetworkSetting(networkState.setting);
                applyAudioRoute(audioRouted);

                TerminalSettings settings = callContext.settings;
                // The sensor starts if either accelerometer mode or level is non-zero.
                if (settings.accelerometerMode == 0 && settings.accelerometerLevel == 0) {
                    logger.info("Accelerometer sensor doesn't start.");
                } else {
                    audioRouter.startSensor(false);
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
                reportError(-2147481343);
                return 0;
            }

            ControllerState2 state = callState;
            // PHS calls are handed off before the holdState check, so they never need holdState 3.
            if (state.callKind == 2) {
                return answerPhsCall();
            }

            if (state.holdState != 3) {
                logger.error("call states error [" + callState.holdState + "]");
                reportError(-2147481343);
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
                callState.holdState = 4;
            }

            setAudioMode(3);

            if (callState.mediaMode == 0) {
                twoCodes = true;
            }

            int remotePort = audioPort;
            int tOptions = mediaOption;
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
                        callState.holdState = 3;
                    }
                    notifyFailure(3, -2147481342);
                }
            } catch (RemoteException e) {
                logger.error("sip answerCall error [" + e.getMessage() + "]");
            }

            callActive = true;
            return 1;
        }
    }
}
