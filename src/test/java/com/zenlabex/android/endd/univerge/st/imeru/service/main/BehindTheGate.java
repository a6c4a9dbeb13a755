package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zenlabex.android.endd.univerge.st.imeru.ServiceHost;
import com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.PermissionManager;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.SipPeer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import pbx.PbxStandIn;

/**
 * Tests of what lies behind the licence gate, with no key: the PBX stand-in on loopback
 * (stubs/pbx/pbx.properties) with a SipPeer registered for each account given, and {@link #login},
 * which logs the app in to it as account 2001. Tests using it run with SipControllerTest.Runner.
 */
public class BehindTheGate {
    /**
     * Properties from pbx.properties, read for the port, the host and each account.<user> entry.
     */
    public static Properties config;
    protected static PbxStandIn pbx;
    /**
     * Peers by account name; cleared in stopPbx so that a later class starts numbering ports
     * again.
     */
    private static final Map<String, SipPeer> peers = new HashMap<>();
    /** SipPeer as account 2002, for the test classes that extend this one. */
    protected static SipPeer peer;

    /** For a test class extending this one: the stand-in with SipPeer as account 2002. */
    @BeforeClass
    public static void startPbx() throws Exception {
        startPbx("2002");
        peer = peer("2002");
    }

    public static void startPbx(String... users) throws Exception {
        config = PbxStandIn.load("stubs/pbx/pbx.properties");
        pbx = new PbxStandIn(config);
        pbx.start();
        int port = Integer.parseInt(config.getProperty("port"));
        for (String user : users) {
            SipPeer peer = new SipPeer(user, config.getProperty("account." + user).split(",")[0],
                    config.getProperty("host"), port, port + 21 + peers.size());
            peer.register();
            peers.put(user, peer);
        }
    }

    @AfterClass
    public static void stopPbx() {
        peers.values().forEach(SipPeer::stop);
        peers.clear();
        pbx.stop();
    }

    public static SipPeer peer(String user) {
        // Null for an account that was not passed to startPbx.
        return peers.get(user);
    }

    /**
     * Once the service is initialized and has bound the SIP and media services, imports the
     * stand-in's profile (the test data pbx-2001.imr), puts the engine in the state a first login
     * leaves after a valid activation key (the profile applied, the login-wait state, the key's IM
     * option on and the features it allows), and fires the relogin alarm, which runs the real login
     * and REGISTER. Returns the profile; the caller waits for the login where it shows.
     */
    public static int login(ServiceHost host, MainController main) throws Exception {
        return login(host, main, null, 3);
    }

    /**
     * As login, with the profile's notification settings set first where given, and the profile
     * used as usePhoneMode says: 3 for SIP only, as imported, or 2 for PHS only, which links the
     * bonded bridge stand-in (stubs/phs) in place of the REGISTER.
     */
    public static int login(ServiceHost host, MainController main, AudioSettings notify, int usePhoneMode) throws Exception {
        // Waits for initializeState 2, the finished initialize, and for both controllers to be
        // set, since the login below goes through SIP and media.
        BooleanSupplier bound = () -> MainController.initializeState == 2 && main.sipController != null
                && main.mediaController != null;
        EngineFixture.await(host, 100, bound);
        IMainController api = EngineFixture.bind(main);
        File imr = new File(BehindTheGate.class.getClassLoader().getResource("pbx-2001.imr").toURI());
        // The import returns an error object; code 1 is the success this fixture expects.
        assertEquals(1, api.importConfigureFileWithGetError(imr.getPath(), 0).code);
        int profile = 0;
        for (ProfileListInfo info : api.getProfileListInfo()) {
            profile = "PBX stand-in".equals(info.name) ? info.id : profile;
        }
        if (notify != null) {
            assertTrue(api.setProfileIncomingCallActionInfo(profile, notify));
        }
        // backupLoginConfig runs before selectProfile changes the login profile.
        main.profileManager.backupLoginConfig();
        assertEquals(1, main.profileManager.selectProfile(profile));
        // Set between select and apply, so that applyLoginProfile takes the chosen phone mode.
        main.profileManager.loginProfile.userInfo.usePhoneMode = usePhoneMode;
        main.profileManager.applyLoginProfile();
        main.profileManager.configData.callSettings.optionA = 0;
        SettingsStore.setImEnabled(main, true);
        CallController engine = main.statesManager;
        engine.callState.profileId = profile;
        // Login wait is set before the receiver runs, since the relogin starts from that state.
        engine.setLoginStates(1);
        engine.callState.featureEnabled = 1;
        String action = "com.zenlabex.android.endd.univerge.st.imeru.service.main.COMMAND.SIP_RE_LOGIN";
        // The action string doubles as the extra key that carries the profile id.
        new ReloginReceiver(engine).onReceive(main, new Intent(action).putExtra(action, profile));
        return profile;
    }

    /** As a test ends: logs out where logged in, and uninitializes the service where initialized. */
    public static void logout(ServiceHost host, MainController main) throws Exception {
        IMainController api = EngineFixture.bind(main);
        // Logs out only when initialized and some login state is set, then waits for the engine to
        // report logged out.
        if (MainController.initializeState == 2 && api.getTelephoneState().loginState != 0) {
            assertTrue(api.systemLogout(true, false));
            EngineFixture.await(host, 100, () -> main.statesManager.callState.loginState == 0);
        }
        // Uninitializes whenever initializeState is not 0, and waits until it reads 0.
        if (MainController.initializeState != 0) {
            assertTrue(api.uninitialize());
            EngineFixture.await(host, 100, () -> MainController.initializeState == 0);
        }
    }

    /** The permissions the service asks for, and Bluetooth's, granted. */
    public static void grantPermissions(Application app) {
        // PermissionManager's list is granted first, then both the older and the newer Bluetooth
        // permission names.
        shadowOf(app).grantPermissions(PermissionManager.requiredPermissions);
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN",
                "android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN");
    }
}
