package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.media.ToneGenerator;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.PowerManager;
import android.os.RemoteException;
import android.view.View;
import android.view.WindowManager;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.IMediaController;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.MediaStateInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.PositionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.mixer.model.ChannelMix;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.PhsController2;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.message.ConnectInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.message.MissedCall;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.CallInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipController;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.MediaDescription2;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

public class CallController{

    private PowerManager.WakeLock wakeLock;

    MainController mainController = null;

    CallController parentController = null;

    ProfileManager callContext = null;

    ServiceSupport serviceSupport = null;

    MainNotificationManager notifier = null;

    ISipController sipController = null;

    /* Media Engine Controller */
    IMediaController mediaController = null;

    /* PHS Controller */
    PhsController2 phsController = null;

    public RingtoneController ringtonePlayer = null;

    public VibrationManager vibrationManager = null;

    public StateObserver stateObserver = null;

    /* Audio Routing Controller */
    public DeviceManager audioRouter = null;

    public ToneGenerator toneGenerator = null;

    Timer retryTimer = null;

    public ControllerState2 callState = null;

    public CallAttributes callInfo = null;

    CStateResetThread callEndThread = null;

    DelayedDClearThread delayedClearThread = null;
    DelayedGClearThread actionTimer = null;

    public int retryCount = 0;

    MediaStateInfo[] mediaSessions = null;

    boolean speakerOn = false;

    boolean standby = false;

    /* audio ports in use for current call */
    public int audioPort = 0;
    public int audioPortRtcp = 0;

    /* video port in use for current call */
    public int callFlagB = 0;
    public int lastErrorCode = 0;

    public String remoteNumber = null;
    public String remoteName = null;
    public String dialString = "";

    public int sessionMode = 0;
    public int sessionType = 0;
    public int sessionState = 0;
    /**
     * 96 is the lowest number in the RTP dynamic payload type range, 96 to 127.
     */
    public int dynamicPayloadType = 96;
    public int payloadOption = 0;
    public String sessionLabel = "";

    public int audioRecvPort = 0;

    DeviceChangeThread deviceChangeThread = null;

    boolean audioRouted2 = false;
    boolean mediasStopped = false;
    boolean sharpStopped = false;

    LinkedList<CallConfig> eventQueue = null;
    LinkedList<StateHolder> eventQueue2 = null;
    LinkedList<Integer> handoverEventQueue = null;

    int currentCall = 0;

    Logger logger = Logger.getInstance("MainController");

    Logger networkLogger = Logger.getInstance("Network");

    /**
     * Period in ms of the keep-alive task started by handover code 2.
     */
    int retryIntervalMs2 = 20000;

    int attemptCount = 0;

    int timeoutMs = 20000;

