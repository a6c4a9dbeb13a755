package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The call engine as MainController creates it on initialize, driven through IMainController and
 * the SIP callbacks; the SIP binder is a recorder so that the requests the engine makes can be read.
 */
@RunWith(RobolectricTestRunner.class)
public class CallControllerTest extends EngineFixture {
    private int profile;

    /** Initializes MainController with a new profile for the engine. */
    @Override
    void initialize() throws Exception {
        super.initialize();
        profile = api.makeNewProfile(0, "engine");
        assertTrue(profile > 0);
    }

    /** The engine behind the licence gate: initialized, and the system and SIP login states set. */
    private void loggedIn() throws Exception {
        initialize();
        logIn(profile, 2);
    }

    private void awaitHoldState(int holdState) throws InterruptedException {
        await(() -> states.stream().anyMatch(s -> s.callStatus == holdState));
    }

    @Test
    public void registrationResultLogsIn() throws Exception {
        loggedIn();
        engine.setLoginStates(1);
        // The SIP binder reports the registration; the engine moves to login and tells the UI.
        main.sipCallback.onStateChanged(0);
        await(() -> states.stream().anyMatch(s -> s.loginState == 2 && s.sipLoginState == 2));
    }

    @Test
    public void refusedRegistrationInLoginWaitArmsTheRelogin() throws Exception {
        initialize();
        logIn(profile, 1);
        // The SIP binder reports the REGISTER refused: the engine stays in login wait, turns to the
        // other server and, with none set, arms the relogin alarm that logs in again.
        main.sipCallback.onStateChanged(1);
        await(() -> alarm("com.zenlabex.android.endd.univerge.st.imeru.service.main.COMMAND.SIP_RE_LOGIN") != null);
        assertEquals(1, api.getTelephoneState().loginState);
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

    /** A connected call held for a transfer (state 12). */
    private void transferOnHold() throws Exception {
        loggedIn();
        String id = connectedCall();
        assertTrue(api.startTransfer());
        awaitHoldState(11);
        main.sipCallback.onResponse(0, id, 0);
        awaitHoldState(12);
    }

    @Test
    public void cancelledTransferReturnsToTheHeldCall() throws Exception {
        transferOnHold();
        assertTrue(api.cancelTransfer());
        awaitHoldState(7);
    }

    @Test
    public void attendedTransferCompletes() throws Exception {
        transferOnHold();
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
        await(() -> states.stream().anyMatch(s -> s.loginState == 3));
        main.sipCallback.onStateChanged(0);
        await(() -> states.get(states.size() - 1).loginState == 0);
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
    public void voicemailWaitingVibratesWithTheVoicemailEntrysPattern() throws Exception {
        loggedIn();
        List<Integer> patterns = new CopyOnWriteArrayList<>();
        engine.vibrator = new VibrationManager(main) {
            @Override
            public int startPattern(int pattern) {
                patterns.add(pattern);
                return 1;
            }
        };
        // Entry 5 (voicemail) has vibration on (fadeIn 1) with pattern 3 (loop).
        RingtoneInfo vm = main.profileManager.loginProfile.ringtones[5];
        vm.fadeIn = 1;
        vm.loop = 3;
        main.sipCallback.onTimeout(1);
        await(() -> !patterns.isEmpty());
        assertEquals(List.of(3), patterns);
    }

    @Test
    public void incomingCallPlaysTheRingtoneOfItsEntry() throws Exception {
        loggedIn();
        List<String> played = new CopyOnWriteArrayList<>();
        engine.ringtonePlayer = new RingtoneController(main) {
            @Override
            public int playRingtone(String name, boolean errorNoDefault) {
                played.add(name);
                return 1;
            }
        };
        engine.ringtonePlayer.init();
        for (RingtoneInfo r : main.profileManager.loginProfile.ringtones) {
            r.ringtoneUri = "Bell";
            r.vibrationName = "Pulse";
        }
        main.sipCallback.onSessionStarted(call("in-1", "2002"));
        await(() -> !played.isEmpty());
        assertEquals(List.of("Bell"), played);
    }

    @Test
    public void loginWithoutActivationIsRefused() throws Exception {
        initialize();

        assertTrue(api.systemLogin(profile, false));
        // The login goes to login wait, then the key check refuses it: back to logout with the
        // refusal code, and no registration reaches the SIP binder.
        await(() -> states.stream().anyMatch(s -> s.lastErrorCode == -2147482862));
        ControllerState2 last = states.get(states.size() - 1);
        assertEquals(0, last.loginState);
        assertTrue(states.stream().anyMatch(s -> s.loginState == 1));
        assertFalse(sipCalls.contains("setEnabled"));
        assertFalse(sipCalls.contains("addMedia"));
    }
}
