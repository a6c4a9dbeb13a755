package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.content.Intent;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.IMediaController;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.TrackInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.CallInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipController;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.MediaDescription2;
import java.util.LinkedList;
import java.util.Timer;

public class StatesManager {
    /**
     * Marker for "no value"; the -1 delay checks in the threads below use the same number.
     */
    public static int unsetValue = -1;
    // handling objects - - - - - - - - - - - - - - - -
    MainController mainController = null;
    StatesManager instance = null;
    ProfileManager callContext = null;
    CallHistoryManager callRouter = null;
    ImManager historyStore = null;
    MainNotificationManager notifier = null;
    ISipController sipController = null;
    IMediaController mediaController = null;

    public BluetoothOutOfRangeVibrationManager networkMonitor = null;
    public RingtoneController ringtonePlayer = null;
    public DeviceManager audioRouter = null;

    // state objects - - - - - - - - - - - - - - - - -
    Logger logger = Logger.getInstance("MainController");
    Timer retryTimer = null;
    public ControllerState2 callState = null;
    public TimeInfo callInfo = null;
    Object stateLock = null;

    // status variables
    boolean connected = false;
    int threeGCallState = 0;
    boolean speakerOn = false;
    int retryLimit = 2;
    boolean audioRouted = false;
    int retryCount2 = 0;
    boolean loggedIn = false;
    boolean audioReady = false;
    boolean wifiConnected = false;
    public long callStartTime = 0L;
    public boolean audioStarted = false;
    public boolean connectFlag = false;
    public int callType = 0;
    public long holdStartTime = 0L;
    public int recordState = 0;
    public boolean audioPending = false;
    public boolean audioFlag = false;
    public int sequenceNumber = 0;
    public int retryCount = 0;
    public int audioSession = 0;
    public int audioMode = 0;
    public int payloadType = 96;
    public boolean callActive = false;
    public String audioRecvIp = "";
    public int localPort = 0;
    public String recordingFileName = "";
    public String displayName = "";
    public int audioRecvPort = 0;

    Thread retryThread = null;
    // event queue - - - - - - - - - - - - - - - - - -
    LinkedList<StateHolder> eventQueue2 = null;
    Object queueLock = null;

    boolean initialized = false;

    class RetryWifiConnectThread extends Thread {
        public int delayMs = 60000;

