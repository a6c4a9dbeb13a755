/*
 * Drives SipController end to end through the ISipController binder against a PbxStandIn on the
 * configured host, with two SipPeer accounts, 2002 and 2003, on the far side. The PBX and peers
 * are static and started once per class; each test gets a fresh service, a fresh Recorder and an
 * empty event queue. Tests call binder methods, then block on two queues: the service's callbacks,
 * recorded as tagged arrays in events, and the peer's "METHOD:body" lines. Each wait gives up
 * after ten silent seconds, so a missing message fails the test instead of hanging it.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import pbx.PbxStandIn;

/**
 * The SIP jobs through the app's binder (ISipController on SipController and SipEngine) against
 * the PBX stand-in on loopback, with SipPeer as the other account. Addresses, accounts and ports
 * come from stubs/pbx/pbx.properties.
 */
@RunWith(SipControllerTest.Runner.class)
public class SipControllerTest {

    /**
     * JAIN-SIP's SipFactory (javax.sip, outside the sandbox) loads gov.nist reflectively, so
     * gov.nist must come from the same class loader. Robolectric reuses a sandbox whose
     * configuration equals this one, and that equality ignores the packages left out, so the
     * class named as well gives these tests a sandbox of their own in a full run.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // Starts from the default configuration, so only the gov.nist package and the
            // SipFactory class change loader; every other instrumentation setting stays as it is.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("gov.nist.").doNotAcquireClass("javax.sip.SipFactory").build();
        }
    }

    /**
     * The static fields are set once in startPbx and shared by every test, so a test that changes
     * a peer field must put it back.
     */
    private static Properties config;
    private static PbxStandIn pbx;
    private static SipPeer peer;
    /** Account 2003, the target the peer calls on a transfer. */
    private static SipPeer target;

    private SipController service;
    private ISipController sip;
    /**
     * A new test instance is made for each test, so this queue never carries callbacks from an
     * earlier test into a later one.
     */
    private final BlockingQueue<Object[]> events = new LinkedBlockingQueue<Object[]>();

    @BeforeClass
    public static void startPbx() throws Exception {
        config = PbxStandIn.load("stubs/pbx/pbx.properties");
        pbx = new PbxStandIn(config);
        pbx.start();
        // Each account property is a comma-separated list whose first field is the password. With
        // base port p, the peer listens on p+20 and the target on p+21, apart from the p+10 to
        // p+19 range that login gives the service.
        String[] account = config.getProperty("account.2002").split(",");
        peer = new SipPeer("2002", account[0], config.getProperty("host"), port(), port() + 20);
        // register blocks until the peer sees a 200 to its REGISTER, or fails after ten seconds;
        // an auth challenge is answered inside SipPeer first.
        peer.register();
        target = new SipPeer("2003", config.getProperty("account.2003").split(",")[0], config.getProperty("host"),
                port(), port() + 21);
        target.register();
    }

    @AfterClass
    public static void stopPbx() {
        // The peers are stopped before the PBX they registered with.
        peer.stop();
        target.stop();
        pbx.stop();
    }

    private static int port() {
        return Integer.parseInt(config.getProperty("port"));
    }

