/*
 * Runs MainController end to end through IMainController on EngineFixture. start() binds it and
 * adds the recording callback, and initialize() and uninitialize() are awaited through the static
 * initializeState. These tests never call the fixture's initialize(), so the real SIP, PHS and
 * media bindings stay in place. The tests cover call requests before and after start-up, stored
 * call and IM history, and teardown by uninitialize and reinitialize.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.KeepAliveService;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.MediaController;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.PhsController;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.SipController;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * MainController started and bound as SplashActivity does, driven through IMainController.
 */
@RunWith(RobolectricTestRunner.class)
public class MainControllerTest extends EngineFixture {
    @Test
    public void initializeBindsTheServicesAndUninitializeStopsThem() throws Exception {
        // Started with the permissions the manifest asks for, granted as on an installed terminal.
        start();

        // Registered before initialize, the callback is sent the idle state.
        await(() -> !states.isEmpty());
        // The first state delivered after registration has initializeState 0.
        assertEquals(0, states.get(0).initializeState);
        // Call control before initialize: a dial is refused, an answer is reported through onError.
        assertFalse(api.dialCall("200", 0, 0));
        assertTrue(api.answerCall());
        // answerCall itself returns true; the refusal arrives later as this exact code through
        // onError, so the test waits for it.
        await(() -> errors.contains(-2147481343));

        assertTrue(api.initialize(false));
        await(() -> MainController.initializeState == 2);
        // Events with eventType 1 carry start-up progress; state 1 marks the start in progress.
        assertTrue(states.stream().anyMatch(s -> s.eventType == 1 && s.initializeState == 1));
        // Then the engine reports the start as finished (2), which the splash screen waits for.
        await(() -> states.stream().anyMatch(s -> s.eventType == 1 && s.initializeState == 2));
        assertNotNull(main.sipController);
        assertNotNull(main.phsController);
        assertNotNull(main.mediaController);
        assertNotNull(main.keepAliveService);
        // Call requests now reach the engine, which reports itself initialized and refuses a dial
        // while logged out.
        assertEquals(2, api.getTelephoneState().initializeState);
        // Same request as before initialize, now refused by the engine because no login has
        // happened.
        assertFalse(api.dialCall("200", 0, 0));

        // A history row the engine stored at the end of a call, read and deleted through the API.
        int profile = api.makeNewProfile(0, "service");
        assertTrue(api.setUseProfileInfo(profile));
        // The row is inserted directly through callHistoryManager and then read through the API,
        // which shows the two share the store.
        assertNotNull(main.callHistoryManager.insertCallRecord(profile, 1, 1, "0312345678", 1, "", ""));
        ScanResult2[] calls = api.getCallHistory(profile);
        assertEquals(1, calls.length);
        assertEquals("0312345678", calls[0].phoneNumber);
        assertTrue(api.removeCallHistoryAll(profile));
        assertEquals(0, api.getCallHistory(profile).length);

        // A received IM kept by ImManager; deleting all but the protected ones keeps it.
        assertNotNull(main.imManager.addReceivedHistory(profile, "201", "hello", "", 0));
        assertEquals(1, api.getImHistorySummary(profile).length);
        // Protect flag 1 is set on the kind of the single IM; removeImHistoryAll with 0 then
        // leaves that protected entry, so one remains.
        assertTrue(api.setImHistoryProtect(profile, api.getImHistory(profile)[0].kind, 1));
        assertTrue(api.removeImHistoryAll(profile, 0));
        assertEquals(1, api.getImHistory(profile).length);
        // Sending needs a valid activation, which this terminal has not.
        assertFalse(api.sendIm("201", "hi"));

        assertTrue(api.uninitialize());
        await(() -> MainController.initializeState == 0);
        Set<String> stopped = new HashSet<>();
        // Drains the shadow application's queue of stopped services, keeping class names;
        // containsAll also allows other services in the set.
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) {
            stopped.add(i.getComponent().getClassName());
        }
        assertTrue(stopped.containsAll(List.of(SipController.class.getName(), PhsController.class.getName(),
                MediaController.class.getName(), KeepAliveService.class.getName())));
        // The engine reference is cleared by uninitialize.
        assertNull(main.statesManager);
        ControllerState2 last = states.get(states.size() - 1);
        assertEquals(0, last.initializeState);
    }

    @Test
    public void reinitializeWhileLoggedOutRestartsTheServiceAndLogsIn() throws Exception {
        start();
        assertTrue(api.initialize(false));
        await(() -> MainController.initializeState == 2);
        int profile = api.makeNewProfile(0, "reinitialize");
        // Clearing first leaves only the states of the reinitialize run for the order check below.
        states.clear();
        assertTrue(api.reinitialize(profile));
        // Uninitialized (3, then 0) and initialized again (1, then 2); the login with the profile
        // then starts (login wait), which the licence gate refuses.
        await(() -> states.stream().anyMatch(s -> s.loginState == 1));
        // Only start-up events are kept, and they must come exactly in the order 3, 0, 1, 2.
        assertEquals(List.of(3, 0, 1, 2), states.stream().filter(s -> s.eventType == 1)
                .map(s -> s.initializeState).collect(Collectors.toList()));
        assertEquals(2, MainController.initializeState);
    }

    @Test
    public void uninitializeAfterThePhsAndMediaServicesAreLostStillEnds() throws Exception {
        start();
        assertTrue(api.initialize(false));
        await(() -> MainController.initializeState == 2);
        // The PHS and media services go away while the engine runs; teardown still ends.
        main.phsConnection.onServiceDisconnected(null);
        main.mediaConnection.onServiceDisconnected(null);
        assertTrue(api.uninitialize());
        await(() -> MainController.initializeState == 0);
    }
}
