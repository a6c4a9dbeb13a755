package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.content.Intent;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;
import android.view.WindowManager;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.IMediaController;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.PhsController2;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.message.ConnectInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.message.MissedCall;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipController;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

/**
 * Holds the call, audio and device state shared by the service threads. Call state is changed
 * under stateLock, and queued state snapshots go through eventQueue2 under queueLock.
 */
public class CallController {
    public static int unsetValue = -1;

    MainController mainController = null;
    CallController parentController = null;

    //Managers
    ProfileManager callContext = null;
    CallHistoryController callRouter = null;
    ImManager historyStore = null;
    MainNotificationManager notifier = null;

    //Controllers
    ISipController sipController = null;
    IMediaController mediaController = null;
    PhsController2 phsController = null;
    
    //Devices
    public VibrationManager vibrator = null;
    public RingtoneController ringtonePlayer = null;
    public DeviceManager audioRouter = null;

    //Controller Context
    Logger logger = Logger.getInstance("MainController");
    Timer retryTimer = null;
    Timer reloginTimer = null;
    int connectTimeoutMs = 20000;
    int timeoutMs = 20000;
    public ControllerState2 callState = null;
    public TimeInfo callInfo = null;
    Object stateLock = null;
    StateResetThread callEndThread = null;
    DelayedClearThread delayedClearThread = null;
    boolean connected = false;
    long lastEventTime = 0L;
    ActionTimerThread actionTimer = null;
    boolean callWaiting = false;
    /**
     * 0 means no terminal call; handleIncomingCall treats 2 and 3 as distinct missed reasons.
     */
    int  threeGCallState = 0;
    boolean speakerOn = false;
    /**
     * handleIncomingCall also reads this as the vibration mode, 1 or 2.
     */
    int retryLimit = 2;
    boolean audioRouted = false;
    int retryCount2 = 0;
    boolean loggedIn = false;
    boolean registered = false;
    ControllerState networkState = new ControllerState();
    boolean wifiConnected = false;
    public int audioPort = 0;
    public String callId = "";
    public String calleeNumber = "";
    public boolean audioStarted = false;
    public boolean audioFlag = false;
    public int callType = 0;
    public boolean audioInitialized = false;
    public boolean displayFlag = false;
    public long holdStartTime = 0L;
    public int retryCount = 0;
    public boolean callActive = false;
    public String displayName = "";
    public int audioRecvPort = 0;
    Thread workerThread = null;
    LinkedList<StateHolder> eventQueue2 = null;
    Object queueLock = null;
    Object auxLock = null;
    boolean pendingFlag = false;
    boolean finishFlag = false;

    class WifiRetryThread extends Thread {
        public int timeoutMs = 60000;

