package com.zenlabex.android.endd.univerge.st.imeru.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.ServiceHost;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.BehindTheGate;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.EngineFixture;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.MainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.UserInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.SipControllerTest;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * STService bound as another app binds it (its action and the app's package), every call marshalled
 * through ISTService's proxy, with no activation key on the terminal; the PBX stand-in runs with
 * SipPeer as account 2002, for the tests logged in behind the gate (BehindTheGate).
 */
@RunWith(SipControllerTest.Runner.class)
public class STServiceTest extends BehindTheGate {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * All callback events in arrival order; copy-on-write so the test can stream over it while
     * callbacks add to it.
     */
    private final List<Event> events = new CopyOnWriteArrayList<>();
    private ServiceHost host;
    private ISTService api;
    private MainController main;

    private final ISTServiceCallback.Stub callback = new ISTServiceCallback.Stub() {
        @Override
        public void update(Event event) {
            events.add(event);
        }
    };

    /** A binder as the other process holds it: no local interface, each call a transaction. */
    private static IBinder remote(IBinder local) {
        // Only onTransact is overridden, forwarding to the real binder. queryLocalInterface
        // therefore finds nothing, Stub.asInterface returns a Proxy, and every call and its
        // arguments are marshalled as between processes.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return local.transact(code, data, reply, flags);
            }
        };
    }

    @After
    public void uninitialize() throws Exception {
        BehindTheGate.logout(host, main);
    }

    private void bind() throws Exception {
        BehindTheGate.grantPermissions(app);
        host = new ServiceHost();
        Intent intent = new Intent(ISTService.class.getName()).setPackage(app.getPackageName());
        // Resolved through the package manager as another app would find it, so the manifest's
        // action and export are part of what is tested.
        ResolveInfo found = app.getPackageManager().resolveService(intent, 0);
        ComponentName name = new ComponentName(app.getPackageName(), found.serviceInfo.name);
        STService service = host.service(name.getClassName());
        // MainController is fetched as well, so that the After method can log out this instance.
        main = host.service(MainController.class.getName());
        // The shadow answers bindService for this intent with the remote wrapper of the service's
        // own binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, remote(service.onBind(intent)));
        assertTrue(app.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName component, IBinder binder) {
                api = ISTService.Stub.asInterface(binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName component) {
            }
        }, Context.BIND_AUTO_CREATE));
        // The connection callback arrives through the looper, so api is awaited rather than read
        // right after bindService.
        await(() -> api != null);
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        EngineFixture.await(host, 100, done);
    }

    /**
     * Turns a RemoteException into a test failure so that the call can serve inside a
     * BooleanSupplier.
     */
    private int profileInUse(String session) {
        try {
            return api.getUseProfileInfo(session);
        } catch (RemoteException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens a level 6 session for the given events and starts the phone service through it. */
    private String initialize(EventType... types) throws Exception {
        bind();
        String session = api.startSession(Arrays.asList(types), "6").sessionId;
        // The callback is wrapped in remote too, so events reach the test as transactions.
        assertTrue(api.registerCallback(session, ISTServiceCallback.Stub.asInterface(remote(callback))));
        assertTrue(api.initialize(session));
        await(() -> events.stream().anyMatch(e -> e.type == EventType.InitializeStatus));
        // The first event must be the initialize status, and it must carry status 1.
        assertEquals(1, events.get(0).initializeInfo.status);
        // No event tells that the start has finished: the profile requests answer from then on.
        await(() -> profileInUse(session) >= 0);
        return session;
    }

    /** The events of the session's callback of a type, the last first. */
    private List<Event> events(EventType type) {
        List<Event> found = new CopyOnWriteArrayList<>();
        // Adding each match at index 0 reverses the order, so index 0 is the latest event of the
        // type.
        events.stream().filter(e -> e.type == type).forEach(e -> found.add(0, e));
        return found;
    }

    /** Initializes through the session, then logs in at the PBX stand-in behind the gate. */
    private String loggedIn(EventType... types) throws Exception {
        String session = initialize(types);
        BehindTheGate.login(host, main);
        // Login state 2 is the logged-in state, awaited among all login-status events.
        await(() -> events(EventType.LoginStatus).stream().anyMatch(e -> e.loginStatus.state == 2));
        return session;
    }

    @Test
    public void aSessionGetsTheRequestsOfItsLevelOnly() throws Exception {
        bind();
        assertEquals("9.1.0.1", api.getVersion().version);
        StartSessionResponse unknownLevel = api.startSession(Arrays.asList(EventType.CallStatus), "7");
        assertFalse(unknownLevel.success);
        assertEquals("-1", unknownLevel.sessionId);

        StartSessionResponse opened = api.startSession(Arrays.asList(EventType.CallStatus), "2");
        assertTrue(opened.success);
        // IM is level 3, logout without unregistering level 4: both are refused before they run.
        assertEquals(-1, api.sendIm(opened.sessionId, new String[] {"201"}, "hello"));
        assertFalse(api.logoutNotUnregister(opened.sessionId));

        assertTrue(api.endSession(opened.sessionId));
        // Once the session has ended, its id is unknown and gets -2, unlike the level refusal's -1
        // on the same call.
        assertEquals(-2, api.sendIm(opened.sessionId, new String[] {"201"}, "hello"));
    }

    @Test
    public void loginIsCheckedAgainstTheProfileAndReportedThroughTheCallback() throws Exception {
        String session = initialize(EventType.InitializeStatus, EventType.LoginStatus);
        int profile = Integer.parseInt(api.makeNewProfile(session, null, "Desk"));
        assertTrue(api.setUseProfileInfo(session, profile));
        UserInfo user = new UserInfo();
        user.userId = "2001";
        user.password = "secret";
        assertTrue(api.setProfileUserInfo(session, profile, user));
        assertEquals("2001", api.getProfileUserInfo(session, profile).userId);

        // A user id other than the profile's gets -400, a wrong password -401, and only the pair
        // stored in the profile succeeds.
        assertEquals(-400, api.login(session, "2002", "secret", profile).resultCode);
        assertEquals(-401, api.login(session, "2001", "wrong", profile).resultCode);
        LoginResponse login = api.login(session, "2001", "secret", profile);
        assertTrue(login.success);

        // The login starts (state 1); without an activation key it is refused and logged out (0).
        await(() -> events.stream().anyMatch(e -> e.type == EventType.LoginStatus && e.loginStatus.state == 1));
        await(() -> events.get(events.size() - 1).type == EventType.LoginStatus
                && events.get(events.size() - 1).loginStatus.state == 0);
        assertEquals(0, api.getLoginStatus(session).state);
        // The first login-status event carries the profile's id as its reason and the profile's
        // name as its message.
        Event started = events.stream().filter(e -> e.type == EventType.LoginStatus).findFirst().get();
        assertEquals(profile, started.loginStatus.reason);
        assertEquals("Desk", started.loginStatus.message);
    }

    @Test
    public void callsAndMessagesGoToThePhoneOnlyWhenTheyCan() throws Exception {
        String session = initialize(EventType.InitializeStatus, EventType.CallStatus, EventType.InstantMessageStatus);
        // The idle phone offers a dial, but before login (no activation key) no call is made.
        CallInfo idle = api.getStatus(Arrays.asList(EventType.CallStatus), session).events.get(0).callInfo;
        assertEquals(Arrays.asList(CallAction.DialCall), idle.actions.actions);
        assertFalse(api.dialCall(session, "2002"));
        assertFalse(api.hangupCall(session));

        // The message is checked here, then handed to the phone, which cannot send before login.
        assertEquals(-104, api.sendIm(session, new String[] {"abc"}, "hello"));
        assertEquals(-103, api.sendIm(session, new String[] {"201", "201"}, "hello"));
        assertEquals(-100, api.sendIm(session, new String[] {"201", "202"}, "hello"));
    }

    @Test
    public void loginAtThePbxReachesTheCallback() throws Exception {
        String session = loggedIn(EventType.InitializeStatus, EventType.LoginStatus);
        assertEquals("PBX stand-in", events(EventType.LoginStatus).get(0).loginStatus.message);
        assertEquals(2, api.getLoginStatus(session).state);
        // The REGISTER reached the stand-in: it routes a MESSAGE from 2002 to this terminal.
        peer.message("2001", "are you there");
        // The peer reports the answer to its MESSAGE as MESSAGE-200.
        assertEquals("MESSAGE-200", peer.next("MESSAGE-"));
    }

    @Test
    public void aCallIsDialledAndHungUp() throws Exception {
        String session = loggedIn(EventType.InitializeStatus, EventType.LoginStatus, EventType.CallStatus);
        assertTrue(api.dialCall(session, "2002"));
        // The INVITE must reach the peer before the call's state is awaited.
        peer.next("INVITE:");
        // The dial is followed until some CallStatus event shows holdState 5; after the hang-up
        // and the BYE, the latest event must show 0.
        await(() -> events(EventType.CallStatus).stream().anyMatch(e -> e.callInfo.holdState == 5));
        assertTrue(api.hangupCall(session));
        peer.next("BYE:");
        await(() -> events(EventType.CallStatus).get(0).callInfo.holdState == 0);
    }

    @Test
    public void anImIsSent() throws Exception {
        String session = loggedIn(EventType.InitializeStatus, EventType.LoginStatus, EventType.InstantMessageStatus);
        // 0 is sendIm's success code once logged in, and the text must then reach the peer as a
        // MESSAGE.
        assertEquals(0, api.sendIm(session, new String[] {"2002"}, "hello"));
        assertEquals("MESSAGE:hello", peer.next("MESSAGE:"));
        // The sent message reaches the session with its history entry.
        await(() -> events(EventType.InstantMessageStatus).stream().anyMatch(e -> e.instantMessageStatus.history != null
                && "hello".equals(e.instantMessageStatus.history.message)));
    }
}
