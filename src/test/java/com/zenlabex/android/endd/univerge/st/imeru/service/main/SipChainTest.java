package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.zenlabex.android.endd.univerge.st.imeru.CallActivity;
import com.zenlabex.android.endd.univerge.st.imeru.ImDialogActivity;
import com.zenlabex.android.endd.univerge.st.imeru.MainActivity;
import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.ServiceHost;
import com.zenlabex.android.endd.univerge.st.imeru.VmDialogActivity;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.SipControllerTest;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The SIP jobs through the whole chain as the program joins it: MainController initialized as the
 * splash screen starts it, the call engine it creates, the real SIP and media services bound by
 * InitializeTask, and REGISTER, INVITE, MESSAGE and NOTIFY at the PBX stand-in on loopback, with
 * SipPeer as account 2002, logged in behind the activation gate (BehindTheGate).
 */
@RunWith(SipControllerTest.Runner.class)
public class SipChainTest extends BehindTheGate {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Written by the binder callback while the test thread streams over it in awaitState;
     * copy-on-write lets that iteration run alongside the adds without a
     * ConcurrentModificationException.
     */
    private final List<ControllerState2> states = new CopyOnWriteArrayList<>();
    private ServiceHost host;
    private MainController main;
    private IMainController api;
    /**
     * The controller's statesManager, read directly where a wait needs callState rather than a
     * reported snapshot.
     */
    private CallController engine;
    /**
     * Profile id returned by BehindTheGate.login; every history and per-profile settings call
     * below passes it.
     */
    private int profile;

    /**
     * Only state changes are recorded. Errors and event lists are ignored, so a failure shows up
     * as a wait that never matches rather than as an exception here.
     */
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

    private void await(BooleanSupplier done) throws InterruptedException {
        // Every condition in this class is polled through EngineFixture.await with the same host
        // and the value 100.
        EngineFixture.await(host, 100, done);
    }

    /**
     * Matches any snapshot recorded since the last clear, not just the latest one. Tests clear
     * states before a step whose expected state may already be in the list, for example callStatus
     * 5 from an earlier call.
     */
    private void awaitState(Predicate<ControllerState2> p) throws InterruptedException {
        await(() -> states.stream().anyMatch(p));
    }

    /**
     * MainController started and initialized, the stand-in's profile imported with the voicemail
     * popup on, and logged in.
     */
    @Before
    public void login() throws Exception {
        // Permissions are granted before MainController starts, since the steps after it depend on
        // them.
        BehindTheGate.grantPermissions(app);
        host = new ServiceHost();
        main = EngineFixture.startMain(host);
        api = EngineFixture.bind(main);
        assertTrue(api.addCallback(callback));
        // initialize only after the callback is registered, so the state changes of initialization
        // and login are recorded.
        assertTrue(api.initialize(false));
        // Per the javadoc above, these two fields turn the voicemail popup on;
        // messageWaitingReachesTheUi relies on it to see VmDialogActivity started.
        AudioSettings notify = new AudioSettings();
        notify.vm = 1;
        notify.vmBackground = 1;
        profile = BehindTheGate.login(host, main, notify, 3);
        engine = main.statesManager;
        awaitState(s -> s.loginState == 2 && s.sipLoginState == 2);
    }

    @After
    public void uninitialize() throws Exception {
        pbx.refuseRegister = false;
        // The service uninitializes only when logged out.
        if (api.getTelephoneState().loginState != 0) {
            // Only attempted while loginState is nonzero; the wait below then reads the engine's
            // own callState rather than snapshots.
            assertTrue(api.systemLogout(true, false));
            await(() -> engine.callState.loginState == 0);
        }
        assertTrue(api.uninitialize());
        await(() -> MainController.initializeState == 0);
    }

    private void awaitHoldState(int holdState) throws InterruptedException {
        // The values this class waits for: 3 after an incoming INVITE, 5 once talking, 7 after
        // hold, 12 after startTransfer, 15 once the transfer target answers, 0 when idle.
        awaitState(s -> s.callStatus == holdState);
    }

