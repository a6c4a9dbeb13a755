/*
 * Runs as a sticky Android service that gives clients a binder, holds CPU, screen and WiFi locks
 * on request, and fans SIP events out to registered remote callbacks. Each notify method turns a
 * CallSession or ImSession into parcelable CallInfo or MediaDescription2 values. It then walks the
 * RemoteCallbackList between beginBroadcast and finishBroadcast and ignores any callback that
 * throws RemoteException. Each acquire helper first releases the previous lock of its kind, so at
 * most one of each is held, and onDestroy releases all three after killing the callback list. The
 * acquire helpers and createWifiLock reach system services through instance, which onCreate sets,
 * so they need onCreate to have run.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.sip;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

public class SipController extends Service {

    public static Context appContext;
    public static PowerManager.WakeLock cpuWakeLock;
    static Logger log = Logger.getInstance("SipController");
    public static long timeoutMs = 1000;
    public static boolean running = false;
    /**
     * Every broadcast pairs beginBroadcast with finishBroadcast because the list allows one
     * broadcast at a time; a second beginBroadcast before finishBroadcast throws
     * IllegalStateException.
     */
    RemoteCallbackList<SipControllerCallback> callbacks = new RemoteCallbackList<>();
    /**
     * Engine that takes the registration state and keep-alive requests; notifyRegistration
     * tolerates null here, but the re-INVITE branch of notifyConnectCall calls it directly.
     */
    SipEngine listener = null;
    /**
     * Set to this in onCreate; the lock helpers obtain PowerManager and WifiManager through it.
     */
    SipController instance = null;
    boolean restarted = false;
    Handler handler = new Handler();
    /**
     * wifiLock and wifiManager are set by createWifiLock and cleared together by releaseWifiLock.
     */
    private WifiManager.WifiLock wifiLock;
    private WifiManager wifiManager;
    private PowerManager.WakeLock deepSleepWakeLock;
    private PowerManager.WakeLock screenWakeLock;
    /**
     * Built once with this service and returned to every client in onBind.
     */
    private final ISipController.SipControllerStub binder = new SipBinder(this);

    /**
     * Stores the version text in the shared SipModels.Defaults.text, which onCreate logs right
     * after.
     */
    private void applyVersion() {
        SipModels.Defaults.text = "9.1.0.1";
    }
    /**
     * Does nothing without a lock; nulling the field stops a second call from releasing the same
     * WakeLock again, which would throw for an under-locked lock.
     */
    public void releaseScreenWakeLock() {
        if (screenWakeLock != null) {
            log.trace("releaseKeepAliveForNotSleep() Release [SCREEN_DIM_WAKE_LOCK]");
            screenWakeLock.release();
            screenWakeLock = null;
        }
    }

    /**
     * Acts only on a lock that exists and is held, and logs a failed release instead of throwing.
     * If the lock is absent or unheld, both fields keep their values.
     */
    public void releaseWifiLock() {
        if (wifiLock != null && wifiLock.isHeld()) {
            log.trace("releaseWiFiLock() Release [WIFI_MODE]");
            try {
                wifiLock.release();
            } catch (Exception e) {
                log.error("releaseWiFiLock() wifiLock.release()", e);
            }
            wifiLock = null;
            wifiManager = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same binder, whatever the intent.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance must be set before any lock helper runs, and applyVersion must run before the
        // banner so the banner shows the version text.
        instance = this;
        applyVersion();
        log.trace(String.format("############################ SipController Start. Version[%s] ############################",
                SipModels.Defaults.text));
    }

    @Override
    public void onDestroy() {

        // Killing the list first unregisters every callback so no client hears anything more.
        // Exceptions from the releases are swallowed so super.onDestroy always runs.
        try {
            callbacks.kill();
            this.releaseDeepSleepWakeLock();
            this.releaseScreenWakeLock();
            this.releaseWifiLock();
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    @Override
    public void onLowMemory() {

        // Logging failures are swallowed so the framework callback still reaches super.
        if (log != null) {
            try {
                log.trace("Low Memory...");
            } catch (Exception e) {
            }
        }

        super.onLowMemory();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        log.trace("Start... ID[" + startId + "] Intent[" + intent + "]");

        // A null intent comes from the system restarting the service after killing it, which
        // START_STICKY asks for.
        if (intent == null) {
            log.trace("There is a possibility that ST465 was restarted by OS.");
        }

        return START_STICKY;
    }

    @Override
    public void onTrimMemory(int level) {

        if (log != null) {
            try {
                log.trace("Trim Memory...[" + level + "]");
            } catch (Exception e) {
            }
        }

        super.onTrimMemory(level);
    }

    /**
     * Keeps the CPU running while the screen is off. Each call releases any earlier lock before
     * creating a new one, so releaseDeepSleepWakeLock releases the only one held.
     */
    public void acquireDeepSleepWakeLock() {
        log.trace("acquireKeepAliveForDeepSleep() Set [PARTIAL_WAKE_LOCK]");
        releaseDeepSleepWakeLock();
        // Reads instance, so calling this before onCreate throws NullPointerException.
        PowerManager pm = (PowerManager) instance.getSystemService(Context.POWER_SERVICE);
        deepSleepWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ST465_SIP_KEEPALIVE_FOR_DEEPSLEEP");
        deepSleepWakeLock.acquire();
    }

    /**
     * ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire. ON_AFTER_RELEASE keeps it on briefly
     * after release. Each call releases any earlier lock first, like the deep-sleep lock.
     */
    public void acquireScreenWakeLock() {
        log.trace("acquireKeepAliveForNotSleep() Set [SCREEN_DIM_WAKE_LOCK]");
        releaseScreenWakeLock();
        PowerManager pm = (PowerManager) instance.getSystemService(Context.POWER_SERVICE);
        screenWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | 
        		PowerManager.ON_AFTER_RELEASE, "ST465_SIP_KEEPALIVE_FOR_NOTSLEEP");
        screenWakeLock.acquire();
    }

    public void releaseDeepSleepWakeLock() {
        // Same pattern as the screen lock: the field is nulled after release, so the next call
        // returns early.
        if (deepSleepWakeLock != null) {
            log.trace("releaseKeepAliveForDeepSleep() Release [PARTIAL_WAKE_LOCK]");
            deepSleepWakeLock.release();
            deepSleepWakeLock = null;
        }
    }

    public static void setRunning(boolean x){
        running = x;
    }

    /**
     * Maps a call to the CallInfo clients receive. The session id becomes the call id, and the
     * remote party's host becomes the peer URI. The From, To and Contact URIs become the local
     * URI, remote URI and subject, and the remote SDP session version goes into startTime.
     * remoteUser must be non-null.
     */
    private CallInfo buildCallInfo(CallSession call) {

        CallInfo callInfo = new CallInfo();
        callInfo.setCallId(call.sessionId);
        callInfo.setPeerUri(call.remoteUser.host);

        // A remote tag takes precedence over the user name for the display name; for example tag
        // "abc" with user name "bob" gives "abc".
        if (call.remoteUser.remoteTag != null)
            callInfo.setDisplayName(call.remoteUser.remoteTag);
        else
            callInfo.setDisplayName(call.remoteUser.userName);

        callInfo.setLocalUri(call.fromUri);
        callInfo.setRemoteUri(call.toUri);
        callInfo.setSubject(call.contactUri);

        // Without a remote SDP session startTime is -1, the same value a fresh CallInfo holds.
        if (call.remoteUser.session != null)
            callInfo.startTime = call.remoteUser.session.sessionVersion;
        else
            callInfo.startTime = -1;

        return callInfo;
    }

    public void createWifiLock(int mode) {
        // Create a WiFi lock of the requested mode and acquire it if WiFi is enabled
        releaseWifiLock();
        this.wifiManager = (WifiManager) instance.getSystemService(Context.WIFI_SERVICE);
        // Modes 1, 2 and 3 select full, scan-only and high-performance locks; no other mode
        // creates a new lock.
        switch (mode){
            case 1:
                this.wifiLock = this.wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "ST465_WIFI_MODE_FULL");
                break;
            case 2:
                this.wifiLock = this.wifiManager.createWifiLock(WifiManager.WIFI_MODE_SCAN_ONLY, "ST465_WIFI_MODE_SCAN_ONLY");
                break;
            case 3:
                this.wifiLock = this.wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "ST465_WIFI_MODE_FULL_PREF");
                break;
        }

        // The lock is acquired only while WiFi is enabled; otherwise it is created but left
        // unheld, and releaseWifiLock then leaves it in place.
        if (this.wifiManager != null && this.wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            if (!this.wifiLock.isHeld()) {
                log.trace("createWiFiLock() Set [WIFI_MODE] type[" + mode + "]");
                this.wifiLock.acquire();
            }
        }
    }

    /**
     * Builds one CallInfo and sends that same instance to every client through onSessionStarted; a
     * RemoteException from one client does not stop the others.
     */
    public void notifyIncomingCall(CallSession call) {

        CallInfo callInfo = buildCallInfo(call);

        final int N = callbacks.beginBroadcast();
        for (int i = 0; i < N; i++) {
            try {
                /* Notify all callback */
                log.trace("[CB] incomingCall()");
                callbacks.getBroadcastItem(i).onSessionStarted(callInfo);
            } catch (RemoteException r) {
            }
        }

        callbacks.finishBroadcast();
    }


    /**
     * Result codes 0, 10 and 11 count as registered and any other, for example 403, as
     * unregistered. The engine's state is set before clients get the raw code through
     * onStateChanged.
     */
    public void notifyRegistration(int resultCode) {
        final int N = callbacks.beginBroadcast();
        if (listener != null) {
            listener.setRegisterState(resultCode == 0 || resultCode == 10 || resultCode == 11
                    ? SipModels.RegistState.REGISTERED
                    : SipModels.RegistState.UN_REGISTERED);
        }
        for (int i = 0; i < N; i++) {
            try {
                /* Notify all callback */
                log.trace("[CB] resultRegistration(" + resultCode + ")");
                callbacks.getBroadcastItem(i).onStateChanged(resultCode);
            } catch (RemoteException r) {
            }
        }

        callbacks.finishBroadcast();
        // The engine's re-register wake lock is released only after every client has been told.
        if (listener != null) {
            listener.releaseReRegisterWakeLock();
        }
    }

    /**
     * Reports the call through onSessionEnded, using the same CallInfo mapping as the other call
     * notifications.
     */
    public void notifyReupholstering(CallSession call) {

        CallInfo callInfo = buildCallInfo(call);
        final int N = callbacks.beginBroadcast();

        for (int i = 0; i < N; i++) {
            try {
            /* Notify all callback */
                log.trace("[CB] reupholsteringRequest()");
                callbacks.getBroadcastItem(i).onSessionEnded(callInfo);
            } catch (RemoteException r) {
            }
        }

        callbacks.finishBroadcast();
    }

    /**
     * Flattens a call's negotiated SDP into a MediaDescription2, or returns null when the remote
     * party has no SDP session. Audio is always filled from audioSdp, so audioSdp must be non-null
     * and its payload-type and ptime strings must be numeric, or Integer.parseInt throws
     * NumberFormatException. The remote address fields come from the local user's session and the
     * local ones from the remote user's session.
     */
    private MediaDescription2 buildMediaInfo(CallSession call) {

        if (call.remoteUser.session == null) {
            log.error("There is no audio/video codec information in destination SDP.");
            return null;
        }

        MediaDescription2 mediaInfo = new MediaDescription2();

        log.info("Audio...");
        mediaInfo.audio.remoteAddress = call.localUser.session.audioMedia.host;
        mediaInfo.audio.remotePort = call.localUser.session.audioMedia.port;
        mediaInfo.audio.localAddress = call.remoteUser.session.audioMedia.host;
        mediaInfo.audio.localPort = call.remoteUser.session.audioMedia.port;

        // Codec name is the audio SDP's remoteUser value, and the payload type is its localUser
        // string parsed as an int; for example "8" gives 8.
        mediaInfo.audio.codecName = call.audioSdp.remoteUser;
        mediaInfo.audio.payloadType = Integer.parseInt(call.audioSdp.localUser);
        mediaInfo.audio.ptime = Integer.parseInt(call.audioSdp.ptime);
        mediaInfo.audio.sessionVersion = call.audioSdp.timestamp;

        // Key-salts are logged only as **** or null so their values never reach the log; the raw
        // values are still copied into the result below.
        log.trace("O Line session version(DST)[" + call.audioSdp.timestamp + "]");
        log.trace("key-salt(SRC)[" + (call.audioSdp.localParty.keySalt != null ? "****" : null) + "]");
        log.trace("key-salt(DST)[" + (call.audioSdp.remoteParty.keySalt != null ? "****" : null) + "]");
        log.trace("crypto_suite[" + call.audioSdp.remoteParty.cryptoSuite + "]");

        mediaInfo.audio.srcKeySalt = call.audioSdp.localParty.keySalt;
        mediaInfo.audio.dstKeySalt = call.audioSdp.remoteParty.keySalt;
        mediaInfo.audio.cryptoSuite = call.audioSdp.localParty.cryptoSuite;

        log.info("RFC2833...");
        // -1 tells clients no DTMF payload was negotiated; otherwise the DTMF SDP's localUser
        // string is parsed as its payload type.
        if (call.dtmfSdp != null)
            mediaInfo.rfc2833.payloadType = Integer.parseInt(call.dtmfSdp.localUser);
        else
            mediaInfo.rfc2833.payloadType = -1;

        // Video is filled only when the remote video port is nonzero and a video SDP exists.
        // Otherwise video keeps null addresses, port 0 and -1 for payload type and level. The
        // remote session's videoMedia must be non-null for this test.
        if (call.remoteUser.session.videoMedia.port != 0 && call.videoSdp != null) {
            log.info("Video...");
            mediaInfo.video.remoteAddress = call.localUser.session.videoMedia.host;
            mediaInfo.video.remotePort = call.localUser.session.videoMedia.port;
            mediaInfo.video.localAddress = call.remoteUser.session.videoMedia.host;
            mediaInfo.video.localPort = call.remoteUser.session.videoMedia.port;
            mediaInfo.video.codecName = call.videoSdp.remoteUser;
            mediaInfo.video.payloadType = Integer.parseInt(call.videoSdp.localUser);
            // The video SDP's port value is what becomes the level.
            mediaInfo.video.level = call.videoSdp.port;
        }

        // Built after every field is set, so a stream without video logs as null:0.
        String destinationLog = "(SRC)Audio[" + mediaInfo.audio.remoteAddress + ":" + mediaInfo.audio.remotePort + "]"
                + " Video[" + mediaInfo.video.remoteAddress + ":" + mediaInfo.video.remotePort + "]";
        String sourceLog = "(DST)Audio[" + mediaInfo.audio.localAddress + ":" + mediaInfo.audio.localPort + "]"
                + " Video[" + mediaInfo.video.localAddress + ":" + mediaInfo.video.localPort + "]";
        String codecLog = "(CODEC)Audio[" + mediaInfo.audio.codecName + "("
                + mediaInfo.audio.payloadType + ")/ptime:" + mediaInfo.audio.ptime + "]"
                + " (CODEC)Video[" + mediaInfo.video.codecName + "("
                + mediaInfo.video.payloadType + ")/Level:" + mediaInfo.video.level + "]"
                + " (CODEC)RFC2833[" + mediaInfo.rfc2833.payloadType + "]";

        log.trace(destinationLog);
        log.trace(sourceLog);
        log.trace(codecLog);

        return mediaInfo;
    }

    /**
     * Passes the message-waiting count unchanged to every client through onTimeout.
     */
    public void notifyMwi(int count) {

        final int N = callbacks.beginBroadcast();
        for (int i = 0; i < N; i++) {
            try {
                /* Notify all callback */
                log.trace("[CB] notifyMWI(" + count + ")");
                callbacks.getBroadcastItem(i).onTimeout(count);
            } catch (RemoteException r) {
            }
        }

        callbacks.finishBroadcast();
    }

    /**
     * Media is built only when audio SDP exists. Clients otherwise get null media with the
     * CallInfo, and they also get null when buildMediaInfo finds no remote session.
     */
    public void notifyOutgoingCall(CallSession call) {

        CallInfo callInfo = buildCallInfo(call);
        MediaDescription2 mediaInfo = null;
        if (call.audioSdp != null) {
            mediaInfo = buildMediaInfo(call);
        }

        final int N = callbacks.beginBroadcast();
        for (int i = 0; i < N; i++) {
            try {
                /* Notify all callback */
                log.trace("[CB] outgoingCall()");
                callbacks.getBroadcastItem(i).onSessionTerminated(callInfo, mediaInfo);
            } catch (RemoteException r) {
            }
        }

        callbacks.finishBroadcast();
    }

    /**
     * Same CallInfo and media rules as notifyOutgoingCall, delivered through onSessionConnected.
     */
    public void notifyConnectCall(CallSession call) {

        CallInfo callInfo = buildCallInfo(call);
        MediaDescription2 mediaInfo = null;
        if (call.audioSdp != null) {
            mediaInfo = buildMediaInfo(call);
        }

        final int N = callbacks.beginBroadcast();
        for (int i = 0; i < N; i++) {
            try {
                /* Notify all callback */
                log.trace("[CB] connectCall()");
                callbacks.getBroadcastItem(i).onSessionConnected(callInfo, mediaInfo);
            } catch (RemoteException r) {
            }
        }

        callbacks.finishBroadcast();
        // Only after clients know the call is connected does a call flagged by reinviteRequired
        // restart its retry count at 0 and have the engine send keep-alive info.
        if(true == call.reinviteRequired)
        {
                call.retryCount = 0;
                listener.sendKeepAliveInfo(call);
        }
    }

    /**
     * Sends only the call id and reason code, with no CallInfo, through onMessageReceived.
     */
    public void notifyDisconnectCall(String callId, int reason) {

        final int N = callbacks.beginBroadcast();
        for (int i = 0; i < N; i++) {
            try {
                /* Notify all callback */
                log.trace("[CB] disconnectCall(" + reason + ")");
                callbacks.getBroadcastItem(i).onMessageReceived(callId, reason);
            } catch (RemoteException r) {
            }
        }

        callbacks.finishBroadcast();
    }

    /**
     * Builds a reduced CallInfo with the call id, the remote user's id as peer URI and the To URI.
     * Display name, local URI and subject stay null and startTime stays -1, while media follows
     * the audio-SDP rule.
     */
    public void notifyResultService(int resultCode, CallSession call) {

        CallInfo callInfo = new CallInfo();
        callInfo.setCallId(call.sessionId);
        callInfo.setPeerUri(call.remoteUser.userId);
        callInfo.setRemoteUri(call.toUri);

        MediaDescription2 mediaInfo = null;
        if (call.audioSdp != null) {
            mediaInfo = buildMediaInfo(call);
        }

        final int N = callbacks.beginBroadcast();
        for (int i = 0; i < N; i++) {
            try {
                /* Notify all callback */
                log.trace("[CB] resultService()");
                callbacks.getBroadcastItem(i).onSessionFailed(resultCode, callInfo, mediaInfo);
            } catch (RemoteException r) {
            }
        }

        callbacks.finishBroadcast();
    }

    /**
     * Clients get the result code with a CallInfo that holds only the IM session id and the remote
     * user id.
     */
    public void notifyResultSendIm(int resultCode, ImSession sessionInfo) {

        CallInfo callInfo = new CallInfo();
        callInfo.setPeerUri(sessionInfo.remoteUser.userId);
        callInfo.setCallId(sessionInfo.sessionId);

        final int N = callbacks.beginBroadcast();
        for (int i = 0; i < N; i++) {
            try {
                /* Notify all callback */
                log.trace("[CB] resultSendIM()");
                callbacks.getBroadcastItem(i).onSessionStateChanged(resultCode, callInfo);
            } catch (RemoteException r) {
            }
        }

        callbacks.finishBroadcast();
    }

    /**
     * Passes the remote party's host and the raw message text, with no CallInfo.
     */
    public void notifyRecvIm(ImSession sessionInfo, String message) {

        final int N = callbacks.beginBroadcast();
        for (int i = 0; i < N; i++) {
            try {
                /* Notify all callback */
                log.trace("[CB] recvIM()");
                callbacks.getBroadcastItem(i).onHeaderReceived(sessionInfo.remoteUser.host, message);
            } catch (RemoteException r) {
            }
        }

        callbacks.finishBroadcast();
    }

    /**
     * Forwards the hold result, local URI and media mode unchanged through onResponse.
     */
    public void notifyResultHoldCall(int resultCode, String localUri, int mediaMode) {

        final int N = callbacks.beginBroadcast();
        for (int i = 0; i < N; i++) {
            try {
                /* Notify all callback */
                log.trace("[CB] resultHoldCall()");
                callbacks.getBroadcastItem(i).onResponse(resultCode, localUri, mediaMode);
            } catch (RemoteException r) {
            }
        }

        callbacks.finishBroadcast();
    }

    /**
     * Forwards the held flag, local URI and reason unchanged through onRegistrationChanged.
     */
    public void notifyHeldCall(boolean held, String localUri, int reason) {

        final int N = callbacks.beginBroadcast();
        for (int i = 0; i < N; i++) {
            try {
                /* Notify all callback */
                log.trace("[CB] heldCall()");
                callbacks.getBroadcastItem(i).onRegistrationChanged(held, localUri, reason);
            } catch (RemoteException r) {
            }
        }

        callbacks.finishBroadcast();
    }


}
