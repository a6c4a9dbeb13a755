package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.IMediaController;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.PhsController2;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipController;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;

public class CallController {

    /**
     * As an int, 0xffffffff is -1.
     */
    public static int unsetValue = 0xffffffff;

    MainController mainController = null;
    CallController parentController = null;
    ProfileManager callContext = null;
    HistoryManager historyStore = null;
    MainNotificationManager notifier = null;
    ISipController sipController = null;
    IMediaController mediaController = null;
    PhsController2 phsController = null;
    public VibrationManager vibrator = null;
    public CallInfoManager callInfoManager = null;
    public RingtoneController ringtonePlayer = null;
    public DeviceManager audioRouter = null;

    Logger logger = Logger.getInstance("MainController");

    Timer retryTimer = null;
    int retryIntervalMs2 = 20000;

    Timer reloginTimer = null;
    public ControllerState2 callState = null;

    DelayedGClearThread actionTimer = null;

    boolean callWaiting = false;

    int threeGCallState = 0;

    boolean audioRouted = false;

    int retryCount2 = 0;

    boolean loggedIn = false;
    boolean registered = false;

    // 1: primary server settings, 2: secondary server settings
    private int serverType = 1;

    int reloginCount = 0;
    ControllerState networkState = new ControllerState();
    boolean callPending = false;

    boolean wifiConnected = false;

    public int audioPort = 0;
    public int callFlagB = 0;
    public int lastErrorCode = 0;
    public String connectedSsid = null;

    public String accountId = null;

    public String statusText2 = "";

    public boolean callWaitingToneOn = false;

    public String displayName2 = "";

    Thread retryThread = null;

    DeviceChangeThread deviceChangeThread = null;

    boolean audioRouted2 = false;

    LinkedList<Integer> pendingIds = null;

    Object callStateLock = null;

    int attemptCount = 0;

    class WifiRetryThread extends Thread {

        public int timeoutMs = 60000;

        @Override
        public void run() {
            super.run();

            // A timeout of -1 skips the wait and connects at once. An interrupted sleep is only
            // logged and the connect still runs, so interrupting this thread does not cancel the
            // retry.
            if (-1 != timeoutMs) {
                try {
                    Thread.sleep(timeoutMs);
                } catch (InterruptedException e) {
                    logger.error("sleep error [" + e.getMessage() + "]");
                }
            }

            logger.trace("_/_/_/_/_/_/_/_/_/_/_/_/_/ [Retry Wi-Fi Connect Timer Expired.] _/_/_/_/_/_/_/_/_/_/_/_/_/");

            // The wake lock is released only after connectWifi returns. If connectWifi throws, the
            // release is skipped and the exception is logged.
            try {
                connectWifi();
                releaseWakeLock();
            } catch (Exception e) {
                logger.error("Exception:", e);
            }
        }
    }

    class ReloginTimer extends Thread {

        public int reloginDelayMs = 60000;
        public int reloginReason = 0;

        @Override
        public void run() {
            super.run();

            // A delay of -1 skips the wait. As with the Wi-Fi retry, an interrupt only cuts the
            // wait short, and event 1006 is still queued.
            if (-1 != reloginDelayMs) {
                try {
                    Thread.sleep(reloginDelayMs);
                } catch (InterruptedException e) {
                    logger.error("sleep error [" + e.getMessage() + "]");
                }
            }

            logger.trace("_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/ [Relogin Timer Expired.] _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/");

            CallConfig event = new CallConfig();
            event.status = 1006;
            // The reason set by the creator of this timer is passed through as the event mode.
            event.mode = reloginReason;
            enqueueEvent(event);

            // The out-of-range vibration is stopped only after the relogin event has been queued.
            if (null != outOfRangeVibrationManager) {
                if (outOfRangeVibrationManager.isRunning()) {
                    logger.trace("[STOP] VibrationManagerForOutOfRange");
                    outOfRangeVibrationManager.stopThread();
                }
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

            // The thread sleeps before each event, so the first event arrives after one interval.
            // It queues events with modes 1 to maxCount. With the defaults of 1000 ms and 5
            // events, the last event comes at about 5 s. A maxCount of 0 or less queues nothing.
            int count = 0;

            while (true) {

                if (count < maxCount) {
                    try {
                        Thread.sleep(intervalMs);
                    } catch (InterruptedException e) {
                        logger.info("DeviceChangeThread end. sleep interrupted");
                        return;
                    }
                } else {
                    // The field is cleared only on a normal finish, so callers can tell that no
                    // burst is running.
                    deviceChangeThread = null;
                    logger.info("DeviceChangeThread end");
                    return;
                }

                count++;

                CallConfig event = new CallConfig();
                event.status = eventCode;
                event.mode = count;

                enqueueEvent(event);
            }
        }
    }