    /** Records every callback as {name, args...}. */
    private class Recorder extends SipControllerCallback.Stub {
        /**
         * The tags do not follow the callback names: onTimeout records "mwi", onSessionTerminated
         * records "outgoing" and onMessageReceived records "disconnected". The tests match on
         * these tags only, so a tag change here must also be made in every next call that uses it.
         */
        public void onStateChanged(int state) { events.add(new Object[] {"registration", state}); }
        public void onTimeout(int mwi) { events.add(new Object[] {"mwi", mwi}); }
        public void onResponse(int result, String id, int mode) { events.add(new Object[] {"holdResult", result, id}); }
        public void onSessionEnded(CallInfo info) { events.add(new Object[] {"reinvite", info}); }
        public void onSessionTerminated(CallInfo info, MediaDescription2 md) { events.add(new Object[] {"outgoing", info, md}); }
        public void onSessionConnected(CallInfo info, MediaDescription2 md) { events.add(new Object[] {"connected", info, md}); }
        public void onSessionStarted(CallInfo info) { events.add(new Object[] {"incoming", info}); }
        public void onSessionFailed(int code, CallInfo info, MediaDescription2 md) { events.add(new Object[] {"service", code}); }
        public void onSessionStateChanged(int code, CallInfo info) { events.add(new Object[] {"imResult", code, info}); }
        public void onMessageReceived(String id, int reason) { events.add(new Object[] {"disconnected", id, reason}); }
        public void onRegistrationChanged(boolean held, String id, int reason) { events.add(new Object[] {"held", held, id}); }
        public void onHeaderReceived(String from, String text) { events.add(new Object[] {"im", from, text}); }
    }

    /**
     * Unmatched events are dropped, not put back. A test therefore has to wait for callbacks in
     * the order they arrive. The ten-second limit applies to each poll, so a steady stream of
     * other events can make the wait longer.
     */
    private Object[] next(String name) throws InterruptedException {
        while (true) {
            Object[] e = events.poll(10, TimeUnit.SECONDS);
            assertNotNull("no " + name + " callback", e);
            if (name.equals(e[0])) {
                return e;
            }
        }
    }

    @Before
    public void bind() throws Exception {
        // The service is created through Robolectric, and the binder from onBind is wrapped by
        // asInterface, so each call goes through ISipController.SipControllerStub.
        service = Robolectric.buildService(SipController.class).create().get();
        sip = ISipController.SipControllerStub.asInterface(service.onBind(null));
        sip.addListener(new Recorder());
    }

    @After
    public void unbind() throws Exception {
        // Makes one last call through the binder after each test; an exception it throws fails
        // that test.
        sip.getState();
    }

    /** The login sequence of the main side: initialize, server, user, codecs, registration. */
    private void login(String password, boolean mwi) throws Exception {
        ParcelableMap options = new ParcelableMap();
        // MWI is "1" only when the test wants message-waiting callbacks; IM_USE is always on.
        options.put("MWI", mwi ? "1" : "0");
        options.put("IM_USE", "1");
        options.put("javax.sip.OUTBOUND_PROXY", config.getProperty("host") + ":" + port() + "/UDP");
        // Every setup call must return 0. The int array gives the service the media port range
        // p+10 to p+19.
        assertEquals(0, sip.addMedia("UDP", config.getProperty("host"), new int[] {port() + 10, port() + 19}, options));
        assertEquals(0, sip.dial(config.getProperty("host"), port(), "SV8500"));
        assertEquals(0, sip.sendMessage("2001", password, config.getProperty("domain")));
        // Payload types 0, 8 and 96 are configured in this order, and connectedCall expects the
        // outgoing offer to list them in the same order.
        assertEquals(0, sip.configure(0, 0, "PCMU", 8000, 20, null));
        assertEquals(0, sip.configure(0, 8, "PCMA", 8000, 20, null));
        assertEquals(0, sip.configure(0, 96, "telephone-event", 8000, 20, null));
        assertEquals(0, sip.setEnabled(true, 3600));
    }

    private String connectedCall() throws Exception {
        // Registration state 0 is the success value the tests expect. A refused registration is
        // reported as 1.
        login(password(), false);
        assertEquals(0, next("registration")[1]);
        // A one-element array used as an out-parameter: getOptions writes the new call's id into
        // id[0].
        String[] id = {""};
        assertEquals(0, sip.getOptions("2002", false, 40000, 0, id));
        // The offer carries the 40000 passed to getOptions as its audio port.
        assertTrue(peer.next("INVITE:").contains("m=audio 40000 RTP/AVP 0 8 96"));
        Object[] connected = next("connected");
        assertEquals(id[0], ((CallInfo) connected[1]).getCallId());
        MediaDescription2 media = (MediaDescription2) connected[2];
        // SipPeer answers with PCMU alone, so that is the only codec that can be negotiated. The
        // 50000 is the port that SipPeer's SDP always gives.
        assertEquals("PCMU", media.audio.codecName);
        assertEquals(50000, media.audio.localPort);
        // Waits for the ACK to reach the peer, so the dialog is complete before the test goes on.
        peer.next("ACK");
        return id[0];
    }

