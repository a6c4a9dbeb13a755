package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.content.Intent;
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
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.MediaDescription2;
import java.util.Timer;

public class CallController {

    public static int unsetValue = -1;

    // manager references
    MainController mainController = null;
    CallController parentController = null;
    ProfileManager callContext = null;
    CallHistoryManager callRouter = null;
    HistoryManager historyStore = null;
    MainNotificationManager notifier = null;
    ISipController sipController = null;
    IMediaController mediaController = null;
    PhsController2 phsController = null;
    public VibrationManager vibrator = null;
    public RingtoneController ringtonePlayer = null;
    public DeviceManager audioRouter = null;
    public ToneGenerator toneGenerator = null;

    Logger logger = Logger.getInstance("MainController");
    Timer retryTimer = null;
    Timer reloginTimer = null;
    public ControllerState2 callState = null;
    public TimeInfo callInfo = null;
    Object stateLock = null;
    ActionTimerThread actionTimer = null;
    int threeGCallState = 0;
    boolean loggedIn = false;
    Object lock = new Object();
    boolean wifiConnected = false;
    public String callId = "";
    public long callStartTime = 0L;
    public int callType = 0;
    public int additionalServiceIndex = 0;
    public String additionalServiceDialed = "";
    public boolean callActive = false;

    // media parameters of the current call
    public String audioRecvIp = "";
    public int localPort = 0;
    public String codec = "";
    public int lastSipPort = 0;
    public String recordingFileName = "";
    public String displayName = "";
    public String dstKey = "";
    public long sessionVersion = -1L;
    public int displayType = 0;
    public String displayName2 = "";
    Object reservedObject = null;

    class WifiRetryThread extends Thread {
        public int timeoutMs = 60000;

        @Override
        public void run() {
            super.run();
            // A timeout of -1 skips the wait. An interrupt is only logged: the Wi-Fi connect and
            // wake-lock release still run, unlike the timers below that return on interrupt.
            if(-1 != timeoutMs)
                try {
                    sleep(timeoutMs);
                } catch (InterruptedException ie) {
                    logger.error("sleep error [" + ie.getMessage() + "]");
                }
            logger.trace("_/_/_/_/_/_/_/_/_/_/_/_/_/ [Retry Wi-Fi Connect Timer Expired.] _/_/_/_/_/_/_/_/_/_/_/_/_/");
            try {
                connectWifi();
                releaseWakeLock();
            } catch (Exception pe) {
                logger.error("Exception:", pe);
            }
        }
    }

    class ReloginTimer extends Thread {
        public int reloginDelayMs = 60000;
        public int reloginReason = 0;

        @Override
        public void run() {
            super.run();
            // Same -1 and interrupt rule as the Wi-Fi retry, so the relogin event 1006 is always
            // posted, carrying reloginReason as its mode.
            if(-1 != reloginDelayMs)
                try {
                    sleep(reloginDelayMs);
                } catch (InterruptedException ie) {
                    logger.error("sleep error [" + ie.getMessage() + "]");
                }
            logger.trace("_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/ [Relogin Timer Expired.] _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/");
            CallConfig ctrlCommClass = new CallConfig();

            ctrlCommClass.status = 1006;
            ctrlCommClass.mode = reloginReason;
            enqueueEvent(ctrlCommClass);

            // Out-of-range vibration is stopped only after the relogin event is queued.
            if(null!=outOfRangeVibration &&outOfRangeVibration.isRunning()){
                logger.trace("[STOP] VibrationManagerForOutOfRange");
                outOfRangeVibration.stopThread();
            }
        }
    }

    private class DeviceChangeThread extends Thread
    {
        public int intervalMs = 1000;
        public int maxCount = 5;
        public int eventCode = 2405;
        @Override
        public void run() {
            super.run();
            logger.info("DeviceChangeThread start");

            // Posts eventCode once per interval, up to maxCount times, with modes 1 to maxCount.
            // The defaults give five events one second apart, modes 1 to 5. An interrupt ends the
            // loop without clearing deviceChangeThread.
            for ( int i = 0; i < maxCount; ++i ) {
                try {
                    sleep(intervalMs);
                }
                catch (InterruptedException ie) {
                    logger.info("DeviceChangeThread end. sleep interrupted");
                    return;
                }

                CallConfig ctrlCommClass = new CallConfig();
                ctrlCommClass.status = eventCode;
                ctrlCommClass.mode = i + 1;
                enqueueEvent(ctrlCommClass);
            }
            deviceChangeThread = null;
            logger.info("DeviceChangeThread end");
        }
    }

    private class CallEndTimerThread extends Thread
    {
        public int delayMs = 5000;
        @Override
        public void run()
        {
            super.run();
            try {
                sleep(delayMs);
            }
            catch (InterruptedException ie) {
                logger.info("sleep error [" + ie.getMessage() + "]");
                return;
            }

            // The field is cleared before the 2096 event is posted. An interrupt returns without
            // posting or clearing, so whoever interrupts it must clear the field, as
            // handleIncomingCall does.
            callEndThread = null;
            CallConfig ctrlCommClass = new CallConfig();
            ctrlCommClass.status = 2096;
            enqueueEvent(ctrlCommClass);
        }
    }

