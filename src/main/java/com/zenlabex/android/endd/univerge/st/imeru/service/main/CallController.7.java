package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.DeviceUtil;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.AppLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.IMediaController;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.PhsController2;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.AlarmRecv;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipController;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Timer;

/**
 * 通話制御クラス.
 * 
 */
public class CallController {

    public static int unsetValue = -1;

    /** メインコントローラ */
    MainController mainController = null;

    CallController controller = null;

    ProfileManager profileManager = null;

    HistoryManager historyManager = null;

    /** 通知マネージャ */
    MainNotificationManager notificationManager = null;

    /** SIPコントローラ */
    ISipController sipController = null;

    /** メディアコントローラ */
    IMediaController mediaController = null;

    /** PHSコントローラ */
    PhsController2 phsController = null;

    /** バイブレーション */
    public VibrationManager vibrationManager = null;

    /** 着信音プレイヤ */
    public RingtoneController ringtoneController = null;

    public DeviceManager deviceManager = null;

    /** ToneGenerator */
    public ToneGenerator toneGenerator = null;

    /** ロガー */
    AppLog logger = AppLog.getInstance("MainController");

    Timer timer = null;

    int retryTimeout = 20000;

    int responseTimeout = 20000;

    /** 通話状態 */
    public ControllerState2 telState = null;

    /** 通話情報 */
    public TimeInfo timeInfo = null;

    /** 通話状態更新用ロック */
    Object stateLock = null;

    /** IM着信音停止スレッド */
    ImRingtoneStopThread imRingtoneStopThread = null;

    /** IM着信音再生中フラグ */
    boolean imRingtonePlaying = false;

    long lastEventTime = 0L;

    /** VM着信音停止スレッド */
    VmRingtoneStopThread vmRingtoneStopThread = null;

    /** VM着信音再生中フラグ */
    boolean vmRingtonePlaying = false;

    /** 3G通話状態 */
    int threeGCallState = 0;

    int retryLimit = 2;

    boolean sipLoggedIn = false;

    Object eventLock = new Object();

    boolean phsLoginRunning = false;

    private int retryInterval = 1;

    int retryIncreaseCount = 0;

    boolean wifiForceDisconnect = false;

    boolean silentTonePlaying = false;

    boolean speakerSwitched = false;

    ControllerState networkState = new ControllerState();

    int connectCount = 0;

    boolean dialWaiting = false;

    boolean wifiConnected = false;

    public String antennaLevel = "";

    public int addressValue = 0;

    public int port = 0;

    public int localPort = 0;

    /** 通話ID */
    public String callId = "";

    /** 転送前の通話情報 */
    public String heldAccountId = "";

    public String heldServerAddress = "";

    public String heldUserName = "";

    public String heldPassword = "";

    public String heldDisplayName = "";

    public boolean transferring = false;

    /** 転送発信が発信中の通話から開始されたか */
    public boolean transferFromDialing = false;

    /** 転送発信の開始時刻 */
    public long holdStartTime = 0L;

    /** 録音状態 */
    public int recordingState = 0;

    public boolean transferConnected = false;

    public String statusText = "";

    /** 状態通知キュー */
    LinkedList<StateHolder> eventQueue = null;

    /** 状態通知キュー用ロック */
    Object eventQueueLock = null;

    Object callbackLock = null;

    /** 再ログインレシーバ登録済みフラグ */
    private boolean reLoginReceiverRegistered = false;

    /** 再ログインタイマー設定用ロック */
    private Object reLoginTimerLock = new Object();

    boolean stopRequested = false;

    /**
     * Wi-Fi接続リトライタイマースレッド.
     */
    class WifiRetryThread extends Thread {

        /** 待ち時間(ms)。-1の場合は待たない */
        public int timeoutMs = 60000;

        @Override
        public void run() {
            super.run();

            // A timeout of -1 skips the wait. An interrupted sleep is only logged, so the Wi-Fi
            // connect still runs early.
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
     * 再ログインタイマースレッド.
     */
    class ReloginTimer extends Thread {

        /** 待ち時間(ms)。-1の場合は待たない */
        public int reloginDelayMs = 60000;

        /** 再ログイン要因 */
        public int reloginReason = 0;

        @Override
        public void run() {
            super.run();
            // A delay of -1 skips the wait; an interrupted sleep is only logged and the re-login
            // event (1006, mode = reason) is still queued.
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

            if (null != outOfRangeVibration && outOfRangeVibration.isRunning()) {
                logger.trace("[STOP] VibrationManagerForOutOfRange");
                outOfRangeVibration.stopThread();
            }
        }
    }

    /**
     * VM着信音停止スレッド.
     *
     */
    private class VmRingtoneStopThread extends Thread {

        /** 待ち時間(ms) */
        public int delayMs = 3000;

        @Override
        public void run() {
            super.run();

            // Unlike the retry and re-login timers, an interrupt cancels this stop: the thread
            // returns without clearing the field or queueing 3102.
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                logger.info("sleep error [" + e.getMessage() + "]");
                return;
            }
            // The field is cleared only after the full wait, so stopVmRingtone can still interrupt
            // it until then.
            vmRingtoneStopThread = null;

            CallConfig config = new CallConfig();
            config.status = 3102;

            enqueueEvent(config);
        }
    }

