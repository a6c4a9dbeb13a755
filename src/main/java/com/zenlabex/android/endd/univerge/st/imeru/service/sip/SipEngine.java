/*
 * init2 must run before any other method: it builds the stack, provider, listening point and
 * helper factories, then registers a receiver for alarm commands. Public commands and the JAIN-SIP
 * callbacks all synchronize on the engine and share the sessions list, where they look entries up
 * by Call-ID. Responses, timeouts and incoming requests are sent to handlers by SIP method. Exact
 * AlarmManager alarms and daemon Timers call back into notifyStateChanged, sendHolePunch2,
 * expireSession and sendKeepAliveInfo, so refresh and keep-alive run as self-rescheduling
 * one-shots. uninit2 cancels all of these, drops the sessions and stops the stack.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.sip;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

import gov.nist.javax.sip.ListeningPointExt;
import gov.nist.javax.sip.SipStackExt;
import gov.nist.javax.sip.Utils;
import gov.nist.javax.sip.clientauthutils.AuthenticationHelper;
import gov.nist.javax.sip.clientauthutils.UserCredentials;
import gov.nist.javax.sip.header.extensions.ReplacesHeader;
import gov.nist.javax.sip.header.extensions.SessionExpiresHeader;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sip.ClientTransaction;
import javax.sip.Dialog;
import javax.sip.DialogTerminatedEvent;
import javax.sip.IOExceptionEvent;
import javax.sip.ListeningPoint;
import javax.sip.RequestEvent;
import javax.sip.ResponseEvent;
import javax.sip.ServerTransaction;
import javax.sip.SipException;
import javax.sip.SipFactory;
import javax.sip.SipListener;
import javax.sip.SipProvider;
import javax.sip.SipStack;
import javax.sip.TimeoutEvent;
import javax.sip.Transaction;
import javax.sip.TransactionTerminatedEvent;
import javax.sip.address.Address;
import javax.sip.address.SipURI;
import javax.sip.header.CSeqHeader;
import javax.sip.header.CallIdHeader;
import javax.sip.header.ContactHeader;
import javax.sip.header.EventHeader;
import javax.sip.header.ExpiresHeader;
import javax.sip.header.ReferToHeader;
import javax.sip.header.RequireHeader;
import javax.sip.header.ToHeader;
import javax.sip.message.Request;
import javax.sip.message.Response;

/**
 * The SIP user agent behind SipController: builds the JAIN-SIP stack, registers with digest
 * authentication, places and answers calls, holds, transfers, sends DTMF by INFO, exchanges
 * MESSAGEs and subscribes to message-summary. Results go back through the SipController notify
 * methods. Session ids handed to the main side are the Call-IDs of the sessions.
 */
public class SipEngine implements SipListener {

    /**
     * Uses the same logger name as the timer tasks, so output from the engine and from the tasks
     * appears together.
     */
    static Logger log = Logger.getInstance("SipController");

    /**
     * These are the actions the CommandReceiver filter listens for. alarmIntent also reuses them
     * as the Intent type and as the extra key of AlarmRecv broadcasts.
     */
    static final String ACTION_RE_REGISTER = "com.zenlabex.android.endd.univerge.st.imeru.service.sip.COMMAND.SIP_RE_REGISTER";
    static final String ACTION_HOLE_PUNCH = "com.zenlabex.android.endd.univerge.st.imeru.service.sip.COMMAND_HOLE_PUNCH";
    static final String ACTION_RETRANSMIT_180 = "com.zenlabex.android.endd.univerge.st.imeru.service.sip.COMMAND.SIP_RETRANSMIT_180_RINGING";
    /** Session-Expires that SipMessageFactory offers, in seconds. */
    private static final int SESSION_EXPIRES = 180;
    /** How long an ended call or IM session is kept for late messages, in ms. */
    private static final long SESSION_LINGER_MS = 2000;

    /**
     * Set on the first network error, so that only this first error gets the immediate retry
     * thread; later errors go to the 10 s retry timer. A 2xx to REGISTER clears it.
     */
    boolean networkErrorRetried = false;

    private SipController controller;
    private Context context;
    private SipStack sipStack;
    private SipProvider sipProvider;
    private ListeningPoint listeningPoint;
    private SipMessageFactory messageFactory;
    private SipRequestBuilder requestBuilder;
    /**
     * Parses and builds SDP bodies and matches codecs for every call. init2 creates it with the
     * transport.
     */
    private SipUtil sdpUtil;
    private AuthenticationHelper authHelper;
    /**
     * The process-wide SipContext singleton. init2 and uninit2 reset it, so its hosts, account and
     * codec template exist only between those two calls.
     */
    private SipContext settings;
    private CommandReceiver commandReceiver;
    /**
     * A partial wake lock taken for a refresh REGISTER with a 30 s timeout, and given up through
     * releaseReRegisterWakeLock.
     */
    private PowerManager.WakeLock reRegisterWakeLock;

    /**
     * The digest callback built in init2 reads these fields when a challenge arrives.
     * configureAccount can therefore change them after the stack has started.
     */
    private String userId = "";
    private String password = "";
    private String realm = "";
    private String tos = null;
    private SipModels.RegistState registerState = SipModels.RegistState.NONE;
    /**
     * The expiry in seconds offered by REGISTER and by the MWI SUBSCRIBE. An expires of 0 passed
     * to notifyStateChanged becomes 3600.
     */
    private int registerExpires = 3600;
    /**
     * True from a REGISTER request until an un-REGISTER. While it is false, the refresh, retry and
     * hole-punch paths do nothing.
     */
    private boolean registerRequested = false;
    /**
     * Counts timer retries since the last 2xx. The count is capped by SipConstants.RETRY_LIMIT.
     */
    private int registerRetryCount = 0;
    private Timer registerRetryTimer;
    /**
     * The message-summary subscription. It is kept across refreshes and cleared when sending fails
     * or SUBSCRIBE is rejected, so the next 2xx REGISTER starts a new one.
     */
    private CallSession mwiSession = null;

    /**
     * Engine options read in init2. Each is 0 or false unless the options map holds an integer,
     * except IM_USE, which defaults to on.
     */
    private int incomingTimeoutSec = 0;
    private int keepAliveTimerSec = 0;
    private boolean toHeaderCheck = false;
    private boolean wakeLockWhenReceiving = false;
    private boolean mwiUse = false;
    private boolean imUse = true;

    /**
     * Every live call and IM session. Copy-on-write lets timer and listener threads iterate while
     * another thread adds or removes entries. Every lookup is a linear scan.
     */
    final List<BaseSessionInfo> sessions = new CopyOnWriteArrayList<BaseSessionInfo>();

    public SipEngine() {
    }

    // ------------------------------------------------------------------ lifecycle