    /** Dials account 2002, which SipPeer answers: the call reaches talking (5). */
    private void connectedCall() throws Exception {
        assertTrue(api.dialCall("2002", 0, 0));
        // The INVITE text the peer reports must carry an SDP audio offer; the peer answers, and
        // only then does the call reach 5.
        assertTrue(peer.next("INVITE:").contains("m=audio"));
        awaitHoldState(5);
    }

    @Test
    public void loginRegistersAndLogoutUnregisters() throws Exception {
        // Logged in (set up above): the stand-in routes a MESSAGE from 2002 to this terminal.
        peer.message("2001", "are you there");
        assertEquals("MESSAGE-200", peer.next("MESSAGE-"));
        // Cleared so that loginState 3 and 0 must come from this logout and not from the setup.
        states.clear();
        assertTrue(api.systemLogout(true, false));
        // The logout passes through 3 before 0; both waits pass only if each state was reported.
        awaitState(s -> s.loginState == 3);
        awaitState(s -> s.loginState == 0);
        // The un-REGISTER removed the binding: 2001 is no longer reachable.
        peer.message("2001", "still there?");
        assertEquals("MESSAGE-480", peer.next("MESSAGE-"));
    }

    @Test
    public void aRefusedReRegisterRegistersAgainAfterTheReloginIntervalUntilAccepted() throws Exception {
        // The stand-in refuses the periodic re-REGISTER: relogin wait (4), a new REGISTER at once,
        // refused as well, and the relogin alarm after the re-login interval (60 s by default).
        pbx.refuseRegister = true;
        states.clear();
        // Fires the SIP service's periodic re-REGISTER command at once instead of waiting for its
        // timer.
        EngineFixture.fire("com.zenlabex.android.endd.univerge.st.imeru.service.sip.COMMAND.SIP_RE_REGISTER");
        awaitState(s -> s.loginState == 4);
        String relogin = "com.zenlabex.android.endd.univerge.st.imeru.service.main.COMMAND.SIP_RE_LOGIN";
        // The relogin alarm is polled until set, since it is only scheduled after the second
        // REGISTER has been refused.
        await(() -> EngineFixture.alarm(relogin) != null);
        // The alarm's elapsed-realtime trigger minus the current elapsed time must be 60000 ms
        // within 5000 ms. For example, read at 1200 ms with a trigger at 61000 gives 59800, which
        // passes.
        assertEquals(60000, EngineFixture.alarm(relogin).triggerAtTime - SystemClock.elapsedRealtime(), 5000);
        // Accepted again: the REGISTER of that relogin logs in.
        pbx.refuseRegister = false;
        states.clear();
        // Firing the relogin command directly stands in for the 60 s wait; states were cleared so
        // that login must come from this REGISTER.
        EngineFixture.fire(relogin);
        awaitState(s -> s.loginState == 2 && s.sipLoginState == 2);
    }