        @Override
        public void run() {
            super.run();
            int val = timeoutMs;

            // A timeout of -1 skips the wait and reconnects at once. An interrupted sleep is only
            // logged, so the reconnect still runs.
            if (-1 != val) {
                try {
                    Thread.sleep(val);
                } catch (InterruptedException ex) {
                    logger.error("sleep error [" + ex.getMessage() + "]");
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
        public int reloginDelayMs = 60000;
        public int reloginReason = 0;

        @Override
        public void run() {
            super.run();
            int val = reloginDelayMs;

            // A delay of -1 fires at once. Interruption does not cancel the relogin event.
            if (-1 != val) {
                try {
                    Thread.sleep(val);
                } catch (InterruptedException ex) {
                    logger.error("sleep error [" + ex.getMessage() + "]");
                }
            }
            logger.trace("_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/ [Relogin Timer Expired.] _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/");

            CallConfig asgEvt = new CallConfig();
            asgEvt.status = 1006;
            asgEvt.mode = this.reloginReason;
            enqueueEvent(asgEvt);

            // Stop the out-of-range vibration if it is still running
            if (vibrationManager != null && vibrationManager.isRunning()) {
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
            CallConfig listener = null;
            int i = 0;
            // Posts maxCount events with mode counting 1..maxCount. With the defaults, five events
            // go out one second apart.
            while ( i < maxCount ) {
                try {
                    Thread.sleep(intervalMs);
                } catch ( InterruptedException ex ) {
                    logger.info("DeviceChangeThread end. sleep interrupted");
                    // Returning here leaves deviceChangeThread set; only a full run clears it.
                    return;
                }
                listener = new CallConfig();
                listener.status = eventCode;
                listener.mode = ++i;
                enqueueEvent(listener);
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
            } catch (InterruptedException ex) {
                logger.info("sleep error [" + ex.getMessage() + "]");
                return;
            }
            // The field is cleared before the event is posted, so the event's handler sees no
            // pending action timer. An interrupted timer neither clears the field nor posts.
            actionTimer = null;

            CallConfig asgEvt = new CallConfig();
            asgEvt.status = 3102;
            enqueueEvent(asgEvt);
        }
    }

    private class DelayedClearThread extends Thread {
        public int delayMs = 3000;

        @Override
        public void run() {
            super.run();
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException ex) {
                logger.info("sleep error [" + ex.getMessage() + "]");
                return;
            }
            // Cleared before posting, as in ActionTimerThread. Interruption cancels the event.
            delayedClearThread = null;

            CallConfig asgEvt = new CallConfig();
            asgEvt.status = 3002;
            enqueueEvent(asgEvt);
        }
    }

    class CallActionHandler extends Thread {
        boolean running = false;
        Handler handler = new Handler();
        WindowManager windowManager = null;
        View overlayView = null;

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
                    cc.callState.phsSoWriteState = 1;
                }
            }

            StateHolder sc = new StateHolder();
            sc.state = 1001;
            try {
                sc.callInfo = callState.clone();
                sc.callInfo.connectState = 21;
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
                if (CallHistoryController.isSpecialCode(inReq.callType)) {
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

                String ringerType = callRouter.ringerTypeFor(inReq.callerKey, inReq.callType);
                LogEntry missedLog = callRouter.insertDialedCall(callContext.selectedProfileId,
                    2, inReq.primaryNumber, inReq.secondaryNumber, inReq.peerId,
                    ringerType, reason);

                requestPhsRelease((byte) 1);
                startIncomingCall(missedLog.title, missedLog.detail, 2);
                return 0;
            }

            // Route 1 is a connected SIP call; the incoming call is stored as missed with reason
            // 9.
            if(callState.callRoute == 1){
                // A SIP call is connected: record the call as missed
                if (CallHistoryController.isSpecialCode(inReq.callType)) {
                    logger.trace("MissedCall(recall). sip call states connect");
                    return 0;
                }

                logger.trace("MissedCall. sip call states connect");
                String ringerType = callRouter.ringerTypeFor(inReq.callerKey, inReq.callType);
                LogEntry missedLog = callRouter.insertDialedCall(callContext.selectedProfileId,
                        2, inReq.primaryNumber, inReq.secondaryNumber, inReq.peerId,
                        ringerType, 9);
                requestPhsRelease((byte) 1);
                startIncomingCall(missedLog.title, missedLog.detail, 2);
                return 0;
            }

            // Hold state 3 is an already incoming call. Only the alert is sent, and 1 is returned
            // without a new record.
            if(callState.holdState == 3){
                logger.error("call states[" + callState.holdState +"] fail");
                try {
                    logger.info("phs alertIndicate");
                    phsController.isLocked();
                } catch (RemoteException ex) {
                    logger.error("phs alertIndicate error [" + ex.getMessage() + "]");
                }
                ret = 1;

            }else if(callState.holdState == 0) {
                try {
                    logger.info("phs alertIndicate");
                    phsController.isLocked();
                } catch (RemoteException ex) {
                    logger.error("phs alertIndicate error [" + ex.getMessage() + "]");
                }

                String did = "";
                String password = inReq.peerId;
                String ringerType = callRouter.ringerTypeFor(inReq.callerKey, inReq.callType);
                callId = "PHS";
                int prevHoldState = callState.holdState;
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

                int ringtoneNo = callRouter.ringtoneIndexFor(did, ringerType);
                int ringtoneIndex = ringtoneNo - 1;
                int overlayNo = CallHistoryController.overlayIndexFor(ringerType);
                int profileId = callContext.selectedProfileId;

                int recStatus;
                if (CallHistoryController.isSpecialCode(inReq.callType)) {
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
                    callState.holdState = 3;
                    callState.accountId = did;
                    callState.password = password;
                    callState.displayName = ringerType;
                    callState.subState = 0;
                    callState.callRoute = 2;
                    audioStarted = false;
                    audioFlag = false;
                    callType = 0;
                    // Special call codes are recorded with status 4 and start with
                    // audioInitialized set.
                    if ( recStatus == 4) {
                        audioInitialized = true;
                    } else {
                        audioInitialized = false;
                    }
                    displayFlag = false;

                    if(logEntry != null){
                        logger.trace("change telState call history [" + logEntry.priority + "][" + logEntry.detail + "][" + logEntry.source + "]");
                        callState.mutedState = logEntry.priority;
                        callState.serverAddress = logEntry.detail;
                        callState.userName = logEntry.source;
                    }else{
                        // Without a history entry these fields are reset rather than kept from the
                        // last call.
                        callState.mutedState = 0;
                        callState.serverAddress = "";
                        callState.userName = "";
                    }

                    callActive = false;
                    callInfo.elapsed = 0;
                }
                if ( prevHoldState == 0 ) {
                    describeLoginError();
                }

                isTalkingState();
                sendEvent6053();

                int devKind = callContext.loginProfile.deviceInfo.audioDevice;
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
                    ringId = profile.overlaySlots[overlayNo-1].direction;
                }

                // Notify mode 1 shows the caller number and address and may open the configured
                // activity. Other modes show an empty notification with the same ring id.
                if(callContext.loginProfile.audioSettings.notifyMode == 1){
                    notifier.showNotification(2, 2,
                            3, callState.accountId, callState.serverAddress, ringId, true);
                    NotifySettings settings = callContext.loginProfile.audioSettings;
                    if(settings.launchActivity == 1){
                        try {
                            String activity = settings.activityName;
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

                showCallState(3, "");

                isIncomingState();

                profile = callContext.loginProfile;
                String ringtoneUri = profile.ringtones[ringtoneIndex].ringtoneUri;
                // Same overlay rule as the ring id: a non-zero overlayNo takes the overlay slot's
                // file instead of the ringtone URI.
                String ringtoneFilePath = overlayNo != 0 ? profile.overlaySlots[overlayNo-1].statusMessage : ringtoneUri;
                ringtonePlayer.playRingtone(ringtoneFilePath, false);

                profile = callContext.loginProfile;
                RingtoneInfo[] ringtones = profile.ringtones;
                int    fadeIn = ringtones[ringtoneIndex].fadeIn;
                int    fadeMode = ringtones[ringtoneIndex].loop;
                if(0 != overlayNo){
                    OverlaySettings[] overlays = profile.overlaySlots;
                    // From here overlayNo is 0-based, so overlay 1 reads overlaySlots[0].
                    overlayNo--;
                    fadeIn = overlays[overlayNo].type;
                    fadeMode = overlays[overlayNo].mode;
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
                refreshAudioState();
                // A near proximity reading starts the audio path at once and clears loggedIn;
                // otherwise loggedIn is set.
                if ( audioRouted ) {
                    startAudioPath();
                    loggedIn = false;
                } else {
                    loggedIn = true;
                }

                profile = callContext.loginProfile;
                // The accelerometer starts only when either profile index is non-zero.
                if((0 != profile.indexA) || (0 != profile.indexB)){
                    audioRouter.startAccelerometer(isVibrator);
                }else {
                    logger.info("Accelerometer sensor doesn't start.");
                }

                retryCount2 = 0;

                ret = 1;
            }else{
                logger.error("call states[" + callState.holdState +"] error");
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
                startIncomingCall(logEntry.title, logEntry.detail, 2);
                return 1;
            }
        }

        int handleSipEvent(CallSettings ent) {
            callContext.applyCallSettings(ent);

            StateHolder sc = new StateHolder();
            sc.state = 1001;
            try {
                sc.callInfo = callState.clone();
                sc.callInfo.connectState = 20;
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
            if( (null != prfile) && (3 != prfile.userInfo.mode) ){
                if(callState.holdState == 0){
                    notifier.showNotification(2, 2,
                        0, "", "", 0, false);
                }else{
                    if( 2 != callState.callRoute ){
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

    }
}