    /**
     * Creates the stack and a listening point on the first free port of portRange. Keys of the
     * options map that name stack properties (javax.sip.* and gov.nist.*) go to the stack; the
     * other keys are the engine's own settings.
     */
    public synchronized void init2(String transport, String localAddress, int[] portRange, SipController controller,
            ParcelableMap options) throws SipCallbackException {
        // controller must be set before the listener is added, because every callback reports
        // through it.
        this.controller = controller;
        this.context = SipController.appContext;
        // The reset drops the codecs, account and hosts of an earlier run. The fresh SdpSession
        // then collects the codecs that the codec-adding methods supply later.
        SipContext.reset();
        settings = SipContext.getInstance();
        settings.transport = transport;
        settings.config.session = new SdpSession();
        if (options == null) {
            options = new ParcelableMap();
        }

        Properties properties = new Properties();
        // The identity hash keeps stack names apart between engine instances.
        properties.setProperty("javax.sip.STACK_NAME", "sip-" + System.identityHashCode(this));
        properties.setProperty("gov.nist.javax.sip.TRACE_LEVEL", "0");
        properties.setProperty("gov.nist.javax.sip.DELIVER_UNSOLICITED_NOTIFY", "true");
        properties.setProperty("gov.nist.javax.sip.SECURITY_MANAGER_PROVIDER", ST465SecurityManagerProvider.class.getName());
        // Options are applied after the defaults, so they override them. For example, an option
        // gov.nist.javax.sip.TRACE_LEVEL of 32 replaces the 0 set above.
        for (String key : options.keySet()) {
            if (key.startsWith("javax.sip.") || key.startsWith("gov.nist.")) {
                properties.setProperty(key, options.get(key));
            }
        }
        // Option values are integer strings. A missing or malformed value falls back to the
        // default given here.
        incomingTimeoutSec = intOption(options, "com.zenlabex.android.endd.univerge.st.imeru.service.sip.INCOMING_TIMEOUT_SECONDS", 0);
        keepAliveTimerSec = intOption(options, "NETWORK_KEEP_ALIVE_TIMER", 0);
        toHeaderCheck = intOption(options, "TOHEADER_CHECK_TYPE", 0) == 1;
        wakeLockWhenReceiving = intOption(options, "WAKELOCK_WHEN_RECEIVING", 0) == 1;
        mwiUse = intOption(options, "MWI", 0) == 1;
        imUse = intOption(options, "IM_USE", 1) == 1;

        try {
            SipFactory sipFactory = SipFactory.getInstance();
            sipFactory.setPathName("gov.nist");
            sipStack = sipFactory.createSipStack(properties);
            Exception lastError = null;
            // Tries each port from portRange[0] to portRange[1] inclusive and stops at the first
            // that binds. With {5060, 5062} and 5060 busy, 5061 is used. Only the last failure is
            // kept for the error text.
            for (int port = portRange[0]; port <= portRange[1] && listeningPoint == null; port++) {
                try {
                    listeningPoint = sipStack.createListeningPoint(localAddress, port, transport);
                } catch (Exception e) {
                    lastError = e;
                }
            }
            // An empty range, where the start is above the end, also ends here, with no error
            // text.
            if (listeningPoint == null) {
                throw new SipCallbackException(1, "No listening point: " + (lastError != null ? lastError.getMessage() : ""), lastError);
            }
            // The listener is added before any request can be sent, so every response reaches
            // processResponse.
            sipProvider = sipStack.createSipProvider(listeningPoint);
            sipProvider.addSipListener(this);
            // The port actually bound, not portRange[0], becomes the local port used for headers
            // and SDP.
            settings.localSdp.setHostPort(localAddress, listeningPoint.getPort());

            messageFactory = new SipMessageFactory(sipFactory, listeningPoint,
                    intOption(options, "DISPNAME_EOL_CHECK_TYPE", 0) == 1, intOption(options, "TAG_TYPE", 0));
            sdpUtil = new SipUtil(transport);
            requestBuilder = new SipRequestBuilder(sipProvider, sipFactory, messageFactory, sdpUtil);
            // The callback returns the current userId, password and realm whenever a challenge
            // arrives. The challenge's own realm argument is not used.
            authHelper = ((SipStackExt) sipStack).getAuthenticationHelper(
                    (transaction, challengeRealm) -> new UserCredentials() {
                        public String getUserName() { return userId; }
                        public String getPassword() { return password; }
                        public String getSipDomain() { return realm; }
                    }, messageFactory.getHeaderFactory());
        } catch (SipCallbackException e) {
            stopStack();
            throw e;
        } catch (Exception e) {
            log.error("init2", e);
            stopStack();
            throw new SipCallbackException(1, String.valueOf(e.getMessage()), e);
        }

        // Without an application context no receiver is registered, and setAlarm and cancelAlarm
        // return at once. Refresh and hole-punch alarms then never fire.
        if (context != null) {
            commandReceiver = new CommandReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_RE_REGISTER);
            filter.addAction(ACTION_HOLE_PUNCH);
            filter.addAction(ACTION_RETRANSMIT_180);
            // From Android 13 a receiver can declare its export flag. RECEIVER_NOT_EXPORTED limits
            // delivery to broadcasts from this app.
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(commandReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(commandReceiver, filter);
            }
        }
        log.info("SIP stack started on " + localAddress + ":" + listeningPoint.getPort() + "/" + transport);
    }

    /**
     * Integer.parseInt throws on null or non-numeric text, and both cases return defaultValue. For
     * example, "abc" for MWI gives 0.
     */
    private static int intOption(ParcelableMap options, String key, int defaultValue) {
        try {
            return Integer.parseInt(options.get(key));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Drops every session, cancels the timers and alarms and stops the stack.
     */
    public synchronized void uninit2() throws SipCallbackException {
        // Timers and alarms are stopped first, so none of them fires into an engine that is half
        // shut down.
        cancelReRegisterTimer();
        cancelAlarm(ACTION_RE_REGISTER, null);
        cancelAlarm(ACTION_HOLE_PUNCH, null);
        // Each call's Timers and its 180 retransmit alarm are cancelled before the list is
        // cleared.
        for (BaseSessionInfo s : sessions) {
            if (s instanceof CallSession) {
                cancelSessionTimers((CallSession) s);
                cancelAlarm(ACTION_RETRANSMIT_180, s.sessionId);
            }
        }
        sessions.clear();
        // unregisterReceiver throws when the receiver is not registered. The error is logged and
        // shutdown goes on.
        if (commandReceiver != null && context != null) {
            try {
                context.unregisterReceiver(commandReceiver);
            } catch (Exception e) {
                log.error("unregisterReceiver", e);
            }
            commandReceiver = null;
        }
        releaseReRegisterWakeLock();
        stopStack();
        // The shared context is reset last, after every step that still reads hosts or settings
        // from it.
        SipContext.reset();
    }

    /**
     * Each step checks for null, so this also works when init2 failed part way. The fields are
     * nulled even after an error, so a later call sees no running stack.
     */
    private void stopStack() {
        try {
            if (sipProvider != null) {
                sipProvider.removeSipListener(this);
                sipStack.deleteSipProvider(sipProvider);
            }
            if (listeningPoint != null) {
                sipStack.deleteListeningPoint(listeningPoint);
            }
        } catch (Exception e) {
            log.error("stopStack", e);
        }
        if (sipStack != null) {
            sipStack.stop();
        }
        sipProvider = null;
        listeningPoint = null;
        sipStack = null;
    }

    // ------------------------------------------------------------------ configuration

    public void setProxyAddress(String host, int port, String serverType) {
        // init2 must run first, because settings and sdpUtil are null before it. The host and port
        // become the registrar target and the hole-punch destination.
        settings.remoteSdp.setHostPort(host, port);
        settings.modelType = SipModels.parseModel(serverType);
        sdpUtil.setServerType(settings.modelType);
    }

    /**
     * The domain of the account is the realm, or the server host when the realm is empty.
     */
    public void configureAccount(String userId, String password, String realm) throws SipCallbackException {
        if (userId == null || userId.isEmpty()) {
            throw new SipCallbackException(1, "User ID is empty.");
        }
        this.userId = userId;
        this.password = password == null ? "" : password;
        // An empty realm takes the server host, so setProxyAddress must run first for the domain
        // to be non-null.
        this.realm = (realm == null || realm.isEmpty()) ? settings.remoteSdp.getHost() : realm;
        settings.config.setParty(userId, this.realm, null, null);
    }

    /** Adds a local audio codec; a ptime after telephone-event becomes the session ptime. */
    public void sendMediaControl(int payloadType, String name, int rate, int ptime, String fmtp) {
        settings.config.session.addAudioCodec(String.valueOf(payloadType), name, String.valueOf(rate), fmtp);
        settings.config.session.setLastCodecPtime(String.valueOf(ptime));
    }

    /** Adds a local video codec. */
    public void sendCallInfo(int payloadType, String name, int rate, String fmtp) {
        settings.config.session.addVideoCodec(String.valueOf(payloadType), name, String.valueOf(rate), fmtp);
    }

    /** Adds an SRTP crypto suite offered when the transport is TLS. */
    public void sendRawMessage(String cryptoSuite) {
        settings.config.session.setAudioAttribute(null, cryptoSuite, null, null);
    }

    /** Keeps the 8-bit ToS string of the profile; the stack's sockets use the platform default. */
    public void setToS(String tos) {
        this.tos = tos;
        log.info("ToS[" + tos + "]");
    }

    /**
     * Only logs the digit; no SIP message is sent.
     */
    public void startDtmf(int digit) {
        log.trace("startDtmf(" + digit + ") is sent in the RTP stream.");
    }

    public void stopDtmf(int digit) {
        log.trace("stopDtmf(" + digit + ") is sent in the RTP stream.");
    }

    // ------------------------------------------------------------------ registration

    public void setRegisterState(SipModels.RegistState state) {
        // Stores the new state after logging it. The new state is not checked against the previous
        // one.
        log.trace("RegistState [" + registerState + "] -> [" + state + "]");
        registerState = state;
    }

    public void releaseReRegisterWakeLock() {
        // isHeld avoids releasing a lock that its 30 s timeout has already freed, since releasing
        // an unheld lock throws.
        if (reRegisterWakeLock != null && reRegisterWakeLock.isHeld()) {
            reRegisterWakeLock.release();
        }
        reRegisterWakeLock = null;
    }

    /**
     * Sends REGISTER (register true) or un-REGISTER. Expires -1 repeats the last expiry, which is
     * how the refresh alarm and the retry timer re-register.
     */
    public synchronized void notifyStateChanged(boolean register, int expires) throws SipCallbackException {
        // Before init2 or after uninit2 the provider is null, so nothing is attempted.
        if (sipProvider == null) {
            throw new SipCallbackException(1, "SIP stack is not running.");
        }
        // This is the refresh path, used by the alarm and the retry timer. Once un-REGISTER has
        // cleared registerRequested nothing is sent. registerExpires keeps the value of the last
        // explicit REGISTER.
        if (register && expires == -1) {
            if (!registerRequested) {
                return;
            }
            // Keeps the CPU up for at most 30 s so the refresh can go out and be answered while
            // the device sleeps. The lock is created once and then reused until released.
            if (context != null && reRegisterWakeLock == null) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                reRegisterWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "sip:reRegister");
                reRegisterWakeLock.acquire(30000L);
            }
            setRegisterState(SipModels.RegistState.RE_REGIST_PROC);
        } else if (register) {
            // Zero means the default: expires 0 gives 3600, and 600 gives 600.
            registerExpires = expires == 0 ? 3600 : expires;
            registerRequested = true;
            setRegisterState(SipModels.RegistState.REGIST_PROC);
        } else {
            // Refresh and hole-punch scheduling stop before the un-REGISTER is sent, so no pending
            // alarm registers again afterwards.
            registerRequested = false;
            cancelReRegisterTimer();
            cancelAlarm(ACTION_RE_REGISTER, null);
            cancelAlarm(ACTION_HOLE_PUNCH, null);
            setRegisterState(SipModels.RegistState.UN_REGIST_PROC);
        }
        Request request = requestBuilder.createRegister(register, registerExpires, true);
        try {
            sipProvider.getNewClientTransaction(request).sendRequest();
        } catch (SipException e) {
            log.error("REGISTER send", e);
            // When a REGISTER fails to send, -1 is reported and the retry chain starts. A failed
            // un-REGISTER only throws.
            if (register) {
                controller.notifyRegistration(-1);
                reRegisterOnNetworkError();
            }
            throw new SipCallbackException(1, e);
        }
    }

    private void onRegisterResponse(Response response, Request request) {
        int code = response.getStatusCode();
        // The Expires header of the sent request tells the two apart: 0 means un-REGISTER.
        boolean unregister = ((ExpiresHeader) request.getHeader(ExpiresHeader.NAME)).getExpires() == 0;
        if (code >= 200 && code < 300) {
            // A 2xx resets both retry markers, so the next network error again gets an immediate
            // retry.
            registerRetryCount = 0;
            networkErrorRetried = false;
            if (unregister) {
                setRegisterState(SipModels.RegistState.UN_REGISTERED);
                controller.notifyRegistration(0);
                return;
            }
            // The granted expiry comes from the Contact expires parameter first, then the Expires
            // header, else the value requested. Worked examples of the alarm below: granted 600
            // fires after 300 s; granted 50 gives min(25, 20) = 20 s; granted 1 gives max(1,
            // min(0, -29)) = 1 s.
            int granted = registerExpires;
            ContactHeader contact = (ContactHeader) response.getHeader(ContactHeader.NAME);
            ExpiresHeader expiresHeader = (ExpiresHeader) response.getHeader(ExpiresHeader.NAME);
            if (contact != null && contact.getExpires() > 0) {
                granted = contact.getExpires();
            } else if (expiresHeader != null && expiresHeader.getExpires() > 0) {
                granted = expiresHeader.getExpires();
            }
            messageFactory.getServerProduct(response);
            controller.notifyRegistration(0);
            // Refresh at half the granted time, at the latest 30 s before it runs out.
            setAlarm(ACTION_RE_REGISTER, Math.max(1, Math.min(granted / 2, granted - 30)), null);
            // Hole punching runs only over UDP. The first ping follows keepAliveTimerSec seconds
            // after each successful REGISTER.
            if (keepAliveTimerSec > 0 && "UDP".equals(settings.transport)) {
                setAlarm(ACTION_HOLE_PUNCH, keepAliveTimerSec, null);
            }
            // The MWI subscription is renewed on every successful REGISTER, with the same expiry.
            if (mwiUse) {
                subscribeMwi();
            }
        } else if (!unregister) {
            log.error("REGISTER rejected [" + code + "]");
            // A rejected REGISTER reports 408 as 2 and any other code as 1.
            controller.notifyRegistration(code == 408 ? 2 : 1);
        } else {
            setRegisterState(SipModels.RegistState.UN_REGISTERED);
            controller.notifyRegistration(code == 408 ? 2 : 1);
        }
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, so each retry creates a new one.
     */
    public void cancelReRegisterTimer() {
        if (registerRetryTimer != null) {
            registerRetryTimer.cancel();
            registerRetryTimer = null;
        }
    }

    /**
     * Re-registers once right away after a network error; later failures retry every 10 s up to
     * SipConstants.RETRY_LIMIT times through RegisterTimerTask.
     */
    public void reRegisterOnNetworkError() {
        // No retry runs after an un-REGISTER or before the first REGISTER.
        if (!registerRequested) {
            return;
        }
        // Example with a RETRY_LIMIT of 3: the first error starts an immediate retry thread. The
        // next errors retry after 10 s each, counting 1, 2 and 3. A fourth error gives up until a
        // 2xx resets the counters.
        if (!networkErrorRetried) {
            networkErrorRetried = true;
            Thread retry = new Thread(new RegisterRetryRunnable(this));
            retry.setName("REGISTER-Retry-Thread");
            retry.start();
        } else if (registerRetryCount < SipConstants.RETRY_LIMIT) {
            registerRetryCount++;
            cancelReRegisterTimer();
            // The Timer runs on a daemon thread.
            registerRetryTimer = new Timer(true);
            registerRetryTimer.schedule(new RegisterTimerTask(this), 10000L);
        }
    }

    /** NAT keep-alive: a CRLF ping to the server, then the next alarm. */
    public void sendHolePunch2() {
        try {
            // Only a ListeningPointExt can send the heartbeat. With no server host nothing is
            // sent, but the next alarm is still scheduled.
            if (listeningPoint instanceof ListeningPointExt && settings.remoteSdp.getHost() != null) {
                ((ListeningPointExt) listeningPoint).sendHeartbeat(settings.remoteSdp.getHost(), settings.remoteSdp.getPort());
            }
        } catch (Exception e) {
            log.error("hole punch", e);
        }
        // Rescheduling here turns the one-shot exact alarm into a repeating one. It stops once
        // un-REGISTER clears registerRequested.
        if (registerRequested && keepAliveTimerSec > 0) {
            setAlarm(ACTION_HOLE_PUNCH, keepAliveTimerSec, null);
        }
    }

    private void subscribeMwi() {
        try {
            // A refresh reuses the session, and so its Call-ID.
            if (mwiSession == null) {
                mwiSession = new CallSession();
            }
            // The local and the remote party are both the account, so the subscription targets the
            // account itself.
            mwiSession.localUser = settings.config;
            mwiSession.remoteUser = settings.config;
            Request request = requestBuilder.createSubscribe(mwiSession, true, registerExpires);
            ClientTransaction ct = sipProvider.getNewClientTransaction(request);
            mwiSession.clientTransaction = ct;
            mwiSession.dialog = ct.getDialog();
            ct.sendRequest();
        } catch (Exception e) {
            log.error("SUBSCRIBE", e);
            mwiSession = null;
        }
    }

    // ------------------------------------------------------------------ alarms

    private PendingIntent alarmIntent(String command, String sessionId) {
        // An explicit intent to AlarmRecv. The command goes in the type, and the session id goes
        // in an extra keyed by the command.
        Intent intent = new Intent(context, AlarmRecv.class);
        intent.setType(command);
        if (sessionId != null) {
            intent.putExtra(command, sessionId);
        }
        // The request code is the command's hash for engine-wide alarms and the session id's hash
        // for per-call ones. PendingIntent equality ignores extras, so the same command and id
        // give the PendingIntent that cancelAlarm needs to match. FLAG_UPDATE_CURRENT lets a new
        // alarm replace an existing one's extras.
        int requestCode = sessionId == null ? command.hashCode() : sessionId.hashCode();
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void setAlarm(String command, int seconds, String sessionId) {
        if (context == null) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and wakes the device.
        // For example, 300 s becomes elapsedRealtime() + 300000 ms. setExact keeps the margin that
        // the refresh timing relies on.
        alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + seconds * 1000L,
                alarmIntent(command, sessionId));
    }

    private void cancelAlarm(String command, String sessionId) {
        if (context == null) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarmIntent(command, sessionId));
    }

    /**
     * Keyed by session id, so each ringing call has its own alarm.
     */
    public void startRetransmit180Timer(int seconds, String sessionId) {
        setAlarm(ACTION_RETRANSMIT_180, seconds, sessionId);
    }

    // ------------------------------------------------------------------ sessions

    public static BaseSessionInfo findSessionBySessionId(SipEngine engine, String sessionId) {
        // Returns the first entry whose sessionId equals the id; a null id matches nothing.
        if (sessionId == null) {
            return null;
        }
        for (BaseSessionInfo s : engine.sessions) {
            if (sessionId.equals(s.sessionId)) {
                return s;
            }
        }
        return null;
    }

    /**
     * Throws instead of returning null, so public commands fail with code 1 for an unknown id or
     * for the id of an IM session.
     */
    private CallSession findCall(String sessionId) throws SipCallbackException {
        BaseSessionInfo s = findSessionBySessionId(this, sessionId);
        if (!(s instanceof CallSession)) {
            throw new SipCallbackException(1, "Session is not found [" + sessionId + "]");
        }
        return (CallSession) s;
    }

    private BaseSessionInfo findByCallId(String callId) {
        for (BaseSessionInfo s : sessions) {
            // Entries without a Call-ID header are skipped, such as a call before sendInvite has
            // set one.
            if (s.callIdHeader != null && s.callIdHeader.getCallId().equals(callId)) {
                return s;
            }
        }
        return null;
    }

    public void deleteSessionByDialog(Dialog dialog) {
        for (BaseSessionInfo s : sessions) {
            // Compares dialog references and removes every session on that dialog. Removing while
            // iterating is allowed on the copy-on-write list.
            if (s.dialog == dialog) {
                removeSession(s);
            }
        }
    }

    public void deleteSessionByCallId(CallIdHeader callId) {
        if (callId == null) {
            return;
        }
        BaseSessionInfo s = findByCallId(callId.getCallId());
        if (s != null) {
            removeSession(s);
        }
    }

    public void deleteImSession(CallIdHeader callId) {
        BaseSessionInfo s = callId == null ? null : findByCallId(callId.getCallId());
        // Only ImSession entries are removed; a call with the same Call-ID stays. Cancelling the
        // session's Timer stops its pending ImSessionTimerTask.
        if (s instanceof ImSession) {
            ((ImSession) s).sessionTimer.cancel();
            sessions.remove(s);
        }
    }

    private void removeSession(BaseSessionInfo s) {
        // A call also has its timers and 180 alarm stopped, so nothing fires for a call that has
        // been removed.
        if (s instanceof CallSession) {
            cancelSessionTimers((CallSession) s);
            cancelAlarm(ACTION_RETRANSMIT_180, s.sessionId);
        }
        sessions.remove(s);
    }

    /**
     * Each Timer is nulled after cancel, so later checks see no timer.
     */
    private void cancelSessionTimers(CallSession call) {
        if (call.sessionTimer != null) {
            call.sessionTimer.cancel();
            call.sessionTimer = null;
        }
        if (call.retryTimer != null) {
            call.retryTimer.cancel();
            call.retryTimer = null;
        }
    }

    /**
     * Each call has one session Timer, and a new one replaces the old, so KEEPALIVE, INCOMING and
     * TERMINATE expiries never overlap. For example, onAck schedules SessionTimerTask at 180000
     * ms.
     */
    private void startSessionTimer(CallSession call, SipModels.SipEventType type, long delayMs) {
        if (call.sessionTimer != null) {
            call.sessionTimer.cancel();
        }
        call.sessionTimer = new Timer(true);
        call.sessionTimer.schedule(new SessionTimerTask(this, call, type), delayMs);
    }

    /** Ends the call and keeps it a little longer so that late retransmissions still match. */
    private void endSession(CallSession call, int reason) {
        cancelAlarm(ACTION_RETRANSMIT_180, call.sessionId);
        // TERMINATE is set before the notify, so commands arriving from the controller already see
        // an ending call. The 2 s TERMINATE timer later reaches expireSession, which removes the
        // entry.
        call.setState(SipModels.CallState.TERMINATE);
        controller.notifyDisconnectCall(call.sessionId, reason);
        startSessionTimer(call, SipModels.SipEventType.TERMINATE, SESSION_LINGER_MS);
    }

    /** Called by SessionTimerTask when a call's answer or its session refresh did not come. */
    public void expireSession(String sessionId, SipModels.SipEventType type) throws SipCallbackException {
        // findCall runs outside the monitor and throws for a session that is already gone. A
        // TERMINATE call just leaves the list. A live call gets BYE and ends with 408, which
        // schedules its own removal 2 s later.
        CallSession call = findCall(sessionId);
        synchronized (this) {
            if (call.getState() == SipModels.CallState.TERMINATE) {
                removeSession(call);
                return;
            }
            sendBye(call);
            endSession(call, 408);
        }
    }

    /**
     * A new CallSession with its local party: the account with a copy of the configured codecs
     * and the given RTP ports.
     */
    private CallSession newCall(int audioPort, int videoPort) {
        CallSession call = new CallSession();
        SipUser local = new SipUser();
        local.setParty(settings.config.userId, settings.config.uri, settings.config.userName, settings.config.displayName);
        // Codec entries are copied into a new SdpSession for this call, leaving
        // settings.config.session as the template for the next call.
        SdpSession codecs = new SdpSession();
        SdpSession configured = settings.config.session;
        for (SessionConfig c : configured.getAudioCodecs()) {
            codecs.addAudioCodec(c.localUser, c.remoteUser, c.remoteUri, c.codec);
            // Each codec keeps its own ptime, and the session ptime is copied after the loop.
            codecs.setCodecPtime(c.localUser, c.ptime);
        }
        codecs.ptime = configured.ptime;
        for (SessionConfig c : configured.getVideoCodecs()) {
            codecs.addVideoCodec(c.localUser, c.remoteUser, c.remoteUri, c.codec);
        }
        for (CryptoParams p : configured.getAudioAttributes()) {
            codecs.setAudioAttribute(p.tag, p.cryptoSuite, p.keyParams, p.keySalt);
        }
        local.session = codecs;
        call.localUser = local;
        // The remote SDP starts empty; applySdpBody fills it from the peer's offer or answer.
        call.remoteUser.session = new SdpSession();
        setMediaPorts(call, audioPort, videoPort);
        return call;
    }

    private void setMediaPorts(CallSession call, int audioPort, int videoPort) {
        // Both media lines use the local host from init2. A video port is set even for an
        // audio-only call.
        call.localUser.session.putAudioAttribute(settings.localSdp.getHost(), audioPort);
        call.localUser.session.putVideoAttribute(settings.localSdp.getHost(), videoPort);
    }

    private void setRemoteParty(BaseSessionInfo session, String destination) {
        // The party gets both the escaped and the raw destination, together with the account's
        // uri.
        session.remoteUser.setPartyDetailed(messageFactory.escapeHash(destination), destination, settings.config.uri,
                null, null, null);
    }

    // ------------------------------------------------------------------ calls out

    public synchronized String makeCall(String destination, boolean videoCall, int audioPort, int videoPort)
            throws SipCallbackException {
        CallSession call = newCall(audioPort, videoPort);
        call.videoEnabled = videoCall;
        setRemoteParty(call, destination);
        call.setState(SipModels.CallState.MAKE_CALL);
        sendInvite(call, videoCall);
        // This is the Call-ID that sendInvite assigned; before that call the session had no id.
        return call.sessionId;
    }

    /** A feature call: an INVITE whose result goes back through notifyResultService. */
    public synchronized String serviceCall(String destination, int serviceId) throws SipCallbackException {
        // Both ports are 0 and video is off. The SERVICE_CALL state sends responses to
        // notifyResultService.
        CallSession call = newCall(0, 0);
        setRemoteParty(call, destination);
        call.setState(SipModels.CallState.SERVICE_CALL);
        sendInvite(call, false);
        return call.sessionId;
    }

    private void sendInvite(CallSession call, boolean videoCall) throws SipCallbackException {
        Request request = requestBuilder.createInvite(call, videoCall);
        try {
            ClientTransaction ct = sipProvider.getNewClientTransaction(request);
            call.clientTransaction = ct;
            call.dialog = ct.getDialog();
            call.callIdHeader = (CallIdHeader) request.getHeader(CallIdHeader.NAME);
            call.sessionId = call.callIdHeader.getCallId();
            call.startTimeMs = System.currentTimeMillis();
            // The session is listed before sendRequest, so a response arriving at once finds it by
            // Call-ID. On a send failure it is taken out again.
            sessions.add(call);
            ct.sendRequest();
        } catch (SipException e) {
            sessions.remove(call);
            throw new SipCallbackException(1, e);
        }
    }

    private void sendInDialog(CallSession call, Request request) throws SipCallbackException {
        try {
            // Targets the dialog's remote target when one is known, then sends through the dialog.
            // Send failures map to code 0, unlike the code 1 used elsewhere.
            if (call.dialog.getRemoteTarget() != null) {
                request.setRequestURI(call.dialog.getRemoteTarget().getURI());
            }
            ClientTransaction ct = sipProvider.getNewClientTransaction(request);
            call.dialog.sendRequest(ct);
        } catch (SipException e) {
            throw new SipCallbackException(0, e);
        }
    }

    private void sendBye(CallSession call) {
        try {
            // Sent only while the dialog exists and is not terminated. Errors are logged, not
            // thrown, so callers can still end the session.
            if (call.dialog != null && call.dialog.getState() != null
                    && call.dialog.getState() != javax.sip.DialogState.TERMINATED) {
                sendInDialog(call, requestBuilder.createBye(call));
            }
        } catch (SipCallbackException e) {
            log.error("BYE", e);
        }
    }

    /**
     * Ends a call by its state: CANCEL while calling out, 486 while ringing in, BYE once
     * connected.
     */
    public synchronized void terminateSession(String sessionId) throws SipCallbackException {
        CallSession call = findCall(sessionId);
        try {
            // CallStateSwitchMap maps the state ordinal to the case numbers labelled below.
            switch (CallStateSwitchMap.CALL_STATE[call.getState().ordinal()]) {
                case 5: // MAKE_CALL
                case 6: // SERVICE_CALL
                case 7: // OUTGOING_TRY
                case 8: // OUTGOING_RING
                case 9: // EARLY_MEDIA
                    // While calling out, CANCEL is built from the INVITE client transaction. The
                    // call ends when the INVITE's final failure reaches onInviteResponse.
                    Request cancel = call.clientTransaction.createCancel();
                    sipProvider.getNewClientTransaction(cancel).sendRequest();
                    break;
                case 2: // INCOMING_RING
                    // While ringing in, the INVITE is rejected with 486 on its own server
                    // transaction.
                    call.serverTransaction.sendResponse(requestBuilder.createResponse(Response.BUSY_HERE,
                            call.serverTransaction.getRequest()));
                    endSession(call, 0);
                    break;
                case 12: // TERMINATE
                    break;
                // Connected, held and transfer states get a BYE, then the call ends.
                default:
                    sendBye(call);
                    endSession(call, 0);
                    break;
            }
        } catch (Exception e) {
            log.error("terminateSession", e);
            throw new SipCallbackException(1, e);
        }
    }

    /** Hold (re-INVITE with a=inactive) or unhold with the given RTP ports. */
    public synchronized void holdOrUnhold(boolean hold, String sessionId, int audioPort, int videoPort)
            throws SipCallbackException {
        CallSession call = findCall(sessionId);
        // The state is set before the re-INVITE so that onInviteResponse can tell whether a 2xx
        // finishes a hold or an unhold. Only unhold changes the media ports.
        if (hold) {
            call.setState(SipModels.CallState.HOLDING);
        } else {
            setMediaPorts(call, audioPort, videoPort);
            call.setState(SipModels.CallState.UNHOLDING);
        }
        sendInDialog(call, requestBuilder.createReInvite(call, hold, call.videoEnabled));
    }

    /** In-call keep-alive: a session refresh re-INVITE, repeated at half the session expiry. */
    public synchronized void sendKeepAliveInfo(CallSession call) {
        // Ends the chain for an ended call or for one that is no longer listed.
        if (call.getState() == SipModels.CallState.TERMINATE || findSessionBySessionId(this, call.sessionId) == null) {
            return;
        }
        // The first run, with retryCount 0, only arms the timer. Each later run sends a refresh
        // re-INVITE, but only while the call is CONNECTED. With SESSION_EXPIRES 180 the runs come
        // every 90 s.
        if (call.retryCount > 0 && call.getState() == SipModels.CallState.CONNECTED) {
            try {
                sendInDialog(call, requestBuilder.createReInvite(call, false, call.videoEnabled));
            } catch (SipCallbackException e) {
                log.error("keep-alive re-INVITE", e);
            }
        }
        call.retryCount++;
        if (call.retryTimer != null) {
            call.retryTimer.cancel();
        }
        // A new Timer each time, so a call has at most one pending keep-alive.
        call.retryTimer = new Timer(true);
        call.retryTimer.schedule(new KeepAliveTimerTask(this, call), SESSION_EXPIRES * 1000L / 2);
    }

    public synchronized void sendDtmf(String sessionId, String dtmf) throws SipCallbackException {
        CallSession call = findCall(sessionId);
        // The DTMF string goes in an INFO within the call's dialog; an unknown session throws.
        sendInDialog(call, requestBuilder.createInfo(call, 4, dtmf));
    }

    /**
     * Blind transfer: REFER in the first call's dialog to the second call's party, then the second
     * call ends (CANCEL while it rings, BYE once answered).
     */
    public synchronized void switchCalls(String sessionId, String targetSessionId) throws SipCallbackException {
        CallSession call = findCall(sessionId);
        CallSession target = findCall(targetSessionId);
        try {
            // REFER is built from the first call's dialog, with Refer-To set to the second call's
            // remote party.
            Request refer = call.dialog.createRequest(Request.REFER);
            SipURI uri = messageFactory.createSipURI(target.remoteUser);
            Address address = SipFactory.getInstance().createAddressFactory().createAddress(uri);
            refer.addHeader(messageFactory.getHeaderFactory().createReferToHeader(address));
            refer.addHeader(messageFactory.createReferredByHeader(call.localUser));
            refer.addHeader(messageFactory.createUserAgentHeader());
            // BL_TRANSFER marks the send, and BL_WAIT_200 follows once the REFER is out. A final
            // failure to the REFER brings the call back to CONNECTED in processResponse.
            call.setState(SipModels.CallState.BL_TRANSFER);
            sendInDialog(call, refer);
            call.setState(SipModels.CallState.BL_WAIT_200);
            // terminateSession re-enters the monitor this thread already holds, which Java
            // monitors allow.
            terminateSession(targetSessionId);
        } catch (SipCallbackException e) {
            throw e;
        } catch (Exception e) {
            throw new SipCallbackException(1, e);
        }
    }

    /** Attended transfer: REFER in the first call's dialog with Replaces naming the second call. */
    public synchronized void transferCall(String transferSessionId, String targetSessionId) throws SipCallbackException {
        CallSession call = findCall(transferSessionId);
        CallSession target = findCall(targetSessionId);
        // Neither call ends here. A refer NOTIFY with a 2xx status later ends the call it arrives
        // on.
        call.setState(SipModels.CallState.AT_TRANSFER);
        sendInDialog(call, requestBuilder.createRefer(call, target));
        call.setState(SipModels.CallState.AT_WAIT_200);
    }

    public synchronized String sendIm(String destination, String text) throws SipCallbackException {
        // Each MESSAGE is its own session keyed by its new Call-ID. keepIm holds it for the
        // response, and ImSessionTimerTask drops it afterwards.
        ImSession im = new ImSession();
        im.localUser = settings.config;
        setRemoteParty(im, destination);
        im.setState(SipModels.CallState.SEND_MSG);
        Request request = requestBuilder.createMessage(im, text);
        try {
            ClientTransaction ct = sipProvider.getNewClientTransaction(request);
            im.clientTransaction = ct;
            im.callIdHeader = (CallIdHeader) request.getHeader(CallIdHeader.NAME);
            im.sessionId = im.callIdHeader.getCallId();
            keepIm(im);
            ct.sendRequest();
        } catch (SipException e) {
            // On a send failure the session and its timer are dropped before throwing.
            deleteImSession(im.callIdHeader);
            throw new SipCallbackException(0, e);
        }
        return im.sessionId;
    }

    private void keepIm(ImSession im) {
        im.sessionTimer = new Timer(true);
        // 32 s equals a non-INVITE transaction's lifetime, 64×T1 with T1 of 500 ms.
        im.sessionTimer.schedule(new ImSessionTimerTask(this, im.callIdHeader), 32000L);
        sessions.add(im);
    }

    // ------------------------------------------------------------------ calls in

    public synchronized void acceptCall(String sessionId, boolean videoCall, int audioPort, int videoPort)
            throws SipCallbackException {
        CallSession call = findCall(sessionId);
        // Only a ringing incoming call can be answered; anything else throws with code 1.
        if (call.getState() != SipModels.CallState.INCOMING_RING) {
            throw new SipCallbackException(1, "Call is not ringing [" + call.getState() + "]");
        }
        // The 180 retransmit alarm stops before the 200 goes out.
        cancelAlarm(ACTION_RETRANSMIT_180, sessionId);
        setMediaPorts(call, audioPort, videoPort);
        call.videoEnabled = videoCall;
        // Codecs are matched against the stored offer before the answer SDP is built.
        sdpUtil.matchCodecs(call);
        try {
            Request invite = call.serverTransaction.getRequest();
            Response ok = requestBuilder.createResponse(Response.OK, invite);
            messageFactory.addSupportedAndSessionExpires(ok, "uas");
            ok.setContent(sdpUtil.createSdpFromResult(call, SdpMode.INIT, videoCall).toString(),
                    messageFactory.createContentTypeHeader(0));
            call.serverTransaction.sendResponse(ok);
            // CONNECT waits for the ACK; onAck moves the call to CONNECTED and starts the refresh
            // watchdog.
            call.setState(SipModels.CallState.CONNECT);
            call.reinviteRequired = true;
            // With INCOMING_TIMEOUT_SECONDS set, an ACK that does not arrive in time lets the
            // INCOMING timer end the call. onAck replaces that timer.
            if (incomingTimeoutSec > 0) {
                startSessionTimer(call, SipModels.SipEventType.INCOMING, incomingTimeoutSec * 1000L);
            }
        } catch (Exception e) {
            throw new SipCallbackException(1, e);
        }
    }

    /** Answers an INVITE that carries Replaces and ends the call it replaces. */
    public synchronized void replaceCall(String sessionId, boolean videoCall, int audioPort, int videoPort)
            throws SipCallbackException {
        // findCall runs first, so an unknown id throws before anything is answered.
        CallSession call = findCall(sessionId);
        acceptCall(sessionId, videoCall, audioPort, videoPort);
        if (call.replacesHeader != null) {
            BaseSessionInfo replaced = findByCallId(call.replacesHeader.getCallId());
            // The replaced call is found by the Call-ID in Replaces, and it is ended only when it
            // is a different call.
            if (replaced instanceof CallSession && replaced != call) {
                sendBye((CallSession) replaced);
                endSession((CallSession) replaced, 0);
            }
        }
    }

    // ------------------------------------------------------------------ SipListener

    @Override
    public void processRequest(RequestEvent event) {
        // An optional CPU wake lock, with the controller's timeout, is taken before any work.
        if (wakeLockWhenReceiving && SipController.cpuWakeLock != null) {
            SipController.cpuWakeLock.acquire(SipController.timeoutMs);
        }
        Request request = event.getRequest();
        String method = request.getMethod();
        try {
            ServerTransaction st = event.getServerTransaction();
            // ACK has no server transaction. Every other request without one gets a new
            // transaction so it can be answered.
            if (st == null && !Request.ACK.equals(method)) {
                st = sipProvider.getNewServerTransaction(request);
            }
            synchronized (this) {
                // A re-INVITE has a dialog, a known Call-ID and a To tag; anything else starts a
                // new call.
                if (Request.INVITE.equals(method)) {
                    if (event.getDialog() != null && findCall(event) != null
                            && ((ToHeader) request.getHeader(ToHeader.NAME)).getTag() != null) {
                        onReInvite(findCall(event), st, request);
                    } else {
                        onInvite(event, st, request);
                    }
                } else if (Request.ACK.equals(method)) {
                    // ACK only confirms a call in CONNECT; other ACKs are ignored.
                    onAck(findCall(event));
                } else if (Request.BYE.equals(method)) {
                    // BYE is answered 200 before the lookup, so an unknown call is still
                    // acknowledged.
                    st.sendResponse(requestBuilder.createResponse(Response.OK, request));
                    CallSession call = findCall(event);
                    if (call != null) {
                        endSession(call, 0);
                    }
                } else if (Request.CANCEL.equals(method)) {
                    // CANCEL gets its own 200, and a still-ringing INVITE is then finished with
                    // 487.
                    st.sendResponse(requestBuilder.createResponse(Response.OK, request));
                    CallSession call = findCall(event);
                    if (call != null && call.getState() == SipModels.CallState.INCOMING_RING) {
                        call.serverTransaction.sendResponse(requestBuilder.createResponse(Response.REQUEST_TERMINATED,
                                call.serverTransaction.getRequest()));
                        endSession(call, Response.REQUEST_TERMINATED);
                    }
                } else if (Request.MESSAGE.equals(method)) {
                    onMessage(st, request);
                } else if (Request.NOTIFY.equals(method)) {
                    onNotify(event, st, request);
                } else if (Request.REFER.equals(method)) {
                    onRefer(findCall(event), st, request);
                } else if (Request.INFO.equals(method) || Request.PRACK.equals(method) || Request.UPDATE.equals(method)
                        || Request.OPTIONS.equals(method)) {
                    // These methods get 200 and no further handling.
                    st.sendResponse(requestBuilder.createResponse(Response.OK, request));
                } else {
                    // Any other method gets 405.
                    st.sendResponse(requestBuilder.createResponse(Response.METHOD_NOT_ALLOWED, request));
                }
            }
        } catch (Exception e) {
            // Errors are only logged; a request that fails part way gets no further response here.
            log.error("processRequest " + method, e);
        }
    }

    private CallSession findCall(RequestEvent event) {
        // Matches by the request's Call-ID. An IM session with that Call-ID gives null.
        BaseSessionInfo s = findByCallId(((CallIdHeader) event.getRequest().getHeader(CallIdHeader.NAME)).getCallId());
        return s instanceof CallSession ? (CallSession) s : null;
    }

    private void onInvite(RequestEvent event, ServerTransaction st, Request request) throws Exception {
        ToHeader to = (ToHeader) request.getHeader(ToHeader.NAME);
        // With TOHEADER_CHECK_TYPE 1, an INVITE whose unescaped To user is not this account gets
        // 404, and no session is made.
        if (toHeaderCheck && to.getAddress().getURI() instanceof SipURI
                && !userId.equals(messageFactory.unescapeHash(String.valueOf(((SipURI) to.getAddress().getURI()).getUser())))) {
            st.sendResponse(requestBuilder.createResponse(Response.NOT_FOUND, request));
            return;
        }
        // Ports stay 0 until acceptCall sets them.
        CallSession call = newCall(0, 0);
        call.serverTransaction = st;
        call.requestEvent = event;
        call.dialog = st.getDialog();
        call.callIdHeader = (CallIdHeader) request.getHeader(CallIdHeader.NAME);
        call.sessionId = call.callIdHeader.getCallId();
        call.startTimeMs = System.currentTimeMillis();
        // Caller details, extra info headers, Replaces and the offer are all read before the
        // session is listed.
        messageFactory.handleFromHeader(request, call);
        messageFactory.readRingerInfo(request, call);
        messageFactory.readToneInfo(request, call);
        messageFactory.readUrlInfo(request, call);
        messageFactory.readNameDisplayIndication(request, call);
        messageFactory.findReplacesHeader(request, call);
        sdpUtil.applySdpBody(request, call);
        call.setState(SipModels.CallState.INCOMING_RING);
        // Listed before ringing, so later requests with this Call-ID match it.
        sessions.add(call);
        Response ringing = requestBuilder.createResponse(Response.RINGING, request);
        RequireHeader require = (RequireHeader) request.getHeader(RequireHeader.NAME);
        // When the INVITE requires 100rel, the 180 goes out reliably through the dialog, which
        // first needs a To tag. Otherwise it goes on the transaction.
        if (require != null && "100rel".equals(require.getOptionTag())) {
            ((ToHeader) ringing.getHeader(ToHeader.NAME)).setTag(Utils.getInstance().generateTag());
            call.dialog.sendReliableProvisionalResponse(ringing);
        } else {
            st.sendResponse(ringing);
        }
        // Arms a 5 s alarm for the 180, which acceptCall or endSession cancels.
        startRetransmit180Timer(5, call.sessionId);
        controller.notifyIncomingCall(call);
    }

    private void onAck(CallSession call) {
        // Only a call that was answered and is waiting in CONNECT reacts; repeated ACKs are
        // ignored.
        if (call == null || call.getState() != SipModels.CallState.CONNECT) {
            return;
        }
        call.setState(SipModels.CallState.CONNECTED);
        // Starts the refresh watchdog: if no re-INVITE arrives within 180 s, the KEEPALIVE timer
        // ends the call.
        startSessionTimer(call, SipModels.SipEventType.KEEPALIVE, SESSION_EXPIRES * 1000L);
        controller.notifyConnectCall(call);
    }

    /**
     * An offer with sendonly, inactive or c=0.0.0.0 puts the call on hold by the peer; sendrecv
     * on a held call takes it back; any other offer only updates the media.
     */
    private void onReInvite(CallSession call, ServerTransaction st, Request request) throws Exception {
        String direction = sdpUtil.getDstAttribute(request);
        Response ok = requestBuilder.createResponse(Response.OK, request);
        messageFactory.addSupportedAndSessionExpires(ok, "uas");
        if (call.getState() != SipModels.CallState.TERMINATE) {
            // Every re-INVITE restarts the watchdog unless the call is ending.
            startSessionTimer(call, SipModels.SipEventType.KEEPALIVE, SESSION_EXPIRES * 1000L);
        }
        // An empty direction result gets the current SDP back unchanged, with no state change.
        if ("".equals(direction)) {
            ok.setContent(sdpUtil.createSdpFromResult(call, SdpMode.UNCHANGE, call.videoEnabled).toString(),
                    messageFactory.createContentTypeHeader(0));
            st.sendResponse(ok);
            return;
        }
        sdpUtil.applySdpBody(request, call);
        sdpUtil.matchCodecs(call);
        if ("sendonly".equals(direction) || "inactive".equals(direction) || "c=0".equals(direction)) {
            // sendonly is answered with recvonly; inactive and c=0 are answered with inactive.
            String answer = "sendonly".equals(direction) ? "recvonly" : "inactive";
            ok.setContent(sdpUtil.createSdpForDirection(call, answer, call.videoEnabled, SdpMode.VERUP).toString(),
                    messageFactory.createContentTypeHeader(0));
            st.sendResponse(ok);
            call.setState(SipModels.CallState.HELD);
            controller.notifyHeldCall(true, call.sessionId, sdpUtil.getDirectionCode(answer));
        } else if (call.getState() == SipModels.CallState.HELD) {
            ok.setContent(sdpUtil.createSdpFromResult(call, SdpMode.VERUP, call.videoEnabled).toString(),
                    messageFactory.createContentTypeHeader(0));
            st.sendResponse(ok);
            call.setState(SipModels.CallState.UNHELD);
            call.setState(SipModels.CallState.CONNECTED);
            controller.notifyHeldCall(false, call.sessionId, 3);
        } else {
            ok.setContent(sdpUtil.createSdpFromResult(call, SdpMode.VERUP, call.videoEnabled).toString(),
                    messageFactory.createContentTypeHeader(0));
            st.sendResponse(ok);
            controller.notifyReupholstering(call);
        }
    }

    private void onMessage(ServerTransaction st, Request request) throws Exception {
        // With IM_USE 0 every MESSAGE gets 403.
        if (!imUse) {
            st.sendResponse(requestBuilder.createResponse(Response.FORBIDDEN, request));
            return;
        }
        // Otherwise 200 goes first, and the body is then decoded as UTF-8; a missing body becomes
        // an empty string.
        st.sendResponse(requestBuilder.createResponse(Response.OK, request));
        ImSession im = new ImSession();
        im.localUser = settings.config;
        im.callIdHeader = (CallIdHeader) request.getHeader(CallIdHeader.NAME);
        im.sessionId = im.callIdHeader.getCallId();
        im.serverTransaction = st;
        messageFactory.handleFromHeader(request, im);
        im.setState(SipModels.CallState.RECV_MSG);
        // keepIm holds an incoming session for 32 s, the same as a sent one.
        keepIm(im);
        byte[] body = request.getRawContent();
        controller.notifyRecvIm(im, body == null ? "" : new String(body, "UTF-8"));
    }

    private void onNotify(RequestEvent event, ServerTransaction st, Request request) throws Exception {
        // Every NOTIFY is answered 200 first, whatever its event.
        st.sendResponse(requestBuilder.createResponse(Response.OK, request));
        EventHeader eventHeader = (EventHeader) request.getHeader(EventHeader.NAME);
        String eventType = eventHeader == null ? "" : eventHeader.getEventType();
        if ("message-summary".equals(eventType)) {
            WaitingStatus status = sdpUtil.parseMessagesWaiting(request);
            controller.notifyMwi(status.messagesWaiting);
        } else if ("refer".equals(eventType)) {
            CallSession call = findCall(event);
            byte[] body = request.getRawContent();
            String frag = body == null ? "" : new String(body);
            // A body starting "SIP/2.0 2" is any 2xx, such as "SIP/2.0 200 OK". Provisional and
            // failure fragments leave the call up.
            if (call != null && frag.startsWith("SIP/2.0 2")) {
                // The transfer went through: the transferor leaves the call.
                sendBye(call);
                endSession(call, 0);
            }
        }
    }

    /**
     * Transferee side: accept, report 100 Trying, call the Refer-To target (with Replaces when
     * given) and report its final answer in a NOTIFY.
     */
    private void onRefer(CallSession call, ServerTransaction st, Request request) throws Exception {
        if (call == null) {
            // A REFER for an unknown Call-ID gets 481.
            st.sendResponse(requestBuilder.createResponse(Response.CALL_OR_TRANSACTION_DOES_NOT_EXIST, request));
            return;
        }
        // Sends 202, then a NOTIFY with 100 Trying, then the new call. Its final answer goes out
        // later in a NOTIFY through notifyTransferor.
        st.sendResponse(requestBuilder.createResponse(Response.ACCEPTED, request));
        sendInDialog(call, requestBuilder.createNotify(call, "SIP/2.0 100 Trying"));
        ReferToHeader referTo = (ReferToHeader) request.getHeader(ReferToHeader.NAME);
        // The new call reuses the current call's RTP ports.
        CallSession newCall = newCall(call.localUser.session.audioMedia.getPort(), call.localUser.session.videoMedia.getPort());
        SipURI target = (SipURI) referTo.getAddress().getURI();
        setRemoteParty(newCall, messageFactory.unescapeHash(target.getUser()));
        // Replaces is detected by its text in the Refer-To address and kept on the new call.
        if (referTo.getAddress().toString().contains("Replaces")) {
            newCall.replacesAddress = referTo.getAddress();
        }
        // This link lets the final response be reported in the first call's dialog.
        newCall.referredBy = call;
        newCall.setState(SipModels.CallState.MAKE_CALL);
        sendInvite(newCall, false);
    }

    @Override
    public void processResponse(ResponseEvent event) {
        Response response = event.getResponse();
        ClientTransaction ct = event.getClientTransaction();
        CSeqHeader cseq = (CSeqHeader) response.getHeader(CSeqHeader.NAME);
        String method = cseq.getMethod();
        int code = response.getStatusCode();
        try {
            synchronized (this) {
                // Challenges are handled first, for every method. A challenge answered by a retry
                // ends handling here, and the retry's response arrives later.
                if ((code == Response.UNAUTHORIZED || code == Response.PROXY_AUTHENTICATION_REQUIRED) && ct != null
                        && retryWithCredentials(response, ct)) {
                    return;
                }
                // REGISTER responses skip the Call-ID lookup; all others are matched to a session
                // by Call-ID.
                if (Request.REGISTER.equals(method)) {
                    onRegisterResponse(response, ct != null ? ct.getRequest() : null);
                    return;
                }
                BaseSessionInfo s = findByCallId(((CallIdHeader) response.getHeader(CallIdHeader.NAME)).getCallId());
                if (Request.MESSAGE.equals(method) && s instanceof ImSession) {
                    // Only final responses report. A 2xx becomes 0 and others pass their code, so
                    // 404 stays 404.
                    if (code >= 200) {
                        s.setState(SipModels.CallState.TERMINATE);
                        controller.notifyResultSendIm(code < 300 ? 0 : code, (ImSession) s);
                    }
                } else if (Request.INVITE.equals(method) && s instanceof CallSession) {
                    onInviteResponse((CallSession) s, response, event.getDialog());
                } else if (Request.BYE.equals(method) || Request.CANCEL.equals(method)) {
                    log.trace(method + " answered [" + code + "]");
                } else if (Request.SUBSCRIBE.equals(method) && code >= 300) {
                    log.error("SUBSCRIBE rejected [" + code + "]");
                    mwiSession = null;
                } else if (Request.REFER.equals(method) && s instanceof CallSession && code >= 300) {
                    s.setState(SipModels.CallState.CONNECTED);
                    controller.notifyResultHoldCall(1, s.sessionId, 3);
                }
            }
        } catch (Exception e) {
            log.error("processResponse " + method, e);
        }
    }

    /**
     * Answers a digest challenge once; a request that already carried credentials is rejected.
     */
    private boolean retryWithCredentials(Response response, ClientTransaction ct) throws SipException {
        Request challenged = ct.getRequest();
        if (challenged.getHeader("Authorization") != null || challenged.getHeader("Proxy-Authorization") != null) {
            return false;
        }
        // handleChallenge builds a new transaction that carries credentials from the callback made
        // in init2. nextCSeq then advances the factory's sequence.
        ClientTransaction retry = authHelper.handleChallenge(response, ct, sipProvider, 5, true);
        messageFactory.nextCSeq();
        BaseSessionInfo s = findByCallId(((CallIdHeader) challenged.getHeader(CallIdHeader.NAME)).getCallId());
        // For INVITE the session moves to the new transaction and dialog, so CANCEL and later
        // responses use them.
        if (s != null && Request.INVITE.equals(challenged.getMethod())) {
            s.clientTransaction = retry;
            s.dialog = retry.getDialog();
        }
        retry.sendRequest();
        return true;
    }

    private void onInviteResponse(CallSession call, Response response, Dialog dialog) throws Exception {
        int code = response.getStatusCode();
        SipModels.CallState state = call.getState();
        // The event's dialog is taken when the session has none yet.
        if (dialog != null && call.dialog == null) {
            call.dialog = dialog;
        }
        if (code < 200) {
            // 100 Trying, and any provisional response to a feature call, only move MAKE_CALL to
            // OUTGOING_TRY.
            if (code == 100 || state == SipModels.CallState.SERVICE_CALL) {
                if (state == SipModels.CallState.MAKE_CALL) {
                    call.setState(SipModels.CallState.OUTGOING_TRY);
                }
                return;
            }
            RequireHeader require = (RequireHeader) response.getHeader(RequireHeader.NAME);
            // A reliable provisional, one with Require 100rel and an RSeq, is acknowledged with
            // PRACK.
            if (require != null && "100rel".equals(require.getOptionTag()) && response.getHeader("RSeq") != null) {
                sendInDialog(call, requestBuilder.createPrack(call, response));
            }
            // A provisional with a body is early media, and its SDP is applied now. Without a body
            // it is plain ringing.
            if (response.getRawContent() != null) {
                sdpUtil.applySdpBody(response, call);
                sdpUtil.matchCodecs(call);
                call.setState(SipModels.CallState.EARLY_MEDIA);
            } else {
                call.setState(SipModels.CallState.OUTGOING_RING);
            }
            messageFactory.getDstUserAgent(response);
            controller.notifyOutgoingCall(call);
            return;
        }
        if (code < 300) {
            call.dialog = dialog != null ? dialog : call.dialog;
            // The ACK uses the response's CSeq number, so the answer to a re-INVITE is
            // acknowledged with its own CSeq.
            call.dialog.sendAck(requestBuilder.createAck(call, ((CSeqHeader) response.getHeader(CSeqHeader.NAME)).getSeqNumber()));
            if (response.getRawContent() != null) {
                sdpUtil.applySdpBody(response, call);
                sdpUtil.matchCodecs(call);
            }
            SessionExpiresHeader se = (SessionExpiresHeader) response.getHeader(SessionExpiresHeader.NAME);
            // The state set before the request decides what this 2xx finishes: hold, unhold,
            // feature call, first answer or refresh.
            if (state == SipModels.CallState.HOLDING) {
                call.setState(SipModels.CallState.HOLD);
                controller.notifyResultHoldCall(0, call.sessionId, sdpUtil.getDirectionCode(String.valueOf(sdpUtil.getDstAttribute(response))));
            } else if (state == SipModels.CallState.UNHOLDING) {
                // The main side leaves its unhold wait on the connected call and its media.
                call.setState(SipModels.CallState.CONNECTED);
                controller.notifyConnectCall(call);
            } else if (state == SipModels.CallState.SERVICE_CALL) {
                call.setState(SipModels.CallState.CONNECTED);
                controller.notifyResultService(0, call);
            } else if (state != SipModels.CallState.CONNECTED && state != SipModels.CallState.HOLD
                    && state != SipModels.CallState.HELD) {
                call.setState(SipModels.CallState.CONNECTED);
                // reinviteRequired is false only when Session-Expires names uas as the refresher.
                call.reinviteRequired = se == null || !"uas".equals(se.getRefresher());
                // The watchdog uses the peer's Session-Expires, so 90 gives 90000 ms; without the
                // header it uses 180 s.
                startSessionTimer(call, SipModels.SipEventType.KEEPALIVE,
                        (se != null ? se.getExpires() : SESSION_EXPIRES) * 1000L);
                controller.notifyConnectCall(call);
                // A call made for a REFER reports 200 OK back to the transferor.
                notifyTransferor(call, "SIP/2.0 200 OK");
            } else {
                // A 2xx to a refresh re-INVITE restarts the watchdog.
                startSessionTimer(call, SipModels.SipEventType.KEEPALIVE,
                        (se != null ? se.getExpires() : SESSION_EXPIRES) * 1000L);
            }
            return;
        }
        // A final failure.
        if (state == SipModels.CallState.HOLDING || state == SipModels.CallState.UNHOLDING) {
            // A failed hold leaves the call CONNECTED and reports 1. A failed unhold leaves it in
            // HOLD and reports 2.
            call.setState(state == SipModels.CallState.HOLDING ? SipModels.CallState.CONNECTED : SipModels.CallState.HOLD);
            controller.notifyResultHoldCall(state == SipModels.CallState.HOLDING ? 1 : 2, call.sessionId, 3);
            return;
        }
        // A rejected re-INVITE on a live call is only logged, and the call stays up.
        if (state == SipModels.CallState.CONNECTED || state == SipModels.CallState.HOLD || state == SipModels.CallState.HELD) {
            log.warn("re-INVITE rejected [" + code + "]");
            return;
        }
        if (state == SipModels.CallState.SERVICE_CALL) {
            controller.notifyResultService(code, call);
        }
        // Otherwise the call failed. The transferor gets the status line, such as "SIP/2.0 486
        // Busy Here", and the call ends with the code as its reason.
        notifyTransferor(call, "SIP/2.0 " + code + " " + response.getReasonPhrase());
        endSession(call, code);
    }

    /** For a call made on a REFER, the final answer goes to the transferor in a NOTIFY. */
    private void notifyTransferor(CallSession call, String statusLine) {
        CallSession referred = call.referredBy;
        if (referred == null) {
            return;
        }
        // Cleared before sending, so the transferor gets at most one final NOTIFY.
        call.referredBy = null;
        try {
            sendInDialog(referred, requestBuilder.createNotify(referred, statusLine));
        } catch (SipCallbackException e) {
            log.error("NOTIFY refer", e);
        }
    }

    @Override
    public void processTimeout(TimeoutEvent event) {
        Transaction t = event.isServerTransaction() ? event.getServerTransaction() : event.getClientTransaction();
        // Server transaction timeouts are ignored; only requests this side sent are handled.
        if (t == null || event.isServerTransaction()) {
            return;
        }
        Request request = t.getRequest();
        synchronized (this) {
            if (Request.REGISTER.equals(request.getMethod())) {
                // A REGISTER timeout reports 2 and starts the network-error retry.
                controller.notifyRegistration(2);
                reRegisterOnNetworkError();
                return;
            }
            BaseSessionInfo s = findByCallId(((CallIdHeader) request.getHeader(CallIdHeader.NAME)).getCallId());
            if (s instanceof ImSession && Request.MESSAGE.equals(request.getMethod())) {
                // A MESSAGE timeout reports 408, and the session stays until its 32 s timer.
                controller.notifyResultSendIm(Response.REQUEST_TIMEOUT, (ImSession) s);
            } else if (s instanceof CallSession && Request.INVITE.equals(request.getMethod())
                    && s.getState() != SipModels.CallState.TERMINATE) {
                // An unanswered INVITE ends the call with 408 unless the call is already ending.
                endSession((CallSession) s, Response.REQUEST_TIMEOUT);
            }
        }
    }

    @Override
    public void processIOException(IOExceptionEvent event) {
        log.error("IOException " + event.getHost() + ":" + event.getPort() + "/" + event.getTransport());
        // Every transport I/O error triggers a re-REGISTER attempt, whichever peer it came from.
        reRegisterOnNetworkError();
    }

    @Override
    public void processTransactionTerminated(TransactionTerminatedEvent event) {
    }

    @Override
    public void processDialogTerminated(DialogTerminatedEvent event) {
    }
}
