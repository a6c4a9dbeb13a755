package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.media.ToneGenerator;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;
import android.view.WindowManager;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.IMediaController;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.PhsController2;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipController;
import java.util.LinkedList;
import java.util.Timer;

/**
 * 通話状態遷移を管理する。
 */
public class CallController {

    public static int unsetValue = -1;

    /** Controllerオブジェクト */
    MainController mainController = null;
    CallController parentController = null;
    ProfileManager callContext = null;
    CallHistoryManager callRouter = null;
    HistoryManager historyStore = null;
    MainNotificationManager notifier = null;
    ISipController sipController = null;
    IMediaController mediaController = null;
    PhsController2 phsController = null;

    /** Controllerオブジェクト */
    public VibrationManager vibrator = null;
    public OutOfRangeVibrationManager vibrationManager = null;
    public BluetoothOutOfRangeVibrationManager networkMonitor = null;
    public RingtoneController ringtonePlayer = null;
    public DeviceManager audioRouter = null;
    public ToneGenerator toneGenerator = null;

    /** ログ出力用 */
    Logger logger = Logger.getInstance("MainController");

    Timer retryTimer = null;
    Timer reloginTimer = null;
    int connectTimeoutMs = 20000;
    int timeoutMs = 20000;
    /** 共通の通話状態 */
    public ControllerState2 callState = null;
    public TimeInfo callInfo = null;
    /** 通話状態を同期するためのオブジェクト */
    Object stateLock = null;
    CStateResetThread callEndThread = null;
    DelayedDClearThread delayedClearThread = null;
    /**
     * This thread queues event 3002 once after delayMs. If interrupted, it returns without
     * clearing delayedClearThread or queuing anything.
     */
    private class DelayedDClearThread extends Thread {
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