    private static String password() {
        return config.getProperty("account.2001").split(",")[0];
    }

    @Test
    public void registerAndWrongPasswordRefused() throws Exception {
        login(password(), false);
        assertEquals(0, next("registration")[1]);
        // Only the password changes. The setEnabled call after it sends a new registration, which
        // the PBX refuses.
        assertEquals(0, sip.sendMessage("2001", "wrong", config.getProperty("domain")));
        assertEquals(0, sip.setEnabled(true, 3600));
        assertEquals(1, next("registration")[1]);
    }

    @Test
    public void outgoingCallAnsweredAndHungUp() throws Exception {
        String id = connectedCall();
        // initialize with a call id hangs that call up: the peer logs the BYE, and the service
        // then reports the id under "disconnected".
        assertEquals(0, sip.initialize(id));
        peer.next("BYE:");
        assertEquals(id, next("disconnected")[1]);
    }

    @Test
    public void incomingCallAnswered() throws Exception {
        login(password(), false);
        assertEquals(0, next("registration")[1]);
        peer.call("2001");
        CallInfo info = (CallInfo) next("incoming")[1];
        assertEquals("2002", info.getPeerUri());
        assertEquals(0, sip.startStream(info.getCallId(), false, 40010, 0));
        // The answer carries the 40010 passed to startStream and leads with PCMU, the peer's only
        // audio codec.
        assertTrue(peer.next("ANSWERED:").contains("m=audio 40010 RTP/AVP 0"));
        MediaDescription2 media = (MediaDescription2) next("connected")[2];
        assertEquals(40010, media.audio.remotePort);
        assertEquals(0, sip.initialize(info.getCallId()));
        peer.next("BYE:");
    }

    @Test
    public void incomingOfferWithItsAddressOnTheMediaLine() throws Exception {
        login(password(), false);
        assertEquals(0, next("registration")[1]);
        // The peer is shared by all tests, so the finally block below resets this flag even when
        // an assertion fails.
        peer.mediaLevelConnection = true;
        try {
            peer.call("2001");
            CallInfo info = (CallInfo) next("incoming")[1];
            assertEquals(0, sip.startStream(info.getCallId(), false, 40010, 0));
            // The exact line, including 101 and the line end, shows that telephone-event was kept
            // and nothing else was added. The address assertion that follows can only pass if the
            // service read the c= line placed after m=audio.
            assertTrue(peer.next("ANSWERED:").contains("m=audio 40010 RTP/AVP 0 101\r\n"));
            MediaDescription2 media = (MediaDescription2) next("connected")[2];
            assertEquals(config.getProperty("host"), media.audio.localAddress);
            assertEquals(50000, media.audio.localPort);
            assertEquals(0, sip.initialize(info.getCallId()));
            peer.next("BYE:");
        } finally {
            peer.mediaLevelConnection = false;
        }
    }

    @Test
    public void incomingInviteRequiring100relGetsAReliable180() throws Exception {
        login(password(), false);
        assertEquals(0, next("registration")[1]);
        peer.call("2001", true);
        CallInfo info = (CallInfo) next("incoming")[1];
        // The 180 carries RSeq and is PRACKed, and the PRACK is answered.
        peer.next("RELIABLE-180");
        // The PRACK's final response is logged by SipPeer as "PRACK-" plus its status code.
        assertEquals("PRACK-200", peer.next("PRACK-"));
        // The answer after it still sets the call up.
        assertEquals(0, sip.startStream(info.getCallId(), false, 40010, 0));
        peer.next("ANSWERED:");
        assertEquals(0, sip.initialize(info.getCallId()));
        peer.next("BYE:");
    }