    private class ActionTimerThread extends Thread
    {
        public int delayMs = 3000;
        @Override
        public void run()
        {
            super.run();
            try {
                sleep(delayMs);
            }
            catch (InterruptedException ie) {
                logger.info("sleep error [" + ie.getMessage() + "]");
                return;
            }
            // Same pattern as the call-end timer: the field is cleared only when the full delay
            // elapses, then 3102 is posted.
            actionTimer = null;

            CallConfig ctrlCommClass = new CallConfig();
            ctrlCommClass.status = 3102;
            enqueueEvent(ctrlCommClass);
        }
    }

    private class DelayedClearTimerThread extends Thread
    {
        public int delayMs = 3000;
        @Override
        public void run()
        {
            super.run();
            try {
                sleep(delayMs);
            }
            catch (InterruptedException ie) {
                logger.info("sleep error [" + ie.getMessage() + "]");
                return;
            }
            // Same pattern: the field is cleared only when the full delay elapses, then 3002 is
            // posted.
            delayedClearThread = null;

            CallConfig ctrlCommClass = new CallConfig();
            ctrlCommClass.status = 3002;
            enqueueEvent(ctrlCommClass);
        }
    }

    class CallActionHandler extends Thread {

        boolean running = false;
        /**
         * new Handler() binds to the Looper of the thread that constructs this object, which must
         * have one. It is not tied to this Thread's own run loop.
         */
        Handler handler = new Handler();