            // The reference is cleared before the event is queued, so the handler for 3002 sees no
            // pending delay thread.
            delayedClearThread = null;
            CallConfig config = new CallConfig();
            config.status = 3002;
            enqueueEvent(config);
        }
    }
    /** 3G端末の通話状態 */
    int threeGCallState = 0;
    boolean speakerOn = false;
    int retryLimit = 2;
    boolean audioRouted = false;
    int retryCount2 = 0;
    boolean loggedIn = false;
    Object lock = new Object();
    /** 再ログイン要求の回数 */
    int reloginCount = 0;
    boolean registrationNotified = false;
    boolean callPending = false;
    boolean wifiConnected = false;

    public int audioPort = 0;
    public String callId = "";
    public String activationCode = "";
    public String callerId = "";
    public String callId2 = "";
    public long callStartTime = 0;
    public int callType = 0;
    public boolean audioInitialized = false;
    public boolean toneAlreadyStopped = false;
    public int audioSession = 0;
    public int busyReason = 0;
    public boolean callWaitingToneOn = false;
    public boolean callActive = false;
    boolean pendingState = false;
    LinkedList<StateHolder> eventQueue2 = null;
    Object queueLock = null;
    Object auxiliaryLock = null;
    boolean stopRequested = false;

    /** 再ログインを実行するためのタイマータスク */
    class ReloginTimer extends Thread {
        /** 再ログイン実行までの待ち時間[ミリ秒] */
        public int reloginDelayMs = 60 * 1000;
        public int reloginReason = 0;

        @Override
        public void run() {
            super.run();
            // A delay of -1 skips the sleep, so the relogin event is queued at once.
            if(-1 != reloginDelayMs) {
                try {
                    // An interrupted sleep is only logged and still falls through to queue the
                    // relogin. This differs from the delay threads, which return without queuing.
                    Thread.sleep(reloginDelayMs);
                } catch (InterruptedException e) {
                    logger.error("sleep error [" + e.getMessage() + "]");
                }
            }

            logger.trace("_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/ [Relogin Timer Expired.] _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/");
            CallConfig config = new CallConfig();
            config.status = 1006;
            // The reason is passed through in mode so the handler of event 1006 can tell why
            // relogin was requested.
            config.mode = reloginReason;
            enqueueEvent(config);

            if(null != vibrationManager && vibrationManager.isRunning()) {
                logger.trace("[STOP] VibrationManagerForOutOfRange");
                vibrationManager.stopThread();
            }
        }
    }

    /** Wi-Fi接続要求を再送するためのタイマータスク */
    class WifiRetryThread extends Thread {
        /**
         * This field hides the outer CallController.timeoutMs inside this thread. -1 skips the
         * wait, and an interrupted wait still reconnects.
         */
        public int timeoutMs = 1 * 60 * 1000;

        @Override
        public void run() {
            super.run();
            if(-1 != timeoutMs) {
                try {
                    Thread.sleep(timeoutMs);
                } catch (InterruptedException e) {
                    logger.error("sleep error [" + e.getMessage() + "]");
                }
            }

            logger.trace("_/_/_/_/_/_/_/_/_/_/_/_/_/ [Retry Wi-Fi Connect Timer Expired.] _/_/_/_/_/_/_/_/_/_/_/_/_/");
            // Both calls share one catch, so an exception from connectWifi skips releaseWakeLock.
            try {
                connectWifi();
                releaseWakeLock();
			} catch(Exception e) {
                logger.error("Exception:", e);
            }
        }
    }

    /** 一定間隔でデバイス切り替えイベントを通知するスレッド */
    private class DeviceChangeThread extends Thread {
        public int intervalMs = 1000;
        public int repeatCount = 5;
        public int eventStatus = 2405;

        @Override
        public void run() {
            super.run();
            logger.info("DeviceChangeThread start");
            int count = 0;
            // It queues repeatCount events intervalMs apart, five at one-second spacing by
            // default. count is incremented before it is copied to mode, so the events carry 1
            // through repeatCount.
            while (count < repeatCount) {
                try {
                    Thread.sleep(intervalMs);
                } catch (InterruptedException e) {
                    logger.info("DeviceChangeThread end. sleep interrupted");
                    // An early interrupt returns without clearing deviceChangeThread. Only a full
                    // run of repeats clears it.
                    return;
                }
                CallConfig config = new CallConfig();
                config.status = eventStatus;
                count++;
                config.mode = count;
                enqueueEvent(config);
            }
            deviceChangeThread = null;
            logger.info("DeviceChangeThread end");
        }
    }

    /**
     * This thread queues event 3102 once after delayMs. An interrupt cancels it and leaves
     * delayedNotifyThread set.
     */
    private class DelayedNotifyThread extends Thread {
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

            delayedNotifyThread = null;
            CallConfig config = new CallConfig();
            config.status = 3102;
            enqueueEvent(config);
        }
    }

    /**
     * The request methods below return 1 when the request is accepted and 0 when a guard rejects
     * it. retryIncomingCallChange returns 0 only when callState is null.
     */
    class CallActionHandler extends Thread {

        boolean running = false;

        Handler handler = new Handler();
        WindowManager windowManager = null;
        View overlayView = null;

        public int toggleCallHold(boolean stopHoldTone ) {

            int result = 0;

            if( !isLoggedIn() ){
                logger.error( describeLoginError() );
                return result;
            }

            // Hold can be toggled only from state 8. With stopHoldTone the hold tone is stopped
            // but holdState stays 8. Otherwise the state moves to 7 and is queued.
            if (callState.holdState != 8) {
                logger.error("call states error [" + callState.holdState + "]");
                return result;
            }

            if( true == stopHoldTone ) {
                ToneController.stopTone(6, mediaController, logger);
                callActive = false;
            }
            else {
                synchronized (stateLock) {
                    logger.trace("change telState call hold");
                    callState.holdState = 7;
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
            if (callState.holdState != 18 ) {
                logger.error("call states error [" + callState.holdState + "]");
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
                callState.holdState = 0;
                callState.accountId = "";
                callState.password = "";
                callState.displayName = "";
                callState.dialType = -1;
                callState.mutedState = 0;
                callState.serverAddress = "";
                callState.userName = "";
                callInfo.startTime = 0;
                callInfo.label = "";
                callStartTime = 0;
                callId = "";
                callActive = false;
            }

            onScreenUnlock();
            releaseScreenLocks();
            audioRouter.stopProximity();
            audioRouted = false;
            audioRouter.stopAccelerometer();

            if(1 == callContext.loginProfile.historyMode.type) {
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
            int previousState = callState.holdState;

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

            if( callState.holdState == 0 ) {
                logger.error("call states error [" + callState.holdState + "]");
                return 0;
            }

            int ringing;
            if( callState.holdState == 3 ) {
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
                if( callState.holdState != 4 && callState.holdState != 1 ) {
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
                    if( !toneAlreadyStopped ) {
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
                    mediaController.stopPhsAudio();
                } catch (RemoteException e) {
                    logger.error("media stopPhsAudio error [" + e.getMessage() + "]");
                }

                uninitMediaAudio();
            }

            isCallConnected();

            // The call audio mode is switched off when output mode is 4 or no audio device is
            // active. Otherwise routing is left as it is.
            if( 4 == callContext.loginConfigData.audioOutputMode || !isAudioDeviceActive() ) {
                audioRouter.switchCallAudioMode(false);
            }

            // These are copied before the reset below clears them, because the missed-call history
            // and notifyCallEnded still need the values of the call being released.
            String accountId = callState.accountId;
            String serverAddress = callState.serverAddress;
            int mutedState = callState.mutedState;

            synchronized(stateLock) {
                logger.trace("change telState call idle");
                callState.holdState = 0;
                callState.accountId = "";
                callState.password = "";
                callState.displayName = "";
                callState.dialType = -1;
                callInfo.startTime = 0;
                callInfo.label = "";
                callState.mutedState = 0;
                callState.serverAddress = "";
                callState.userName = "";
                callStartTime = 0;
                callActive = false;
            }

            activationCode = "";

            if(1 == callContext.loginProfile.historyMode.type) {
                notifier.showNotification(2, 2, 0, "", "", 0, true);
            }

            // A history entry is written only for a call released while still ringing whose audio
            // was never initialized.
            if( !audioInitialized && ringing == 1 ) {
                addCallHistory(accountId, serverAddress, 2);
            }

            onScreenUnlock();
            releaseScreenLocks();
            audioRouter.stopProximity();
            audioRouted = false;
            audioRouter.stopAccelerometer();
            finishCallCleanup();

            int profileId = callContext.selectedProfileId;
            // This is 1 unless the call had been in state 1, 2, 3 or 4. For example, previousState
            // 12 gives 1 and previousState 3 gives 0.
            int notConnecting = previousState != 1 && previousState != 2 && previousState != 3 && previousState != 4 ? 1 : 0;
            if( !audioInitialized ) {
                callRouter.notifyCallEnded(profileId, mutedState, notConnecting, releaseCause, 0);
            } else {
                callRouter.notifyCallEndedSilently(profileId, mutedState);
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
            if( callState.holdState != 0 ) {
                logger.error("call states error [" + callState.holdState + "]");
                postErrorEvent(-2147470078);
                return result;
            }

            if( threeGCallState != 0 ) {
                logger.error("3G call states error [" + threeGCallState + "]");
                postErrorEvent(-2147470078);
                return result;
            }

            /* 各テスト稼動中の場合、処理しない */
            if( callState.ringtoneTestState == 1 ) {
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
            tmpvol = dbToLinear(callContext.configData.uiConfig.micVolume, 0);
            gain = dbToLinear(callContext.configData.uiConfig.speakerVolume, 0);

            if(isLoggedIn()) {
                tmpvol = dbToLinear(callContext.loginConfigData.uiConfig.micVolume, callContext.loginProfile.volumeOffset.micVolume);
                gain = dbToLinear(callContext.loginConfigData.uiConfig.speakerVolume, callContext.loginProfile.volumeOffset.speakerVolume);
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
                result = mediaController.setGain(gain);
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

            if( callState.holdState != 0 ) {
                logger.error("call states error [" + callState.holdState + "]");
                postErrorEvent(-2147470078);
                return result;
            }

            if( threeGCallState != 0 ) {
                logger.error("3G call states error [" + threeGCallState + "]");
                postErrorEvent(-2147470078);
                return result;
            }

            /* 各テスト稼動中の場合、処理しない */
            if( callState.ringtoneTestState == 1 ) {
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

            notifier.showNotification(1, callState.errorCode, 0, "", "", pMode, false);

            postTelStateEvent(14);
            result = 1;

            return result;
        }

        public int startVibrateTest(int pMode ) {

            int result = 0;

            if( callState.holdState != 0 ) {
                logger.error("call states error [" + callState.holdState + "]");
                postErrorEvent(-2147470078);
                return result;
            }

            if( threeGCallState != 0 ) {
                logger.error("3G call states error [" + threeGCallState + "]");
                postErrorEvent(-2147470078);
                return result;
            }

            /* 各テスト稼動中の場合、処理しない */
            if( callState.ringtoneTestState == 1 ) {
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

            vibrator.startVibration(pMode);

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
                holder.callInfo.connectState = pLabel;
                holder.callInfo.extraCode = pNumber;
                holder.callInfo.history = pBodyImem;
                holder.callInfo.extraValue = pBodySms;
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
            if( callContext.configData.bluetoothSetting != 1 || callState.bluetoothState != 1 ) {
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
                sendCancelCode(2406);
                result = 0;
                return result;
            }

            if( threeGCallState != 3 ) {

                logger.trace("3G call state is changed.");
                sendCancelCode(2406);
                result = 1;
                return result;
            }

            if( isLoggedIn() == false ) {
                logger.trace("call state is not connected.");
                sendCancelCode(2406);
                result = 1;
                return result;
            }

            if (callState.holdState == 0 ||
                    callState.holdState == 19 ||
                    callState.holdState == 3 ||
                    callState.holdState == 4 ||
                    callState.holdState == 16 ) {
                logger.trace("call state is not connected.");
                sendCancelCode(2406);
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
                    CallController.this.changeAudioDevice(callState.audioDevice, false);

                    setVolume(callState.audioDevice);

                }
                result = 1;
                return result;
            }

            if( callState.audioDevice == 1 &&
                    callContext.loginConfigData.cursorLastCode > 0 ) {
                if( audioRouter.isSpeakerphoneOn() == true && audioRouter.isCallAudioMode() == true ) {
                    if( retryCount >= callContext.loginConfigData.cursorLastCode ) {
                        logger.trace("3G call state incoming call change device. End");
                    }

                } else {
                    logger.trace("reset speaker device. count:" + retryCount );

                    CallController.this.changeAudioDevice(callState.audioDevice, false);

                    setVolume(callState.audioDevice);
                }
                result = 1;
                return result;
            }

            // When neither the Bluetooth nor the speaker retry applies, the device is reapplied
            // only if call audio mode has been lost.
            if(audioRouter.isCallAudioMode() == false) {
                logger.trace("AudioMode unmath. count:" + retryCount );
                CallController.this.changeAudioDevice(callState.audioDevice, false);
                setVolume(callState.audioDevice);
            }
            result = 1;
            return result;
        }
    }
}
