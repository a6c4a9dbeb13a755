package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zenlabex.android.endd.univerge.st.imeru.ServiceHost;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.PermissionManager;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.IMediaController;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.CallInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipController;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.MediaDescription2;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The call engine as MainController creates it on initialize, driven through IMainController and
 * the SIP callbacks; the SIP binder is a recorder so that the requests the engine makes can be read.
 */
@RunWith(RobolectricTestRunner.class)
public class CallControllerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ControllerState2> states = new CopyOnWriteArrayList<>();
    private final List<Integer> errors = new CopyOnWriteArrayList<>();
    /** The SIP binder calls the engine made, as "method" strings. */
    private final List<String> sipCalls = new CopyOnWriteArrayList<>();
    /** The numbers the engine dialled through the SIP binder. */
    private final List<String> dialled = new CopyOnWriteArrayList<>();

    private ServiceHost host;
    private MainController main;
    private IMainController api;
    private CallController engine;
    private int profile;

    private final IMainControllerCallback.Stub callback = new IMainControllerCallback.Stub() {
        @Override
        public void onStateChanged(ControllerState2 state) {
            states.add(state);
        }

        @Override
        public void onError(int reason) {
            errors.add(reason);
        }

        @Override
        public void onEventsReceived(List<String> names, int selected) {
        }
    };

    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            host.step(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Starts MainController as the splash screen does and initializes it. */
    private void initialize() throws Exception {
        shadowOf(app).grantPermissions(PermissionManager.requiredPermissions);
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN",
                "android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN");
        host = new ServiceHost();
        Intent intent = new Intent(app, MainController.class);
        app.startService(intent);
        host.step(Duration.ofMillis(10));
        main = host.service(MainController.class.getName());
        api = IMainController.Stub.asInterface(main.onBind(intent));
        assertTrue(api.addCallback(callback));
        assertTrue(api.initialize(false));
        await(() -> MainController.initializeState == 2);
        engine = main.statesManager;
        assertNotNull(engine);
        profile = api.makeNewProfile(0, "engine");
        assertTrue(profile > 0);
    }

    /** A SIP binder that records each call and answers success (0). */
    private ISipController recorder() {
        return (ISipController) Proxy.newProxyInstance(ISipController.class.getClassLoader(),
                new Class<?>[] {ISipController.class}, (proxy, method, args) -> {
                    sipCalls.add(method.getName());
                    if (method.getName().equals("getOptions")) {
                        // The SIP service answers a dial with the new call's id.
                        dialled.add((String) args[0]);
                        ((String[]) args[4])[0] = "call-" + dialled.size();
                    }
                    Class<?> type = method.getReturnType();
                    if (type == int.class) {
                        return 0;
                    }
                    if (type == boolean.class) {
                        return true;
                    }
                    return null;
                });
    }

    /** A media binder that answers success (1) to every request. */
    private IMediaController media() {
        return (IMediaController) Proxy.newProxyInstance(IMediaController.class.getClassLoader(),
                new Class<?>[] {IMediaController.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    return type == int.class ? 1 : type == boolean.class ? (Object) true : type == float.class ? (Object) 0f : null;
                });
    }

    /**
     * The engine behind the licence gate: initialized, the login profile selected and the system
     * and SIP login states set, with the SIP binder recorded.
     */
    private void loggedIn() throws Exception {
        initialize();
        engine.sipController = recorder();
        engine.mediaController = media();
        main.profileManager.backupLoginConfig();
        assertEquals(1, main.profileManager.selectProfile(profile));
        main.profileManager.applyLoginProfile();
        engine.setLoginStates(2);
    }

    private void awaitHoldState(int holdState) throws InterruptedException {
        await(() -> states.stream().anyMatch(s -> s.holdState == holdState));
    }

    private CallInfo call(String id, String peer) {
        CallInfo info = new CallInfo();
        info.setCallId(id);
        info.setPeerUri(peer);
        info.setDisplayName(peer);
        return info;
    }

    private MediaDescription2 audio() {
        MediaDescription2 md = new MediaDescription2();
        md.audio.codecName = "PCMU";
        md.audio.payloadType = 0;
        md.audio.ptime = 20;
        md.audio.localAddress = "127.0.0.1";
        md.audio.localPort = 40000;
        md.audio.remoteAddress = "127.0.0.1";
        md.audio.remotePort = 50000;
        return md;
    }

    @Test
    public void registrationResultLogsIn() throws Exception {
        loggedIn();
        engine.setLoginStates(1);
        // The SIP binder reports the registration; the engine moves to login and tells the UI.
        main.sipCallback.onStateChanged(0);
        await(() -> states.stream().anyMatch(s -> s.errorCode == 2 && s.retryCount == 2));
    }

    /** Dials and connects a call: outgoing start wait (1), outgoing (2), talking (5). */
    private String connectedCall() throws Exception {
        assertTrue(api.dialCall("2002", 0, 0));
        awaitHoldState(1);
        await(() -> "call-1".equals(engine.callId));
        String id = engine.callId;
        main.sipCallback.onSessionTerminated(call(id, "2002"), audio());
        awaitHoldState(2);
        main.sipCallback.onSessionConnected(call(id, "2002"), audio());
        awaitHoldState(5);
        return id;
    }

    @Test
    public void outgoingCallIsDialledAndConnects() throws Exception {
        loggedIn();
        connectedCall();
    }

    @Test
    public void callIsHeld() throws Exception {
        loggedIn();
        String id = connectedCall();
        assertTrue(api.holdCall());
        awaitHoldState(6);
        await(() -> sipCalls.contains("setCodec"));
        main.sipCallback.onResponse(0, id, 0);
        awaitHoldState(7);
    }

    @Test
    public void outgoingDialAppliesTheDialPlan() throws Exception {
        loggedIn();
        // The login profile uses its plan of type 1: four-digit numbers from 2 get the prefix 0.
        SettingsInfo rule = new SettingsInfo();
        rule.flags = 1;
        rule.label = "2\\d{3}";
        rule.description = "0";
        DialPlanInfo plan = new DialPlanInfo();
        plan.type = 1;
        plan.rules.add(rule);
        ProfileData login = main.profileManager.loginProfile;
        login.items.add(plan);
        login.countA = 1;
        login.countB = 1;
        assertTrue(api.dialCall("2002", 0, 0));
        await(() -> dialled.contains("02002"));
    }

    @Test
    public void cancelledTransferReturnsToTheHeldCall() throws Exception {
        loggedIn();
        String id = connectedCall();
        assertTrue(api.startTransfer());
        awaitHoldState(11);
        main.sipCallback.onResponse(0, id, 0);
        awaitHoldState(12);
        assertTrue(api.cancelTransfer());
        awaitHoldState(7);
    }

    @Test
    public void attendedTransferCompletes() throws Exception {
        loggedIn();
        String id = connectedCall();
        assertTrue(api.startTransfer());
        awaitHoldState(11);
        main.sipCallback.onResponse(0, id, 0);
        awaitHoldState(12);
        sipCalls.clear();
        assertTrue(api.dialCall("2003", 0, 0));
        await(() -> sipCalls.contains("getOptions"));
        awaitHoldState(13);
        main.sipCallback.onSessionTerminated(call(engine.activationCode, "2003"), audio());
        awaitHoldState(14);
        main.sipCallback.onSessionConnected(call(engine.activationCode, "2003"), audio());
        awaitHoldState(15);
        assertTrue(api.completeTransfer());
        awaitHoldState(16);
        await(() -> sipCalls.contains("removePeer"));
    }

    @Test
    public void logoutUnregisters() throws Exception {
        loggedIn();
        assertTrue(api.systemLogout(true, false));
        await(() -> sipCalls.contains("setEnabled"));
        await(() -> states.stream().anyMatch(s -> s.errorCode == 3));
        main.sipCallback.onStateChanged(0);
        await(() -> states.get(states.size() - 1).errorCode == 0);
    }

    @Test
    public void profileChangeWhileLoggedInLogsOutFirst() throws Exception {
        loggedIn();
        int other = api.makeNewProfile(0, "other");
        assertTrue(api.systemLoginChangeProfile(other, false));
        // The registration is withdrawn first; the login with the new profile follows its result.
        await(() -> sipCalls.contains("setEnabled"));
    }

    @Test
    public void incomingCallIsAnswered() throws Exception {
        loggedIn();
        main.sipCallback.onSessionStarted(call("in-1", "2002"));
        awaitHoldState(3);
        assertTrue(api.answerCall());
        await(() -> sipCalls.contains("startStream"));
        main.sipCallback.onSessionConnected(call("in-1", "2002"), audio());
        awaitHoldState(5);
    }

    @Test
    public void loginWithoutActivationIsRefused() throws Exception {
        initialize();
        engine.sipController = recorder();

        assertTrue(api.systemLogin(profile, false));
        // The login goes to login wait, then the key check refuses it: back to logout with the
        // refusal code, and no registration reaches the SIP binder.
        await(() -> states.stream().anyMatch(s -> s.modeJ == -2147482862));
        ControllerState2 last = states.get(states.size() - 1);
        assertEquals(0, last.errorCode);
        assertTrue(states.stream().anyMatch(s -> s.errorCode == 1));
        assertFalse(sipCalls.contains("setEnabled"));
        assertFalse(sipCalls.contains("addMedia"));
    }
}
