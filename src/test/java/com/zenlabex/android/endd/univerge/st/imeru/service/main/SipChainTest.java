package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zenlabex.android.endd.univerge.st.imeru.ServiceHost;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.PermissionManager;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.SipControllerTest;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.SipPeer;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.time.Duration;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import pbx.PbxStandIn;

/**
 * The SIP jobs through the whole chain as the program joins it: MainController initialized as the
 * splash screen starts it, the call engine it creates, the real SIP and media services bound by
 * InitializeTask, and REGISTER, INVITE, MESSAGE and NOTIFY at the PBX stand-in on loopback, with
 * SipPeer as account 2002. The login profile comes from the test data (pbx-2001.imr), which points
 * the app at the stand-in. The tests begin behind the activation gate: the engine is put in the
 * state a first login leaves after a valid key, and the relogin alarm starts the SIP login.
 */
@RunWith(SipControllerTest.Runner.class)
public class SipChainTest {
    private static Properties config;
    private static PbxStandIn pbx;
    private static SipPeer peer;

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ControllerState2> states = new CopyOnWriteArrayList<>();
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
        }

        @Override
        public void onEventsReceived(List<String> names, int selected) {
        }
    };

    @BeforeClass
    public static void startPbx() throws Exception {
        config = PbxStandIn.load("stubs/pbx/pbx.properties");
        pbx = new PbxStandIn(config);
        pbx.start();
        int port = Integer.parseInt(config.getProperty("port"));
        peer = new SipPeer("2002", config.getProperty("account.2002").split(",")[0], config.getProperty("host"), port, port + 21);
        peer.register();
    }

    @AfterClass
    public static void stopPbx() {
        peer.stop();
        pbx.stop();
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            host.step(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }

    private void awaitState(java.util.function.Predicate<ControllerState2> p) throws InterruptedException {
        await(() -> states.stream().anyMatch(p));
    }

    /** MainController started and initialized, the stand-in's profile imported, and logged in. */
    @Before
    public void login() throws Exception {
        shadowOf(app).grantPermissions(PermissionManager.requiredPermissions);
        host = new ServiceHost();
        Intent intent = new Intent(app, MainController.class);
        app.startService(intent);
        host.step(Duration.ofMillis(10));
        main = host.service(MainController.class.getName());
        api = IMainController.Stub.asInterface(main.onBind(intent));
        assertTrue(api.addCallback(callback));
        assertTrue(api.initialize(false));
        await(() -> MainController.initializeState == 2 && main.statesManager != null && main.sipController != null
                && main.mediaController != null);
        engine = main.statesManager;
        File imr = new File(getClass().getClassLoader().getResource("pbx-2001.imr").toURI());
        assertEquals(1, api.importConfigureFileWithGetError(imr.getPath(), 0).code);
        profile = api.getProfileListInfo()[0].code;

        // What a first login leaves once the activation key has been accepted: the profile applied,
        // the login-wait state, and the features the key allows.
        main.profileManager.backupLoginConfig();
        assertEquals(1, main.profileManager.selectProfile(profile));
        main.profileManager.applyLoginProfile();
        engine.callState.modeG = profile;
        engine.setLoginStates(1);
        engine.callState.flagB = 1;
        // The relogin alarm.
        String action = "com.zenlabex.android.endd.univerge.st.imeru.service.main.COMMAND.SIP_RE_LOGIN";
        new ReloginReceiver(engine).onReceive(app, new Intent(action).putExtra(action, profile));
        awaitState(s -> s.errorCode == 2 && s.retryCount == 2);
    }

    @After
    public void logout() throws Exception {
        states.clear();
        assertTrue(api.systemLogout(true, false));
        awaitState(s -> s.errorCode == 0);
        assertTrue(api.uninitialize());
        await(() -> MainController.initializeState == 0);
    }

    @Test
    public void loginRegistersAtThePbx() throws Exception {
        assertTrue(api.getTelephoneState().errorCode == 2);
    }
}