    /**
     * IM着信音停止スレッド.
     *
     */
    private class ImRingtoneStopThread extends Thread {

        /** 待ち時間(ms) */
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
            // Same rule as the VM thread: after an interrupt no 3002 event is queued and the field
            // is left to the caller.
            imRingtoneStopThread = null;

            CallConfig config = new CallConfig();
            config.status = 3002;

            enqueueEvent(config);
        }
    }

    /**
     * デバイス処理用スレッド.
     *
     */
    private class DeviceChangeThread extends Thread {

        /** 通知回数 */
        public int count = 5;

        /** 通知間隔 */
        public int interval = 1000; // ms

        /** 通知イベント */
        public int eventId = 2405;

        @Override
        public void run() {
            super.run();
            logger.info("DeviceChangeThread start");

            // Posts count events, interval ms apart, with mode 1..count; the defaults give modes 1
            // to 5 over about five seconds. An interrupt ends it early and leaves
            // deviceChangeThread unchanged.
            for (int i = 0; i < count; i++) {
                try {
                    Thread.sleep(interval);
                } catch (InterruptedException e) {
                    logger.info("DeviceChangeThread end. sleep interrupted");
                    return;
                }

                CallConfig config = new CallConfig();
                config.status = eventId;
                config.mode = i + 1; // 回数

                enqueueEvent(config);
            }
            deviceChangeThread = null;
            logger.info("DeviceChangeThread end");
        }
    }

    /**
     * 通話操作ハンドラ.
     *
     */
    class CallActionHandler extends Thread {
        
        boolean active;
        Handler handler = new Handler();
        
        /** ウィンドウマネージャ */
        WindowManager windowManager = null;
        
        /** Viewクラス */
        View view = null;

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
            if (telState.dialType == 2) {
                return dialTransfer();
            }

            if (telState.holdState != 5) {
                logger.error("call states error [" + telState.holdState + "]");
                postErrorEvent(-2147478783);
                return 0;
            }

            synchronized (stateLock) {
                logger.trace("change telState call transfer dial wait");
                // The state moves to 11 before the SIP hold request so that the posted state
                // already shows the wait; if SIP returns nonzero it goes back to 5 and an error is
                // queued. On RemoteException the state stays 11 and 1 is still returned.
                telState.holdState = 11;
            }
            postTelStateEvent(3);

            String CallId = callId;