    /**
     * Public, static and not final, so any code can change this shared value.
     */
    public static int unsetValue = -1;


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
            if (type.equals(mediaPortSet.mediaType)) {
                mediaPortId = mediaPortSet.id;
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


    boolean initialized = false;

    /**
     * Each lock guards one queue: statesLock guards eventQueue, queueLock guards eventQueue2,
     * callStateLock guards handoverEventQueue and sharpLock guards pendingIds. Consumers wait on
     * the same object.
     */
    Object statesLock = null;
    Object queueLock = null;
    Object callStateLock = null;

    Object sharpLock = null;

    LinkedList<Integer> pendingIds = null;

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
            missedCallEnabled = this.callContext.loginProfile.missedCallConfig.enabled;
            missedCallMode = this.callContext.loginProfile.missedCallConfig.mode;
            if (this.callContext.loginProfile.notifyConfig.enabled == 1) {
                if (this.callContext.loginProfile.notifyConfig.mode == 1) {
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


    class WifiRetryThread extends Thread {
        public int timeoutMs;

        public WifiRetryThread() {
            super();
            this.timeoutMs = 60000;
        }

        @Override
        public void run() {
            super.run();
            // -1 skips the wait. An interrupt is only logged, and the reconnect still runs, unlike
            // the delayed-clear threads, which abort.
            if (-1 != this.timeoutMs) {
                try {
                    Thread.sleep(timeoutMs);
                } catch (InterruptedException e) {
                    CallController.this.logger.error("sleep error [" + e.getMessage() + "]");
                }
            }

            CallController.this.logger.trace("_/_/_/_/_/_/_/_/_/_/_/_/_/ [Retry Wi-Fi Connect Timer Expired.] _/_/_/_/_/_/_/_/_/_/_/_/_/");
            try {
                // releaseWakeLock runs only after connectWifi returns normally.
                CallController.this.connectWifi();
                CallController.this.releaseWakeLock();
            } catch (Exception e) {
                CallController.this.logger.error("Exception:", e);
            }
        }
    }

    /**
     * A simple timer thread to trigger delayed relogin.
     */
    class ReloginTimer extends Thread {
        public int reloginDelayMs;
        public int reloginReason;

        public ReloginTimer() {
            super();
            this.reloginDelayMs = 60000;
            this.reloginReason = 0;
        }

        @Override
        public void run() {
            super.run();
            // -1 skips the wait; an interrupt is logged and the relogin event is still queued.
            if (-1 != this.reloginDelayMs){
                try {
                    Thread.sleep(reloginDelayMs);
                } catch (InterruptedException e) {
                    CallController.this.logger.error("sleep error [" + e.getMessage() + "]");
                }
            }

            CallController.this.logger.trace("_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/ [Relogin Timer Expired.] _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/");

            CallConfig reloginEvent = new CallConfig();
            reloginEvent.status = 1006;
            // reloginReason and reloginDelayMs are read in run, so they must be set before
            // start().
            reloginEvent.mode = this.reloginReason;
            CallController.this.enqueueEvent(reloginEvent);

            VibrationManager vibration = CallController.this.vibrationManager;
            if (vibration != null && vibration.isRunning()) {
                CallController.this.logger.trace("[STOP] VibrationManagerForOutOfRange");
                CallController.this.vibrationManager.stopThread();
            }
        }
    }

    private class DeviceChangeThread extends Thread {

        public int intervalMs;
        public int maxCount;
        public int eventCode;

        public DeviceChangeThread() {
            super();
            this.intervalMs = 1000;
            this.maxCount = 5;
            this.eventCode = 2405;
        }

        @Override
        public void run() {
            super.run();
            CallController.this.logger.info("DeviceChangeThread start");
            int count = 0;
            // Defaults send 5 events one second apart, with mode set to 1 through 5 as the attempt
            // count.
            while (count < maxCount) {
                try {
                    Thread.sleep(intervalMs);
                } catch (InterruptedException e) {
                    // An interrupt ends the thread without clearing deviceChangeThread; the field
                    // is reset only after a full run.
                    CallController.this.logger.info("DeviceChangeThread end. sleep interrupted");
                    return;
                }
                CallConfig dciEvent = new CallConfig();
                dciEvent.status = this.eventCode;
                ++count;
                dciEvent.mode = count;
                enqueueEvent(dciEvent);
            }

            CallController.this.deviceChangeThread = null;
            CallController.this.logger.info("DeviceChangeThread end");
        }
    }

    private class CStateResetThread extends Thread {
        public int delayMs;

        public CStateResetThread() {
            super();
            this.delayMs = 5000;
        }

        @Override
        public void run() {
            super.run();
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                CallController.this.logger.info("sleep error [" + e.getMessage() + "]");
                return;
            }
            // The field is cleared before the event is queued. An interrupt during the delay
            // cancels the event and leaves the field set.
            CallController.this.callEndThread = null;
            CallConfig crEvent = new CallConfig();
            crEvent.status = 2096;
            enqueueEvent(crEvent);
        }
    }

    private class DelayedGClearThread extends Thread {
        public int delayMs;

        public DelayedGClearThread() {
            super();
            this.delayMs = 3000;
        }

        @Override
        public void run() {
            super.run();
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                CallController.this.logger.info("sleep error [" + e.getMessage() + "]");
                return;
            }
            // Cleared before event 3102 is queued; an interrupt cancels the event and leaves
            // actionTimer set.
            CallController.this.actionTimer = null;
            CallConfig ceEvent = new CallConfig();
            ceEvent.status = 3102;
            enqueueEvent(ceEvent);
        }
    }

    private class DelayedDClearThread extends Thread {
        public int delayMs;

        public DelayedDClearThread() {
            super();
            this.delayMs = 3000;
        }

        @Override
        public void run() {
            super.run();
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                CallController.this.logger.info("sleep error [" + e.getMessage() + "]");
                return;
            }
            // Cleared before event 3002 is queued; an interrupt cancels the event and leaves
            // delayedClearThread set.
            CallController.this.delayedClearThread = null;
            CallConfig ceEvent = new CallConfig();
            ceEvent.status = 3002;
            enqueueEvent(ceEvent);
        }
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
                int result = CallController.this.mediaController.removeTrack(ports);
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
            if((CallController.this.callState.flagT == 0) &&
                    !CallController.this.speakerOn &&
                    CallController.this.callContext.configData.audioRoute == 3) {

                CallController.this.logger.info("AudioRescueProcessA-3(speakerphone off)");
                CallController.this.audioRouter.turnSpeakerphoneOff();
            }

        }


        private int setVideoPort() {
            // If range.start is not below range.end, no pair is tried and 0 is returned. A
            // RemoteException ends the search at once instead of trying the next pair.
            int lineMaxRtpPort = CallController.this.callContext.loginConfigData.setting.range.end;
            PositionInfo ports = new PositionInfo();
            ports.startMs = CallController.this.callContext.loginConfigData.setting.range.start;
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
                            this.forwardCallInfo(displayEvent.flags);
                            continue;
                        }
                        case 1002: {
                            this.forwardMediaEvent(displayEvent.callInfo);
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
            CallController.this.mainController.publishState(state);
        }

        public void forwardMediaEvent(int event) {
            CallController.this.mainController.handleMediaEvent(event);
        }

        public void forwardStringList(ArrayList<String> list) {
            CallController.this.mainController.onEventsReceived(list, CallController.this.currentCall);
        }
    }


}