    private class DelayedGClearThread extends Thread {

        public int delayMs = 3000;

        @Override
        public void run() {
            super.run();

            // Unlike the Wi-Fi and relogin threads, an interrupt here cancels the event
            // completely.
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                logger.info("sleep error [" + e.getMessage() + "]");
                return;
            }

            // The field is cleared before event 3102 is queued, so code handling the event sees no
            // pending timer.
            actionTimer = null;

            //イベント送信
            CallConfig event = new CallConfig();
            event.status = 3102;
            enqueueEvent(event);
        }
    }

    private class DelayedDClearThread extends Thread {

        public int delayMs = 3000;

        @Override
        public void run() {
            super.run();

            try {
                // An interrupt cancels the event. Otherwise the field is cleared before event 3002
                // is queued.
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                logger.info("sleep error [" + e.getMessage() + "]");
                return;
            }

            delayedClearThread = null;

            //イベント送信
            CallConfig event = new CallConfig();
            event.status = 3002;
            enqueueEvent(event);
        }
    }

    class CallActionHandler extends Thread {

        boolean running = false;

        Handler handler = new Handler();
        WindowManager windowManager = null;
        View overlayView = null;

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

            if (callState.holdState != 0) {
                logger.error("call states error [" + callState.holdState + "]");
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
            if (callState.holdState == 3) {

                if (1 == callContext.loginConfigData.logLevel) {
                    logger.trace("Forced disconnection of Device Call (Android API)");
                    endCall4();
                } else if (2 == callContext.loginConfigData.logLevel) {
                    logger.trace("Forced disconnection of Device Call (MEDIAS API)");
                } else if (3 == callContext.loginConfigData.logLevel) {
                    logger.trace("Forced disconnection of Device Call (SHARP API)");
                } else {
                    if (1 == callContext.configData.networkConfig.callControlMode) {
                        logger.trace("It give priority to Device Call (Show Toast)");
                        mainController.showDeviceCallPriorityToast();
                    }
                    postErrorEvent(-2147477756);
                }

            } else if (callState.holdState == 0
                    || callState.holdState == 16
                    || callState.holdState == 17
                    || callState.holdState == 18
                    || callState.holdState == 19) {
                // Of the listed states, only 18 forces termination. States 0, 16, 17 and 19 are
                // only logged.
                if (callState.holdState == 18) {
                    logger.trace("Forced terminate call");
                    forceTerminateCall();
                } else {
                    logger.info("call states [" + callState.holdState + "]");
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
                    if ((1 == serverType && 3 == callContext.loginProfile.recordSettings.protocol)
                            || (2 == serverType && 3 == callContext.loginProfile.recordSettings.ttl)) { // [SV=91]
                        logger.trace("Forced disconnection of Device Call (Android API)");
                        endCall4();
                    } else if ((1 == callState.flagT && 0 < callContext.loginConfigData.lastCode)
                            || (2 == callState.flagT && 0 < callContext.loginConfigData.minLength)) {
                        if (deviceChangeThread != null) {
                            deviceChangeThread.interrupt();
                            deviceChangeThread = null;
                        }
                        deviceChangeThread = new DeviceChangeThread();
                        deviceChangeThread.intervalMs = 300;
                        if (1 == callState.flagT) {
                            deviceChangeThread.maxCount = callContext.loginConfigData.lastCode;
                        } else {
                            deviceChangeThread.maxCount = callContext.loginConfigData.minLength;
                        }
                        deviceChangeThread.eventCode = 2406;
                        deviceChangeThread.start();
                        logger.info("start DeviceChangeThread.");
                    }
                } else {
                    if (1 == callContext.configData.networkConfig.callControlMode) {
                        logger.trace("It give priority to Device Call (Show Toast)");
                        mainController.showDeviceCallPriorityToast();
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
                    if ((1 == callState.flagT && 0 < callContext.loginConfigData.lastCode)
                            || (2 == callState.flagT && 0 < callContext.loginConfigData.minLength)
                            || ((4 == callContext.loginConfigData.logLevel) ||
                            !isWakeLockSupported())) {
                        if (deviceChangeThread != null) {
                            deviceChangeThread.interrupt();
                            deviceChangeThread = null;
                        }
                        deviceChangeThread = new DeviceChangeThread();
                        deviceChangeThread.intervalMs = 300;
                        if ((1 == callState.flagT) && (0 < callContext.loginConfigData.lastCode)) {
                            deviceChangeThread.maxCount = callContext.loginConfigData.lastCode;
                        } else if (2 == callState.flagT) {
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

            if (callContext.loginConfigData.callSettings.name == null) {
                logger.error("login profile activationInfo.key is null error");
                return -2147482862;
            }

            if (callContext.loginConfigData.callSettings.name.length() <= 0) {
                logger.error("login profile activationInfo.key is zero error");
                return -2147482862;
            }

            // Decoding must come before parseSettings, because the optionB to optionG flags
            // checked below are filled only from the decoded key.
            ActivationKeyDecoder acd = new ActivationKeyDecoder();
            String key = acd.decodeToBinary(callContext.loginConfigData.callSettings.name);
            if ("ACTIVATION_INVALID".equals(key)) {
                logger.error("login profile activationInfo.key is error.");
                return -2147482862;
            }

            callContext.loginConfigData.callSettings.parseSettings(key);

            int protocol;
            int authFlag;
            // serverType 1 reads the primary protocol and authFlag. Any other value reads the
            // secondary ttl and retryFlag.
            if (serverType == 1) {
                protocol = callContext.loginProfile.recordSettings.protocol;
                authFlag = callContext.loginProfile.recordSettings.authFlag;
            } else {
                protocol = callContext.loginProfile.recordSettings.ttl;
                authFlag = callContext.loginProfile.recordSettings.retryFlag;
            }

            // With optionB 0, loginType 2 skips the server-type checks. With optionB set,
            // loginType must be 3 before those checks run.
            if (0 == callContext.loginConfigData.callSettings.optionB) {
                if (2 != callContext.loginProfile.userInfo.loginType) {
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
                if (3 != callContext.loginProfile.userInfo.loginType) {
                    logger.error("login profile activationInfo not use [" + callContext.loginProfile.userInfo.loginType + "]");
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
            if (2 != callContext.loginProfile.userInfo.loginType) {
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
            if ((2 != callContext.loginProfile.userInfo.loginType) && (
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
            if (0 == isPortValid(callContext.loginConfigData.audioConfig.primaryPort.mode, callContext.loginConfigData.audioConfig.primaryPort.level, 0)) {
                logger.error("login profile checkPortRange sip rtp error");
                return -2147482858;
            }
            if (0 == isPortValid(callContext.loginConfigData.audioConfig.secondaryPort.mode, callContext.loginConfigData.audioConfig.secondaryPort.level, 0)) {
                logger.error("login profile checkPortRange audio rtp error");
                return -2147482857;
            }
            if (0 == isPortValid(callContext.loginConfigData.audioConfig.secondaryPort.mode + 1, callContext.loginConfigData.audioConfig.secondaryPort.level + 1, 0)) {
                logger.error("login profile checkPortRange audio rtcp error");
                return -2147482857;
            }
            if (0 == isPortValid(callContext.loginConfigData.audioConfig.tertiaryPort.mode, callContext.loginConfigData.audioConfig.tertiaryPort.level, 0)) {
                logger.error("login profile checkPortRange video rtp error");
                return -2147482856;
            }
            if (0 == isPortValid(callContext.loginConfigData.audioConfig.tertiaryPort.mode + 1, callContext.loginConfigData.audioConfig.tertiaryPort.level + 1, 0)) {
                logger.error("login profile checkPortRange video rtcp error");
                return -2147482856;
            }

            // loginType 2 needs no ID or password. All login types need non-empty codec lists.
            if (2 != callContext.loginProfile.userInfo.loginType) {
                //login profile userInfo.id
                if (callContext.loginProfile.userInfo.id == null) {
                    logger.error("login profile userInfo.id is null error");
                    return -2147482855;
                }

                if (callContext.loginProfile.userInfo.id.length() <= 0) {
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

                if (callState.holdState != 18) {
                    logger.error("call states error [" + callState.holdState + "]");

                    // The one exception is state 16 with protocol 3, which disconnects instead of
                    // posting an error. This reads the primary protocol whatever serverType is.
                    if (16 == callState.holdState && 3 == callContext.loginProfile.recordSettings.protocol) { // [SV=91]
                        logger.trace("System[AspireUX/SV91] State[" + CallStateNames.stateName(callState.holdState) + "] .");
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
    }
}