            try {
                logger.info("sip holdCall[true][" + CallId + "][0][0]");
                int result = sipController.holdCall(true, CallId, 0, 0);

                if (result != 0) {
                    logger.error("sip holdCall error [" + result + "]");
                    synchronized (stateLock) {
                        logger.trace("change telState call connect");
                        telState.holdState = 5;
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

            if (telState.dialType != 2) {
                logger.error("call dialType error [" + telState.dialType + "]");
                postErrorEvent(-2147478783);
            }

            if (telState.holdState != 2 && telState.holdState != 5) {
                logger.error("call states error [" + telState.holdState + "]");
                postErrorEvent(-2147478783);
                return 0;
            }

            // True when the transfer starts from an active call (holdState 5) and false when it
            // starts from dialing (holdState 2); only the active case needs the PHS hold and the
            // hold tone.
            boolean b = (telState.holdState != 2);

            synchronized (stateLock) {
                logger.trace("change telState call transfer dial");
                telState.holdState = 12;
                timeInfo.endTime = 0;
                // holdStartTime uses the uptime clock, so wall-clock changes during the transfer
                // do not affect the elapsed time.
                holdStartTime = SystemClock.elapsedRealtime();
                transferConnected = false;
                if (b) {
                    transferFromDialing = false;
                } else {
                    transferFromDialing = true;
                }
            }

            // The current account fields are copied into the held* fields before the transfer call
            // can change telState.
            heldAccountId = telState.accountId;
            heldServerAddress = telState.serverAddress;
            heldUserName = telState.userName;
            heldPassword = telState.password;
            heldDisplayName = telState.displayName;

            if (b) {
                try {
                    logger.info("phs holdRequest(true)");
                    phsController.holdRequest(true);
                } catch (RemoteException e) {
                    logger.error("phs holdRequest error [" + e.getMessage() + "]");
                }

                ToneController.startTone(1, mediaController, profileManager, logger);
            }

            if (profileManager.loginProfile.audioSettings.notificationMode == 1) {
                notificationManager.showNotification(2, 2, 12, telState.accountId,
                        telState.serverAddress, 0, true);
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
            if (telState == null) {
                return 1;
            }

            // A scan is allowed only when ready to call, talking or ringing.
            if (!isCallReady() && !isTalkingState() && !isIncomingState()) {
                logger.error(describeLoginError());
                return 0;
            }

            logger.trace("[Wi-Fi Scan] Wi-Fi Scan.");
            deviceManager.startWifiScan();
            return 1;
        }

        /**
         * 保留音テストを停止する.
         * 
         * @return 1:受付 0:エラー
         */
        public int stopHoldTone() {

            if (telState.holdtoneTest != 1) {
                logger.warn("testHoldtone states error");
                return 0;
            }

            ToneController.stopTone(6, mediaController, logger);
            uninitMediaAudio();

            synchronized (stateLock) {
                logger.trace("change telState holdtone test off");
                telState.holdtoneTest = 0;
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
            if (imRingtoneStopThread != null) {
                logger.info("stop imRingtoneStopThread");
                imRingtoneStopThread.interrupt();
                imRingtoneStopThread = null;
            }

            if (telState == null) {
                logger.error("telState is null error");
                return;
            }

            if (!imRingtonePlaying) {
                logger.info("im ringtone is stop");
                return;
            }

            // The flag is cleared before the remaining checks, so a repeated call returns early
            // even when the ringer was left running.
            imRingtonePlaying = false;
            
            // The ringer is left running while a call is ringing (holdState 3) or while the VM
            // ringtone still plays, since it is shared with them.
            if (telState.holdState == 3) {
                logger.info("call states incoming ring");
                return;
            }

            if (vmRingtonePlaying) {
                logger.info("vm ringtone is playing");
                return;
            }

            logger.info("ringtone test stop");
            ringtoneController.stopRingtone();

            // In states 0 and 19 the audio mode is recalculated; in any other call state the
            // call's own audio device is restored.
            if (telState.holdState == 0 || telState.holdState == 19) {
                updateAudioMode();

            } else {
                changeAudioDevice(telState.audioDevice, false);
            }
            logger.trace("change audio device[" + telState.audioDevice + "]");
            setVolume(telState.audioDevice);
            logger.info("vibrate test stop");
            vibrationManager.stopThread();
            logger.info("lec test stop");
            notificationManager.showNotification(-1, telState.errorCode, telState.holdState,
                    telState.accountId, telState.serverAddress, 0, false);
        }

        /**
         * LEDテストを停止する.
         * 
         * @return 1:受付 0:エラー
         */
        public int stopLedTest() {

            if (telState.ledTest != 1) {
                logger.warn("testLed states error");
                return 0;
            }

            notificationManager.showNotification(1, telState.errorCode, 0, "", "", 0,
                    false);

            synchronized (stateLock) {
                logger.trace("change telState led test off");
                telState.ledTest = 0;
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

            if (telState.holdState == 0) {
                logger.error("call states error [" + telState.holdState + "]");
                postErrorEvent(-2147475424);
                return 0;
            }

            // Media is told to stop only while recording is active (pollInterval 1 and
            // recordingState 1); a return of 1 moves both states to paused.
            if (telState.pollInterval == 1 && recordingState == 1) {
                try {
                    logger.info("media stopRec[1]");
                    int rval = mediaController.stopRec(1);
                    if (rval == 1) {
                        recordingState = 2;

                        synchronized (stateLock) {
                            logger.trace("change telState rec pause");
                            telState.pollInterval = 2;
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
            if (telState.pollInterval != 1) {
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
            if (telState.ringtoneTest == 1) {
                logger.info("ringtone test stop");
                ringtoneController.stopRingtone();
                telState.ringtoneTest = 0;
            }

            if (telState.vibrateTest == 1) {
                logger.info("vibrate test stop");
                vibrationManager.stopThread();
                telState.vibrateTest = 0;
            }

            if (telState.ledTest == 1) {
                logger.info("lec test stop");
                telState.ledTest = 0;
            }

            if (telState.holdtoneTest == 1) {
                logger.info("holdtone test stop");

                try {
                    logger.info("media stopPlayTone[6]");
                    int rval = mediaController.stopPlayTone(6);
                    if (rval != 1) {
                        logger.error("media stopPlayTone error [" + rval + "]");
                    }
                } catch (RemoteException e) {
                    logger.error("media stopPlayTone error [" + e.getMessage() + "]");
                }
                telState.holdtoneTest = 0;
            }
        }

        /**
         * 着信音テストを停止する.
         * 
         * @return 1:受付 0:エラー
         */
        public int stopRingtoneTest() {

            if (telState.ringtoneTest != 1) {
                logger.warn("testRingtone states error");
                return 0;
            }

            ringtoneController.stopRingtone();
            updateAudioMode();

            synchronized (stateLock) {
                logger.trace("change telState ringtone test off");
                telState.ringtoneTest = 0;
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

            if (telState.vibrateTest != 1) {
                logger.warn("testVibration states error");
                return 0;
            }

            vibrationManager.stopThread();

            synchronized (stateLock) {
                logger.trace("change telState vibrate test off");
                telState.vibrateTest = 0;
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
                data.callInfo = telState.clone();
                data.callInfo.connectState = event;
                data.callInfo.phoneNumber = phoneNum;
            } catch (CloneNotSupportedException e) {
                logger.error("telState clone error [" + e.getMessage() + "]");
            }

            synchronized (eventQueueLock) {
                // With no queue the event is dropped; otherwise notifyAll wakes any consumer
                // waiting on eventQueueLock.
                if (null != eventQueue) {
                    eventQueue.offer(data);
                    eventQueueLock.notifyAll();
                }
            }
        }

        /**
         * VM着信音を停止する.
         */
        public void stopVmRingtone() {

            if (vmRingtoneStopThread != null) {
                logger.info("stop vmRingtoneStopThread");
                vmRingtoneStopThread.interrupt();
                vmRingtoneStopThread = null;
            }

            if (telState == null) {
                logger.error("telState is null error");
                return;
            }

            if (!vmRingtonePlaying) {
                logger.info("vm ringtone is stop");
                return;
            }

            vmRingtonePlaying = false;

            // Mirrors stopIncomingRingtone: the ringer stays on during an incoming ring or while
            // the IM ringtone plays.
            if (telState.holdState == 3) {
                logger.info("call states incoming ring");
                return;
            }

            if (imRingtonePlaying) {
                logger.info("im ringtone is playing");
                return;
            }

            logger.info("ringtone stop");
            ringtoneController.stopRingtone();

            if (telState.holdState == 0 || telState.holdState == 19) {
                updateAudioMode();

            } else {
                changeAudioDevice(telState.audioDevice, false);
            }
            logger.trace("change audio device[" + telState.audioDevice + "]");
            setVolume(telState.audioDevice);
            logger.info("vibrate test stop");
            vibrationManager.stopThread();
            logger.info("lec test stop");
            notificationManager.showNotification(-1, telState.errorCode, telState.holdState,
                    telState.accountId, telState.serverAddress, 0, false);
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

            synchronized (reLoginTimerLock) {

                logger.trace("[AlarmManager] reLoginTimerSet");

                int corpId = 0;

                boolean useAlarmClock = false;

                // The re-login receiver is registered only once, guarded by the flag under
                // reLoginTimerLock, so repeated alarms never register callStateReceiver twice.
                if (!reLoginReceiverRegistered) {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.zenlabex.android.endd.univerge.st.imeru.service.main.COMMAND.SIP_RE_LOGIN");
                    mainController.registerReceiver(callStateReceiver, filter);
                    reLoginReceiverRegistered = true;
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

                if (2 == profileManager.configData.loginConfigData.alarmMode) {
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
                logger.info("login states [" + telState.errorCode + "]");
                return 1;
            }

            // States 0 and 16 to 19 have no call to drop; any other state is disconnected, with
            // the first argument true only for an incoming ring (holdState 3).
            if (telState.holdState == 0 || telState.holdState == 16 || telState.holdState == 17
                    || telState.holdState == 18 || telState.holdState == 19) {
                logger.info("call states [" + telState.holdState + "]");
                return 1;
            }

            disconnectCall(telState.holdState == 3, dialType1, 1);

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
            if (telState.holdState != 0) {
                logger.error("call states error [" + telState.holdState + "]");
                postErrorEvent(-2147482622);
                return 0;
            }

            // PHS is reset and disconnected for every line type except 3, and only when a login
            // profile exists.
            if (null != profileManager.loginProfile
                    && 3 != profileManager.loginProfile.userInfo.lineType) {

                try {
                    logger.trace("[PHS-Bridge] resetRequest()...");
                    phsController.resetRequest();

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
            if (null != profileManager.loginProfile
                    && 2 == profileManager.loginProfile.userInfo.lineType) {
                handleLogout(0);

            } else if(wifiStatus) {
                try {
                    logger.info("sip registration[false][0]");
                    int result = sipController.registration(false, 0);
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

    }

}
