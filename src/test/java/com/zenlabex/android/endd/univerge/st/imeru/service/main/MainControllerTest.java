package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.zenlabex.android.endd.univerge.st.imeru.ServiceHost;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.KeepAliveService;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.MediaController;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.PhsController;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.SipController;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * MainController started and bound as SplashActivity does, driven through IMainController.
 */
@RunWith(RobolectricTestRunner.class)
public class MainControllerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ControllerState2> states = new CopyOnWriteArrayList<>();
    private final List<Integer> errors = new CopyOnWriteArrayList<>();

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

    private void await(ServiceHost host, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            host.step(Duration.ofMillis(200));
            Thread.sleep(200);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void initializeBindsTheServicesAndUninitializeStopsThem() throws Exception {
        // The permissions the manifest asks for, granted as on an installed terminal.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        ServiceHost host = new ServiceHost();
        Intent intent = new Intent(app, MainController.class);
        app.startService(intent);
        host.step(Duration.ofMillis(10));
        MainController main = host.service(MainController.class.getName());
        IMainController api = IMainController.Stub.asInterface(main.onBind(intent));

        // Registered before initialize, the callback is sent the idle state.
        assertTrue(api.addCallback(callback));
        await(host, () -> !states.isEmpty());
        assertEquals(0, states.get(0).callState);
        // Call control before initialize: a dial is refused, an answer is reported through onError.
        assertFalse(api.dialCall("200", 0, 0));
        assertTrue(api.answerCall());
        await(host, () -> errors.contains(-2147481343));

        assertTrue(api.initialize(false));
        await(host, () -> MainController.initializeState == 2);
        assertTrue(states.stream().anyMatch(s -> s.connectState == 1 && s.callState == 1));
        // Then the engine reports the start as finished (2), which the splash screen waits for.
        await(host, () -> states.stream().anyMatch(s -> s.connectState == 1 && s.callState == 2));
        assertNotNull(main.sipController);
        assertNotNull(main.phsController);
        assertNotNull(main.mediaController);
        assertNotNull(main.keepAliveService);
        // Call requests now reach the engine, which reports itself initialized and refuses a dial
        // while logged out.
        assertEquals(2, api.getTelephoneState().callState);
        assertFalse(api.dialCall("200", 0, 0));

        // A history row the engine stored at the end of a call, read and deleted through the API.
        int profile = api.makeNewProfile(0, "service");
        assertTrue(api.setUseProfileInfo(profile));
        assertNotNull(main.callHistoryManager.insertCallRecord(profile, 1, 1, "0312345678", 1, "", ""));
        ScanResult2[] calls = api.getCallHistory(profile);
        assertEquals(1, calls.length);
        assertEquals("0312345678", calls[0].phoneNumber);
        assertTrue(api.removeCallHistoryAll(profile));
        assertEquals(0, api.getCallHistory(profile).length);

        // A received IM kept by ImManager; deleting all but the protected ones keeps it.
        assertNotNull(main.imManager.addReceivedHistory(profile, "201", "hello", "", 0));
        assertEquals(1, api.getImHistorySummary(profile).length);
        assertTrue(api.setImHistoryProtect(profile, api.getImHistory(profile)[0].kind, 1));
        assertTrue(api.removeImHistoryAll(profile, 0));
        assertEquals(1, api.getImHistory(profile).length);
        // Sending needs a valid activation, which this terminal has not.
        assertFalse(api.sendIm("201", "hi"));

        assertTrue(api.uninitialize());
        await(host, () -> MainController.initializeState == 0);
        Set<String> stopped = new HashSet<>();
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) {
            stopped.add(i.getComponent().getClassName());
        }
        assertTrue(stopped.containsAll(List.of(SipController.class.getName(), PhsController.class.getName(),
                MediaController.class.getName(), KeepAliveService.class.getName())));
        assertNull(main.statesManager);
        ControllerState2 last = states.get(states.size() - 1);
        assertEquals(0, last.callState);
    }
}