        WindowManager windowManager = null;
        View overlayView = null;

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
                    deviceId = (callContext.loginProfile.deviceInfo.defaultDevice == 1)?1:0;
                }
            }
            int result = audioRouter.setCallAudioMode(deviceId, callContext.loginConfigData.audioProfile, hd);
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
            if (callContext.loginProfile.skipDialFilter != true) {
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

            // queryNames returns a name through names[0]. It stays "" if nothing is written.
            String[] names = {""};
            try {
                logger.info("sip sendIM[" + phoneNumber + "][" + textMessage + "][" + names[0] + "]");
                int result = sipController.queryNames(phoneNumber, textMessage, names);
                if (result != 0) {
                    logger.error("sip sendIM error [" + result + "]");
                    postImHistoryError(17,1,historyStore.addHistoryEntry(callState.lineIndex, phoneNumber, textMessage, names[0], deviceType), -2147473662/*0x80002702*/);
                    return 0;
                }
            } catch (RemoteException pe) {
                logger.error("sip sendIM error [" + pe.getMessage() + "]");
            }
            postImHistory(17,1,historyStore.addHistoryWithType(callState.lineIndex, phoneNumber, textMessage, names[0], deviceType));
            return 1;
        }

        public int endCallAndReset(int isLowBattery, CallInfo call, MediaDescription2 codecInfo) {
            if (isLoggedIn() != true) {
                logger.error(describeLoginError());
                return 0;
            }
            // Only holdState 19 can be reset here. Any other state returns 0 with nothing changed.
            if (callState.holdState != 19) {
                logger.error("call states[" + callState.holdState + "] error");
                return 0;
            }
            // isLowBattery 0 means success. Any other value records a failure and queues telState
            // 3 with an error code instead of posting it plainly.
            boolean callSuccess = (isLowBattery == 0) ? true: false;

            // The result is saved before the block below clears additionalServiceIndex and
            // additionalServiceDialed, which this call passes on.
            callContext.saveCallResult(callState.lineIndex, additionalServiceIndex, additionalServiceDialed, callSuccess == true ? 1 : 0);
            synchronized (stateLock) {
                logger.trace("change telState call idle");
                callState.holdState = 0;
                callState.accountId = "";
                callState.displayName = "";
                callState.bookmarkCode = "";
                callState.mutedState = 0;
                callState.serverAddress = "";
                callState.userName = "";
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

            if (callContext.loginProfile.audioSettings.notifyEnabled == 1) {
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
                    if(callState.holdState == 0 || callState.holdState == 19){
                        isCallConnected();
                    }
                }
                if(displayType == 3){
                    if(callState.holdState == 0 || callState.holdState == 19){
                        if(threeGCallState == 0){
                            updateAudioRoute(true);
                        }

                    }
                }
            }
            return 1;
        }

        public int handleIncomingCall(CallInfo call) {
            logger.trace("incommingCall Start. O Line[" + call.originLine + "]");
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
                LogEntry history = callRouter.insertDialedCall(callContext.accountIndex, 1, call.getNumber(), null, call.getDisplayName(), call.getBookmarkCode(),logType);
                dropSipCall(call.getCallId());
                showMissedCallNotification(history.kind, history.serverAddress, 1);
                return 0;
            }
            // A PHS state of 2 likewise turns the call into a missed call, logged with type 10.
            if(callState.phsState == 2) {
                logger.trace("MissedCall. phs call states connect");
                LogEntry history = callRouter.insertDialedCall(callContext.accountIndex, 1, call.getNumber(), null, call.getDisplayName(), call.getBookmarkCode(), 10);
                dropSipCall(call.getCallId());
                showMissedCallNotification(history.kind, history.serverAddress, 1);
                return 0;
            }
            // Hold states other than 0, 18, 1, 5 and 15 are rejected only while phsState is not
            // -1. With phsState -1, any hold state passes on.
            if( callState.holdState != 0 && callState.holdState != 18 && callState.holdState != 1 && callState.holdState != 5 && callState.holdState != 15 ) {
               if( callState.phsState != -1) {
                logger.error("call states[" + callState.holdState + "] error");
                dropSipCall(call.getCallId());
                return 0;
               }
            }
            // a call that is already held or dialing is reconnected instead
            if( callState.holdState == 5 || callState.holdState == 15){
                int retData = incomingCallReconnect(call);
                return retData;
            }
            String accountId = call.getNumber();
            String displayName = call.getDisplayName();
            String telId = call.getDisplayName();
            String bookmarkCode = call.getBookmarkCode();
            String label = call.getLabel();
            callId = call.getCallId();
            int oldHoldState = callState.holdState;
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
            int logGroupIndex = callContext.accountIndex;
            LogEntry history = callRouter.insertCallRecord(logGroupIndex, 1, vmRingtoneIndex, dialedNumber, 2, telId, bookmarkCode);
            if (history == null) {
                logger.error("insertCallHistory error");
            }
            // All call-state fields change together under stateLock so readers never see a
            // half-updated incoming call. Without a history entry, the id, server address and user
            // name fall back to 0 and empty strings.
            synchronized (stateLock) {
                logger.trace("change telState call incoming [" + dialedNumber + "][" + vmRingtoneIndex + "][" + displayName + "][" + bookmarkCode + "]");
                callState.holdState = 3;
                callState.accountId = dialedNumber;
                callState.displayName = displayName;
                callState.bookmarkCode = bookmarkCode;
                callState.mediaType = 0;
                callState.phsState = 1;
                holdRequested = false;
                holdResumed = false;
                callType = 0;
                transferRequested = false;
                transferCompleted = false;
                if (history != null) {
                    logger.trace("change telState call history [" + history.id + "][" + history.serverAddress + "][" + history.userName + "]");
                    callState.mutedState = history.id;
                    callState.serverAddress = history.serverAddress;
                    callState.userName = history.userName;
                } else {
                    callState.mutedState = 0;
                    callState.serverAddress = "";
                    callState.userName = "";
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
            int deviceId = callContext.loginProfile.deviceInfo.defaultDevice;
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
                loop = callContext.loginProfile.overlaySlots[label3 - 1].direction;
            }
            if (callContext.loginProfile.audioSettings.notifyEnabled == 1) {

                notifier.showNotification(1, 2, 3, callState.accountId, callState.serverAddress, loop, true);

                if (callContext.loginProfile.audioSettings.launchActivity == 1) {
                    try {
                        String classFullName = callContext.loginProfile.audioSettings.activityClassName;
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
            String fileName = callContext.loginProfile.ringtones[i].title;
            if (label3 != 0) {
                fileName = callContext.loginProfile.overlaySlots[label3 - 1].title;
            }
            ringtonePlayer.playRingtone(fileName, false);

            int fadeIn = callContext.loginProfile.ringtones[i].fadeIn;
            int fadeOut = callContext.loginProfile.ringtones[i].loop;
            if (label3 != 0) {
                fadeIn = callContext.loginProfile.overlaySlots[label3 - 1].type;
                fadeOut = callContext.loginProfile.overlaySlots[label3 - 1].mode;
            }
            boolean started = false;
            // Java's && binds tighter than ||, so vibration starts when retryLimit is 1, or when
            // retryLimit is 2 and fadeIn is 1. retryLimit 2 with fadeIn 0 stays silent. Whether it
            // started is passed to the accelerometer below.
            if (retryLimit == 1 || retryLimit == 2 && fadeIn == 1) {
                vibrator.startPattern(fadeOut);
                started = true;
            }

            applyEnvironment(networkState.environment);
            audioRouter.startProximitySensor();
            audioRouted = audioRouter.isProximityNear();
            updateProximityState();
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
            if (callContext.loginProfile.sensorAnswerMode == 0
                    && callContext.loginProfile.sensorMuteMode == 0) {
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
            if( !isLoggedIn() || callState.holdState == 0 ||
                    callState.holdState == 19 || callState.holdState == 3 ||
                    callState.holdState == 4 || callState.holdState == 16){
                logger.trace("call state is not connected.");
                cancelDeviceChange(2422);
                return 1;
            }

            // The device is reapplied only with Bluetooth state 1 and the speaker off, and only if
            // the router reports a mismatch. Volume is then set for that device.
            if( callState.bluetoothState == 1 && speakerOn == false){

                if(!audioRouter.isAudioDeviceMatched(callState.audioDevice, callContext.loginConfigData.audioProfile)){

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
    }
}