        @Override
        public void run() {
            super.run();
            int delay = delayMs;
            // -1 means no waiting before the retry
            if (-1 != delay) {
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException ex) {
                    logger.error("sleep error [" + ex.getMessage() + "]");
                }
            }
            logger.info("_/_/_/_/_/_/_/_/_/_/_/_/_/ [Retry Wi-Fi Connect Timer Expired.] _/_/_/_/_/_/_/_/_/_/_/_/_/");
            try {
                resetWifiRetry();
                retryWifiConnect();
            } catch (Exception ex) {
                logger.error("Exception:", ex);
            }
        }
    }

    class ReloginThread extends Thread {
        public int delayMs = 60000;
        public int mode = 0;

        @Override
        public void run() {
            super.run();
            int delay = delayMs;
            // -1 means no waiting before the relogin
            if (-1 != delay) {
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException ex) {
                    logger.error("sleep error [" + ex.getMessage() + "]");
                }
            }
            logger.info("_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/ [Relogin Timer Expired.] _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/");
            CallConfig event = new CallConfig();
            event.status = 1006;
            event.mode = mode;
            enqueueEvent(event);
            // Read into a local once so the null check and isVibrating see the same object.
            OutOfRangeVibrationManager vibration = vibrationManager;
            if (vibration != null && vibration.isVibrating()) {
                logger.info("[STOP] VibrationManagerForOutOfRange");
                vibrationManager.stop();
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
            logger.debug("DeviceChangeThread start");
            // With defaults this queues 5 events, one per second, with mode 1 to 5.
            for (int ii = 0; ii < maxCount; ++ii) {
                try {
                    sleep(intervalMs);
                } catch (InterruptedException ex) {
                    // An interrupt ends early without clearing deviceChangeThread; only a full run
                    // clears it.
                    logger.debug("DeviceChangeThread end. sleep interrupted");
                    return;
                }
                CallConfig event = new CallConfig();
                event.status = eventCode;
                event.mode = ii + 1;
                enqueueEvent(event);
            }
            deviceChangeThread = null;
            logger.debug("DeviceChangeThread end");
        }
    }

    private class ActionTimerThread extends Thread {
        public int delayMs = 3000;
        @Override
        public void run() {
            super.run();
            try {
                sleep(delayMs);
            } catch (InterruptedException ex) {
                logger.debug("sleep error [" + ex.getMessage() + "]");
                return;
            }
            // Cleared before queueing so a new timer can be started while 3102 is handled.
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
                sleep(delayMs);
            } catch (InterruptedException ex) {
                logger.debug("sleep error [" + ex.getMessage() + "]");
                return;
            }
            delayedClearThread = null;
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

        public int changeProximityState(boolean near) {
            logger.info("changeProximityState[" + near + "] telState[" + callState.holdState + "]");
            audioRouted = near;
            if (near) {
                int state = callState.holdState;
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
                if (callState.holdState != 0) {
                    onScreenUnlock();
                } else {
                    logger.info("Not Screen UnLock.");
                }
                loggedIn = true;
            }
            // Always returns 1.
            return 1;
        }

        int onQualityAlarm(SipEventData event) {
            logger.info("phsP2sPhsQualityAlarm Start.");

            callContext.applyRetry(event.retry);
            StateHolder st = new StateHolder();
            st.state = 1001;
            try {
                // If cloning fails, the holder is still queued with a null callInfo.
                st.callInfo = callState.clone();
                st.callInfo.connectState = 20;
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
                if (3 != callContext.loginProfile.userInfo.kind)
                {
                    if (callState.holdState == 0) {
                        notifier.showNotification(2, 2, 0, "", "", 0, false);
                    } else
                    {
                        if (2 != callState.holdMode) {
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
            int nextMode = callState.holdState;

            // Returns 0 before touching any state when not logged in.
            if (!isLoggedIn()) {
                logger.error(describeLoginError());
                return 0;
            }

            // Any holdState outside this list is rejected with 0 and leaves all state untouched.
            if (callState.holdState != 1 &&
                    callState.holdState != 2 &&
                    callState.holdState != 4 &&
                    callState.holdState != 8 &&
                    callState.holdState != 9 &&
                    callState.holdState != 10 &&
                    callState.holdState != 13 &&
                    callState.holdState != 14 &&
                    callState.holdState != 5 &&
                    callState.holdState != 15 &&
                    callState.holdState != 21
            ) {
                logger.error("call states[" + callState.holdState + "] error");
                return 0;
            }

            if (callState.holdState == 4)
            {
                return connectCall2(call, media);
            } else if (callState.holdState == 14 ||
                    callState.holdState == 13) {
                return switchAudio(call, media);
            } else if (callState.holdState == 8) {
                return reconnectHeld(call, media);
            } else if (callState.holdState == 10 ||
                    callState.holdState == 9 ||
                    callState.holdState == 21) {
                return connectAudio(call, media);
            } else if (callState.holdState == 5 ||
                    callState.holdState == 15) {
                // In state 5 or 15 with no active call, nothing changes and success is returned.
                if (callActive) {
                    return reconnectActiveCall(call, media);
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
                callState.holdState = 5;

                callInfo.startTime = 0L;
                callStartTime = SystemClock.elapsedRealtime();
                callInfo.endTime = 0L;
                holdStartTime = 0L;
                connectFlag = false;
                callActive = false;
            }

            int ringerMuteFlag = 0;
            // Ringer mute, device selection, initAudio and setVolume run only when the call
            // entered in state 1, so ringerMuteFlag can be 1 only on that path.
            if (nextMode == 1) {
                ringerMuteFlag = callState.ringerMute;

                stopAllTests();
                if ((callContext.loginConfigData.loginMode == 4) ||
                        !isWakeLockSupported()) {
                    audioRouter.setRingerMuted(true);
                }
                targetMode = callContext.loginProfile.settings.audioDevice;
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
                    audioFlag = false;

                    applySipInfo(media);
                }
                setAudioPort();
                try {
                    logger.debug("media startAudio");
                    int rc = mediaController.addTrack(buildMixerConfig(media));
                    if (rc != 1) {
                        logger.error("media startAudio error [" + rc + "]");
                    }
                } catch (RemoteException ex) {
                    logger.error("media startAudio error [" + ex.getMessage() + "]");
                }

                TrackInfo ti = new TrackInfo();
                ti.index = random().nextInt();
                // Pre-increment, so each send carries a fresh value; starting from 0, the first
                // send uses 1.
                ti.channels = ++sequenceNumber;
                ti.sampleRate = callState.sampleRate;
                ti.codec = audioRecvIp;
                ti.bitrate = localPort;
                ti.frameSize = random().nextInt();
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
                ti.offset = media.audio.getPacketTime();
                ti.duration = 0;
                ti.timeout = payloadType;
                try {
                    logger.debug("media sendAudio [" + ti.index + "][" + ti.channels + "][" + ti.sampleRate + "][" + ti.codec + "][" + ti.bitrate + "][" + ti.frameSize + "][" + ti.gain + "][" + ti.offset + "][" + ti.duration + "][" + ti.timeout + "]");
                    int rc = mediaController.setConfig(ti);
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
                if (callContext.loginProfile.recordSettings.enabled == 1 &&
                        recordState == 0
                ) {
                    String s2 = recordingPath();
                    try {
                        logger.debug("media startRec[" + s2 + "]");
                        int rc = mediaController.selectSource(s2);
                        if (rc == 1) {
                            recordState = 1;
                            synchronized (stateLock) {
                                logger.info("change telState rec start");
                                callState.recordState = 1;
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
            if (callContext.loginProfile.notifySettings.enabled == 1) {
                notifier.showNotification(1, 2, 5, callState.accountId, callState.serverAddress, 0, true);
            } else {
                if (ringerMuteFlag == 1) {
                    notifier.showNotification(1, 2, 0, "", "", 0, false);
                }
            }
            if (callType == 1) {
                try {
                    String actClass = callContext.loginProfile.notifySettings.activityClass;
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
            callRouter.updateCallState(callContext.selectedProfileId, callState.mutedState, null);


            return 1;
        }

    }

}