    @Test
    public void holdAndUnhold() throws Exception {
        String id = connectedCall();
        // Port 0 with true sends the hold re-INVITE. SipPeer answers an inactive offer with an
        // inactive answer.
        assertEquals(0, sip.setCodec(true, id, 0, 0));
        assertTrue(peer.next("REINVITE:").contains("a=inactive"));
        assertEquals(0, next("holdResult")[1]);
        // Resuming gives the media port again, here the same 40000 that the call was set up with.
        assertEquals(0, sip.setCodec(false, id, 40000, 0));
        assertTrue(peer.next("REINVITE:").contains("a=sendrecv"));
        // The unhold answer comes back as the connected call with its media.
        assertEquals(id, ((CallInfo) next("connected")[1]).getCallId());
        sip.initialize(id);
    }

    @Test
    public void dtmfByInfo() throws Exception {
        String id = connectedCall();
        assertEquals(0, sip.checkPermission(id, "5"));
        // The INFO body is logged as sent, so the spacing in "Duration= 100" must match the
        // service's output exactly.
        assertEquals("INFO:Signal=5\r\nDuration= 100", peer.next("INFO:"));
        sip.initialize(id);
    }

    @Test
    public void blindTransferByRefer() throws Exception {
        String id = connectedCall();
        // The second call, to 2003, rings; the transfer names it.
        target.unanswered = 1;
        String[] second = {""};
        assertEquals(0, sip.getOptions("2003", false, 40020, 0, second));
        // The service reports the ringing second call under "outgoing", and that event must arrive
        // before the REFER is sent.
        next("outgoing");
        // lookupPeer with both ids sends the REFER on the first call, and its Refer-To names 2003.
        assertEquals(0, sip.lookupPeer(id, second[0]));
        assertTrue(peer.next("REFER:").contains("sip:2003@"));
        // The final NOTIFY of the transfer ends the transferor's call.
        peer.next("BYE:");
        assertEquals(id, next("disconnected")[1]);
    }

    @Test
    public void messageEachWay() throws Exception {
        login(password(), false);
        assertEquals(0, next("registration")[1]);
        String[] id = {""};
        // queryNames sends a MESSAGE and, like getOptions, writes an id into id[0]. The "imResult"
        // callback later carries the same id as the call id of its CallInfo.
        assertEquals(0, sip.queryNames("2002", "hello", id));
        assertEquals("MESSAGE:hello", peer.next("MESSAGE:"));
        Object[] result = next("imResult");
        assertEquals(0, result[1]);
        assertEquals(id[0], ((CallInfo) result[2]).getCallId());
        peer.message("2001", "hi there");
        Object[] im = next("im");
        assertEquals("2002", im[1]);
        assertEquals("hi there", im[2]);
    }

    @Test
    public void messageWaitingNotify() throws Exception {
        login(password(), true);
        assertEquals(0, next("registration")[1]);
        // The first "mwi" after registration carries 1 here, and hanging up on the mailbox below
        // brings it to 0.
        assertEquals(1, next("mwi")[1]);
        // Calling the mailbox and hanging up hears the new messages.
        String[] id = {""};
        assertEquals(0, sip.getOptions(config.getProperty("voicemail"), false, 40020, 0, id));
        next("connected");
        assertEquals(0, sip.initialize(id[0]));
        assertEquals(0, next("mwi")[1]);
    }

    @Test
    public void reRegisterRenewsTheMessageWaitingSubscription() throws Exception {
        login(password(), true);
        assertEquals(0, next("registration")[1]);
        assertEquals(1, next("mwi")[1]);
        // The refresh the re-register alarm makes.
        assertEquals(0, sip.setEnabled(true, -1));
        assertEquals(0, next("registration")[1]);
        assertEquals(1, next("mwi")[1]);
    }
}