    @Test
    public void outgoingCallSendsRtpAndHangsUp() throws Exception {
        // Bound before dialling so that the first RTP packets are not lost. Port 50000 on the
        // configured host is where RTP is expected, per the comment below.
        try (DatagramSocket media = new DatagramSocket(50000, InetAddress.getByName(BehindTheGate.config.getProperty("host")))) {
            // A 10 s timeout makes receive throw SocketTimeoutException, failing the test, instead
            // of blocking forever when no RTP comes.
            media.setSoTimeout(10000);
            connectedCall();
            // RTP from the media service reaches the address and port the peer's SDP answer gave.
            DatagramPacket rtp = new DatagramPacket(new byte[2048], 2048);
            media.receive(rtp);
            // RTP header byte 0 holds the version in its top two bits, so 0x80 gives 2. The low
            // seven bits of byte 1 are the payload type, 0 being PCMU in RFC 3551.
            assertEquals(2, (rtp.getData()[0] & 0xff) >> 6);
            assertEquals(0, rtp.getData()[1] & 0x7f);
        }
        assertTrue(api.dropCall());
        peer.next("BYE:");
        // Idle and still logged in (2): ending the call must not drop the registration.
        awaitState(s -> s.callStatus == 0 && s.loginState == 2);
        // CallHistoryManager keeps the call in the profile's history.
        await(() -> {
            try {
                return Arrays.stream(api.getCallHistory(profile)).anyMatch(c -> "2002".equals(c.phoneNumber));
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void holdUnholdAndDtmfInCall() throws Exception {
        connectedCall();
        // Hold is a re-INVITE whose SDP is inactive, after which the state reads 7.
        assertTrue(api.holdCall());
        assertTrue(peer.next("REINVITE:").contains("a=inactive"));
        awaitHoldState(7);
        // Without this clear, the 5 reported by connectedCall would satisfy the unhold wait at
        // once.
        states.clear();
        assertTrue(api.unholdCall());
        assertTrue(peer.next("REINVITE:").contains("a=sendrecv"));
        awaitHoldState(5);
        // The profile sends DTMF by INFO.
        assertTrue(api.dialPush("5"));
        assertTrue(peer.next("INFO:").contains("Signal=5"));
        assertTrue(api.dropCall());
        peer.next("BYE:");
    }

    /** Reads the RTP packets the socket holds, adding the code of each RFC 4733 event of type pt that starts. */
    private static void readEvents(DatagramSocket media, int pt, List<Integer> events) {
        DatagramPacket rtp = new DatagramPacket(new byte[2048], 2048);
        try {
            while (true) {
                media.receive(rtp);
                // The marker bit starts an event; its later and end packets carry none.
                if ((rtp.getData()[1] & 0xff) == (0x80 | pt)) {
                    // Byte 12 is the first payload byte after the fixed 12-byte header, the RFC
                    // 4733 event code.
                    events.add((int) rtp.getData()[12]);
                }
            }
        } catch (SocketTimeoutException drained) {
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void keysOnTheCallPadReachThePeerAsRtpEvents() throws Exception {
        // The profile sends DTMF in the RTP stream (RFC 4733), not by INFO.
        main.profileManager.loginProfile.recordSettings.sessionFlag = 0;
        // The microphone gives its samples in real time, as a device's does, so that the media
        // engine sends a packet each 20 ms of the clock that the host's steps move.
        EngineFixture.realTimeMicrophone();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup();
        // Waits until the main screen's pager has pages, so the screen is ready before an incoming
        // call must open the call screen.
        await(() -> home.get().tabPagerHelper.getCount() > 0);
        try (DatagramSocket media = new DatagramSocket(50000, InetAddress.getByName(BehindTheGate.config.getProperty("host")))) {
            // A 10 ms timeout keeps each readEvents drain short, since it runs on every poll of
            // the await below.
            media.setSoTimeout(10);
            // One full call for each telephone-event payload type the peer offers, 96 and 101;
            // both must come out in the same RTP form.
            for (int type : new int[] {96, 101}) {
                peer.telephoneEvent = type;
                // Cleared so that the peek below can only see the call screen opened for this
                // call, not one left from the previous type.
                shadowOf(app).clearNextStartedActivities();
                peer.call("2001");
                // The main screen opens the call screen for the incoming call.
                await(() -> shadowOf(app).peekNextStartedActivity() != null);
                Intent open = shadowOf(app).getNextStartedActivity();
                assertEquals(CallActivity.class.getName(), open.getComponent().getClassName());
                ActivityController<CallActivity> screen = Robolectric.buildActivity(CallActivity.class, open).setup();
                CallActivity call = screen.get();
                await(() -> call.findViewById(R.id.call_answercall).isShown());
                call.findViewById(R.id.call_answercall).performClick();
                // The answer lists the offered telephone-event type on its m= line.
                assertTrue(peer.next("ANSWERED:").contains(" RTP/AVP 0 " + type + "\r\n"));
                awaitHoldState(5);
                call.findViewById(R.id.command_dialpad).performClick();
                List<Integer> events = new ArrayList<>();
                for (int key : new int[] {R.id.dial_1, R.id.dial_5, R.id.dial_sharp}) {
                    // Each key waits until at least one new event start is read, so the list order
                    // follows the click order.
                    int before = events.size();
                    call.findViewById(key).performClick();
                    await(() -> {
                        readEvents(media, type, events);
                        return events.size() > before;
                    });
                }
                // RFC 4733 codes the digits as themselves and # as 11.
                assertEquals(Arrays.asList(1, 5, 11), events);
                // Earlier snapshots include callStatus 0 from before the call, so the list is
                // cleared before dropping.
                states.clear();
                call.findViewById(R.id.call_dropcall).performClick();
                peer.next("BYE:");
                awaitState(s -> s.callStatus == 0);
                // Destroyed before the next payload type so the next incoming call opens a fresh
                // call screen.
                screen.pause().stop().destroy();
            }
        }
        home.pause().stop().destroy();
    }

    @Test
    public void attendedTransferByRefer() throws Exception {
        connectedCall();
        assertTrue(api.startTransfer());
        // Starting a transfer first holds the current call (SDP inactive); the state then reads
        // 12.
        assertTrue(peer.next("REINVITE:").contains("a=inactive"));
        awaitHoldState(12);
        // The transfer target (the peer's account again) answers the second call.
        assertTrue(api.dialCall("2002", 0, 0));
        peer.next("INVITE:");
        // 15 once the second call to 2002 is answered while the first is held.
        awaitHoldState(15);
        assertTrue(api.completeTransfer());
        String refer = peer.next("REFER:");
        // The REFER must carry Replaces, the attended form that names the consultation call.
        assertTrue(refer.contains("Replaces"));
        // The peer's NOTIFY of the transfer result ends the transferred calls.
        peer.next("BYE:");
        awaitState(s -> s.callStatus == 0);
    }

    @Test
    public void serviceCodesFromTheServiceTabCallThePeer() throws Exception {
        // Two codes set in the profile as its settings screen sets them: the first adds the number
        // typed on the tab, the second is dialled as it is. The stand-in routes each to 2002 only
        // when the whole number is 2002.
        SendRecord code = api.getProfileAdditionalServiceInfo(profile, 1);
        code.name = "20";
        code.status = 1;
        assertTrue(api.setProfileAdditionalServiceInfo(profile, 1, code));
        code = api.getProfileAdditionalServiceInfo(profile, 2);
        code.name = "2002";
        assertTrue(api.setProfileAdditionalServiceInfo(profile, 2, code));
        // MainActivity needs these permissions before it is built.
        EngineFixture.grantPermissions(app);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup();
        TabHost tabs = screen.get().findViewById(android.R.id.tabhost);
        await(() -> tabs.getCurrentTabTag() != null);
        tabs.setCurrentTabByTag("service");
        // The service tab is filled asynchronously; 8 entries means the list is complete and item
        // positions are stable.
        await(() -> ((ListView) screen.get().findViewById(R.id.service_listview)).getCount() == 8);
        ListView services = screen.get().findViewById(R.id.service_listview);
        shadowOf(services).performItemClick(0);
        // Steps the host so that the click's dialog is shown before it is read as the latest
        // dialog.
        host.step(Duration.ofMillis(100));
        AlertDialog typed = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) typed.findViewById(R.id.dialog_edittext)).setText("02");
        typed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.step(Duration.ofMillis(100));
        peer.next("INVITE:");
        // Once answered, the service call is ended.
        peer.next("BYE:");
        // The first service call must be over before the second code is dialled, so each INVITE
        // and BYE below belongs to one call.
        await(() -> engine.callState.callStatus == 0);
        shadowOf(services).performItemClick(1);
        host.step(Duration.ofMillis(100));
        // Code 2's dialog gets no text; its positive button dials "2002" as it stands.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.step(Duration.ofMillis(100));
        peer.next("INVITE:");
        peer.next("BYE:");
        screen.pause().stop().destroy();
    }

    @Test
    public void incomingCallIsAnswered() throws Exception {
        peer.call("2001");
        // 3 is the ringing state of an incoming call; answerCall is accepted only after it.
        awaitHoldState(3);
        assertTrue(api.answerCall());
        assertTrue(peer.next("ANSWERED:").contains("m=audio"));
        awaitHoldState(5);
        assertTrue(api.dropCall());
        peer.next("BYE:");
    }

    @Test
    public void anAnsweredIncomingCallIsKeptAsIncomingWithItsTalkTime() throws Exception {
        peer.call("2001");
        awaitHoldState(3);
        assertTrue(api.answerCall());
        peer.next("ANSWERED:");
        awaitHoldState(5);
        // 2.5 s of talk.
        Thread.sleep(2500);
        assertTrue(api.dropCall());
        peer.next("BYE:");
        // The entry once the call ended, as the history screens read it: answered, the direction
        // (2 incoming) and the talk time in seconds.
        ScanResult2[] call = new ScanResult2[1];
        // Polls the newest history entry until it is marked answered. An empty history throws at
        // index 0, which the catch counts as not yet written.
        await(() -> {
            try {
                call[0] = api.getCallHistory(profile)[0];
                return call[0].isAnswer == 1;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals("2002", call[0].phoneNumber);
        assertEquals(2, call[0].caller);
        assertTrue(call[0].talkTime >= 2 && call[0].talkTime <= 3);
    }

    @Test
    public void anImThePbxRefusesIsKeptUnsentAndSentAgainOnResend() throws Exception {
        // The stand-in knows no 2009 and refuses the MESSAGE; the screens are told the message
        // was not sent (0), the state for which the conversation offers Resend.
        assertTrue(api.sendIm("2009", "anyone?"));
        // Event type 17 with a history entry in state 0 is the snapshot that tells the screens the
        // IM was not sent.
        awaitState(s -> s.eventType == 17 && s.history != null && s.history.state == 0);
        ImHistory unsent = api.getImHistory(profile)[0];
        assertEquals(0, unsent.state);
        // Resend takes the kind, address and text of the stored entry.
        assertTrue(api.resendIm(unsent.kind, unsent.address, unsent.message));
        // Sent again as a new message, which the stand-in refuses again.
        awaitState(s -> s.eventType == 17 && s.history != null && s.history.kind != unsent.kind && s.history.state == 0);
    }

    @Test
    public void instantMessagesEachWay() throws Exception {
        assertTrue(api.sendIm("2002", "hello"));
        // The peer reports a received MESSAGE as "MESSAGE:" followed by its body.
        assertEquals("MESSAGE:hello", peer.next("MESSAGE:"));
        // With the popup on, a message a second after the login's message-waiting notice opens the
        // IM popup with it.
        AudioSettings notify = api.getIncomingCallActionInfo(profile);
        notify.imBackground = 1;
        // Stored through the API, so the engine uses the IM popup setting for the message that
        // follows.
        assertTrue(api.setProfileIncomingCallActionInfo(profile, notify));
        awaitState(s -> s.voiceMailStatus == 1);
        host.step(Duration.ofSeconds(1));
        // Clears the voicemail popup started after login, so the peek below sees only what the
        // incoming IM opens.
        shadowOf(app).clearNextStartedActivities();
        peer.message("2001", "hi there");
        await(() -> {
            try {
                ImHistory[] history = api.getImHistory(profile);
                // Both are kept in the IM history of the profile.
                return history != null && Arrays.stream(history).anyMatch(h -> "hello".equals(h.message))
                        && Arrays.stream(history).anyMatch(h -> "hi there".equals(h.message) && "2002".equals(h.address));
            } catch (Exception e) {
                return false;
            }
        });
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(ImDialogActivity.class.getName(), popup.getComponent().getClassName());
        // The popup's intent carries the stored ImHistory under "IM_HISTORY".
        assertEquals("hi there", popup.<ImHistory>getParcelableExtra("IM_HISTORY").message);
    }

    @Test
    public void messageWaitingReachesTheUi() throws Exception {
        // The stand-in's mailbox of 2001 holds new messages; its NOTIFY is shown as waiting and
        // opens the voicemail popup.
        awaitState(s -> s.voiceMailStatus == 1);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Taking this intent also removes it, so later peeks see only newer activities.
        assertEquals(VmDialogActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The voicemail access code of the profile calls the mailbox; once heard, none wait.
        assertTrue(api.callVm(0, 0));
        awaitHoldState(5);
        // Earlier snapshots from before the NOTIFY carry voiceMailStatus 0, so the list is cleared
        // before the drop whose result is awaited.
        states.clear();
        assertTrue(api.dropCall());
        awaitState(s -> s.voiceMailStatus == 0);
    }
}
