package com.zenlabex.android.endd.univerge.st.imeru.service.phs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.CallActivity;
import com.zenlabex.android.endd.univerge.st.imeru.MainActivity;
import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.ServiceHost;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.BehindTheGate;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.CallSettings;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.EngineFixture;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.EngineFixture.Track;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.MainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.message.ConnectInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.message.MissedCall;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.voice.PhsFrameParser;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.voice.socket.PhsReceiver;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.voice.socket.PhsSender;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import phsbridge.PhsBridge;
import phsbridge.ShadowBridgeAdapter;

/**
 * The PHS service bound as MainController binds it, talking to the bridge stand-in over
 * Robolectric's Bluetooth shadows; for calls, the call engine and its screens on top.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowBridgeAdapter.class, Track.class})
public class PhsControllerTest {
    private final PhsBridge bridge = new PhsBridge();
    // A plain list guarded by synchronizing on itself: Recorder adds from binder callbacks while
    // await scans and removes.
    private final List<Object[]> events = new ArrayList<>();
    private IPhsController phs;

    @Before
    public void connect() throws Exception {
        PhsController service = Robolectric.setupService(PhsController.class);
        phs = IPhsController.Stub.asInterface(service.onBind(new Intent()));
        // Registered before any command, so no early callback is lost.
        phs.registerCallback(new Recorder());
        phs.isInitialized();
        phs.setRange(340, 1000);
        // The bridge must be running before the service is told where to connect.
        bridge.start();
        // The service is given name and address joined by one backslash; the Java literal "\\" is
        // a single character.
        phs.sendCommand(0, PhsBridge.NAME + "\\" + PhsBridge.ADDRESS, 0);
    }

    @After
    public void close() throws Exception {
        phs.disconnect();
        phs.isPending();
        bridge.stop();
    }

    @Test
    public void connectsAndLogsIn() {
        // With argument 1, other status values are skipped and left in the list.
        await("onStatusChanged", 1);
        // await returns the callback's argument, typed by the assignment; the fields must hold
        // what the bridge reported in its sync reply.
        CallSettings sync = await("onConfigureSyncResponse", null);
        assertEquals("1.02", sync.account);
        assertEquals("BR-100", sync.server);
        assertEquals("07012345678", sync.hostB);
        assertEquals(1, sync.codecC);
        assertEquals(3, sync.codecA);
        assertEquals(2, sync.codecB);
        CallSettings settings = await("onSettingResponse", null);
        assertEquals(2, settings.level);
        assertEquals(30, settings.limit);
    }

    @Test
    public void answersAndReleasesAnIncomingCall() throws Exception {
        await("onSettingResponse", null);
        bridge.ring("0312345678", "SUZUKI");
        ConnectInfo info = await("onIncomingCall", null);
        assertEquals("0312345678", info.primaryNumber);
        assertEquals("SUZUKI", info.peerId);
        assertEquals(1, info.callerKey);
        assertEquals(0x41, info.callType);
        // After these two calls the bridge must have taken the call to CONNECTED, and the display
        // name must be reported.
        phs.isLocked();
        phs.isScanning();
        assertEquals("SUZUKI", await("onMessage", null));
        assertEquals(PhsBridge.CONNECTED, bridge.call);
        bridge.hangUp();
        // A hang-up on the bridge side must reach the app as onReset and leave the bridge IDLE.
        await("onReset", null);
        waitFor(() -> bridge.call == PhsBridge.IDLE);
    }

    @Test
    public void incomingAndOutgoingCallsOnTheCallScreenPlayTheBridgesVoice() throws Exception {
        // The call engine links the bridge itself, logged in behind the gate with PHS only.
        close();
        Application app = RuntimeEnvironment.getApplication();
        EngineFixture.grantPermissions(app);
        // Registers the default ringtone (RingtoneManager type 1) with ShadowMediaPlayer: 1000 ms
        // long and no preparation delay, so the ringing player can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(1)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The microphone gives its samples in real time, as a device's does, so that the app's
        // voice does not fill the link to the bridge.
        EngineFixture.realTimeMicrophone();
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        // Players are created on the engine's threads and streamed by the test thread, hence a
        // copy-on-write list.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ServiceHost host = new ServiceHost();
        MainController main = EngineFixture.startMain(host);
        IMainController api = EngineFixture.bind(main);
        assertTrue(api.initialize(false));
        bridge.start();
        BehindTheGate.login(host, main, null, 2);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup();
        // Linked and logged in (2) before the bridge rings; otherwise the incoming call would have
        // no engine to reach.
        EngineFixture.await(host, 100, () -> bridge.linked && telephoneState(api).loginState == 2);

        bridge.ring("0312345678", "SUZUKI");
        // Waits for both the call screen and a playing ringtone, so the check after answering
        // shows that answering stopped the ring.
        EngineFixture.await(host, 100, () -> shadowOf(app).peekNextStartedActivity() != null
                && players.stream().anyMatch(MediaPlayer::isPlaying));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("0312345678", open.getStringExtra("NUMBER"));
        ActivityController<CallActivity> call = Robolectric.buildActivity(CallActivity.class, open).setup();
        call.get().findViewById(R.id.call_answercall).performClick();
        EngineFixture.await(host, 100, () -> bridge.call == PhsBridge.CONNECTED && !bridge.voiceIn.isEmpty());
        assertTrue(players.stream().noneMatch(MediaPlayer::isPlaying));
        hearsTheBridgeAndDrops(host, api, call);

        // The call screen dials out over PHS (dial type 2); the bridge's party answers.
        call = Robolectric.buildActivity(CallActivity.class, new Intent(app, CallActivity.class)
                .putExtra("ACTION", 0).putExtra("NUMBER", "0398765432").putExtra("DIAL_TYPE", 2)).setup();
        EngineFixture.await(host, 100, () -> bridge.call == PhsBridge.DIALING);
        assertEquals("0398765432", bridge.peer);
        bridge.answer();
        EngineFixture.await(host, 100, () -> bridge.call == PhsBridge.CONNECTED);
        hearsTheBridgeAndDrops(host, api, call);
        screen.pause().stop().destroy();
        // Logged out here, as the engine is not otherwise torn down.
        BehindTheGate.logout(host, main);
    }

    @Test
    public void reportsMissedCalls() throws Exception {
        await("onSettingResponse", null);
        bridge.missCall("0311112222", "SATO");
        // This call is what makes the service read the missed-call list, which comes back through
        // onDevicesFound.
        phs.isStarted();
        List<MissedCall> missed = await("onDevicesFound", null);
        assertEquals(1, missed.size());
        assertEquals("0311112222", missed.get(0).number);
        assertEquals("SATO", missed.get(0).info);
        assertEquals(1, missed.get(0).calledKind);
        assertEquals(0x41, missed.get(0).callKind);
    }

    @Test
    public void reportsTheLastMissedCallOfAnOlderBridge() throws Exception {
        // Before version 0x0B an entry ends with its time.
        close();
        // Drops the first connection's callbacks, so its onStatusChanged(1) cannot satisfy the
        // wait after reconnecting.
        synchronized (events) {
            events.clear();
        }
        // Set before connect, so the bridge reports the older version from the first exchange.
        bridge.version = 0x0A;
        connect();
        await("onStatusChanged", 1);
        bridge.missCall("0311112222", "SATO");
        phs.isStarted();
        List<MissedCall> missed = await("onDevicesFound", null);
        assertEquals(1, missed.size());
        assertEquals("0311112222", missed.get(0).number);
    }

    @Test
    public void makesACall() throws Exception {
        await("onSettingResponse", null);
        phs.connectTo("0398765432");
        await("onStarted", null);
        // Both callbacks must follow the dial before the bridge's party answers.
        await("onConnectionLost", null);
        assertEquals("0398765432", bridge.peer);
        bridge.answer();
        // Once answered, the dialled number comes back through onMessage.
        assertEquals("0398765432", await("onMessage", null));
        phs.sendData(new byte[]{'5'});
        phs.setEnabled(true);
        // Key '5' plus setEnabled(true) must leave the bridge holding with "5" on its keypad.
        waitFor(() -> bridge.held && "5".contentEquals(bridge.keypad));
        // Byte 16 ends the call; onTimeout reports it and the bridge goes IDLE.
        phs.sendByte((byte) 16);
        await("onTimeout", null);
        assertEquals(PhsBridge.IDLE, bridge.call);
    }

    @Test
    public void refreshesTheStatus() throws Exception {
        await("onSettingResponse", null);
        bridge.antenna = 0;
        bridge.battery = 1;
        phs.isReady();
        CallSettings status = await("onPhsStatusRes", null);
        // codecA follows the bridge's antenna value and codecB its battery value; after the
        // antenna changes to 2, reset reports codecA 2.
        assertEquals(0, status.codecA);
        assertEquals(1, status.codecB);
        assertEquals(1, status.retryA);
        assertEquals(1, status.retryB);
        bridge.antenna = 2;
        phs.reset();
        assertEquals(2, this.<CallSettings>await("onPhsStatusRes", null).codecA);
    }

    @Test
    public void writesAnSoEntry() throws Exception {
        await("onSettingResponse", null);
        phs.addEntry(1, "08011122", "1234");
        // Matched by argument, so progress 1 must arrive before 2 is taken.
        await("onProgress", 1);
        await("onProgress", 2);
        assertEquals(true, await("setEnabled", null));
        // The number lands in the bridge's slot 1, the index passed to addEntry.
        assertEquals("08011122", bridge.psNumbers[1]);
    }

    @Test
    public void switchesOffATestModeTheAppDoesNotAllow() throws Exception {
        await("onConfigureSyncResponse", null);
        await("onSettingResponse", null);
        phs.setPowerSave(true);
        // Two sync replies: the first shows retryC at 1, the second 0 once the service has
        // switched the mode off on the bridge.
        assertEquals(1, this.<CallSettings>await("onConfigureSyncResponse", null).retryC);
        assertEquals(0, this.<CallSettings>await("onConfigureSyncResponse", null).retryC);
        assertEquals(false, bridge.testMode);
    }

    @Test
    public void writesTheSettings() throws Exception {
        await("onSettingResponse", null);
        CallSettings settings = new CallSettings();
        settings.enabled = 1;
        settings.level = 3;
        settings.offset = 1;
        settings.limit = 60;
        phs.applySettings(settings);
        CallSettings answer = await("onSettingResponse", null);
        assertEquals(1, answer.enabled);
        assertEquals(3, answer.level);
        assertEquals(1, answer.offset);
        assertEquals(60, answer.limit);
        // The bridge stores them in the order enabled, level, offset, limit.
        assertArrayEquals(new int[]{1, 3, 1, 60}, bridge.settings);
    }

    @Test
    public void carriesVoiceBothWays() throws Exception {
        await("onSettingResponse", null);
        phs.connectTo("0398765432");
        bridge.answer();
        await("onMessage", null);
        short[] tone = tone();
        PhsSender.getInstance().sendPcm(tone);
        waitFor(() -> !bridge.voiceIn.isEmpty());
        // The bridge hears the tone: the decoded frame follows it, whatever its level.
        short[] heard = bridge.voiceIn.get(0);
        double product = 0, heardPower = 0, tonePower = 0;
        for (int i = 0; i < tone.length; i++) {
            // Products of two shorts fit in an int (at most 2^30) before being added to the
            // double.
            product += heard[i] * tone[i];
            heardPower += heard[i] * heard[i];
            tonePower += tone[i] * tone[i];
        }
        // Normalized correlation ignores scale: heard = tone / 2 gives 1.0, while a shifted or
        // noisy frame falls below 0.9.
        assertTrue(product / Math.sqrt(heardPower * tonePower) > 0.9);

        PhsReceiver receiver = PhsReceiver.getInstance();
        receiver.start();
        for (int i = 0; i < 10; i++) {
            bridge.speak(tone);
        }
        waitFor(() -> receiver.availableFrames() + receiver.bufferedFrames() > 0);
        short[] played = new short[320];
        // Reads 320 samples from whichever side holds frames: skip when frames are available, read
        // otherwise.
        assertEquals(320, receiver.availableFrames() > 0 ? receiver.skip(played, 320) : receiver.read(played, 320));
        long energy = 0;
        for (short s : played) {
            energy += Math.abs(s);
        }
        // A sum of magnitudes above 0 shows the bridge's voice was not played as silence.
        assertTrue(energy > 0);

        // With the receive checksum on, frames that carry it still arrive.
        phs.setDebug(true);
        bridge.vocChecksum = true;
        // Restarting the receiver drops the frames it held, so the count below comes only from
        // checksummed frames.
        receiver.stop();
        receiver.start();
        for (int i = 0; i < 10; i++) {
            bridge.speak(tone);
        }
        waitFor(() -> receiver.availableFrames() + receiver.bufferedFrames() > 2);
    }

    @Test
    public void takesAVoiceFrameWhoseChecksumComesWithTheNextRead() {
        PhsReceiver receiver = PhsReceiver.getInstance();
        receiver.start();
        PhsFrameParser parser = new PhsFrameParser(receiver, null, null);
        parser.checksumEnabled = true;
        // Each frame is 166 bytes: "VOC", a sequence byte, 160 voice bytes and a two-byte
        // checksum.
        byte[] frames = new byte[332];
        // Two VOC frames, each with its sequence number, voice and checksum.
        for (int at = 0; at < frames.length; at += 166) {
            frames[at] = 'V';
            frames[at + 1] = 'O';
            frames[at + 2] = 'C';
            frames[at + 3] = (byte) at;
            Arrays.fill(frames, at + 4, at + 164, (byte) 0x55);
            // Frame 0 sums to 86 + 79 + 67 + 0 + 160 × 85 = 13832; 65536 − 13832 = 51704 = 0xC9F8,
            // stored high byte first.
            int sum = 0;
            for (int i = 0; i < 164; i++) {
                sum += frames[at + i] & 0xFF;
            }
            // The data sum plus the 16-bit checksum wraps to 0. Frame 1's sequence byte is (byte)
            // 166, which is read as 166.
            frames[at + 164] = (byte) ((65536 - sum) >> 8);
            frames[at + 165] = (byte) (65536 - sum);
        }
        // The first read ends before the first frame's checksum.
        parser.push(frames, 164);
        // The second read is 168 bytes: frame 0's checksum and all of frame 1. Both frames must
        // come out.
        parser.push(Arrays.copyOfRange(frames, 164, 332), 168);
        assertEquals(2, receiver.availableFrames() + receiver.bufferedFrames());
    }

    /** 20 ms of a 1 kHz tone at 8 kHz, as the PHS side speaks it. */
    private static short[] tone() {
        short[] tone = new short[160];
        for (int i = 0; i < tone.length; i++) {
            // 160 samples at 8 kHz is 20 ms; 1 kHz gives 8 samples per cycle, at amplitude 8000.
            tone[i] = (short) (8000 * Math.sin(2 * Math.PI * 1000 * i / 8000.0));
        }
        return tone;
    }

    /**
     * The bridge speaks the tone during the call, the app writes it to its AudioTrack, and the
     * call screen drops the call.
     */
    private void hearsTheBridgeAndDrops(ServiceHost host, IMainController api,
            ActivityController<CallActivity> call) throws InterruptedException {
        Track.written.clear();
        for (int i = 0; i < 100; i++) {
            // 100 frames is 2 s of tone, enough for the output to contain whole blocks of it.
            bridge.speak(tone());
        }
        EngineFixture.await(host, 50, () -> Track.written.stream().anyMatch(PhsControllerTest::isTone));
        call.get().findViewById(R.id.call_dropcall).performClick();
        // Both sides must be idle: the bridge released the call, and the engine reports callStatus
        // 0.
        EngineFixture.await(host, 100, () -> bridge.call == PhsBridge.IDLE && telephoneState(api).callStatus == 0);
        call.pause().stop().destroy();
    }

    /** Whether a block written at 16 kHz is mostly the 1 kHz tone (one cycle in 16 samples). */
    private static boolean isTone(short[] block) {
        // Truncated to whole 16-sample cycles, so the sine and cosine sums of a pure tone have no
        // partial-cycle leakage.
        int n = block.length / 16 * 16;
        double sin = 0, cos = 0, power = 0;
        for (int i = 0; i < n; i++) {
            sin += block[i] * Math.sin(2 * Math.PI * i / 16);
            cos += block[i] * Math.cos(2 * Math.PI * i / 16);
            power += block[i] * block[i];
        }
        // For a sine of amplitude A over n samples, sin = A·n/2, so (sin² + cos²)·2/n = A²·n/2,
        // which is the whole power. The block passes when this bin holds more than half of it.
        return power > 0 && (sin * sin + cos * cos) * 2 / n > power / 2;
    }

    private static ControllerState2 telephoneState(IMainController api) {
        // Wraps the checked RemoteException so the call can be used inside lambdas.
        try {
            return api.getTelephoneState();
        } catch (RemoteException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the first recorded event of that name (and argument, if given), and takes it. */
    @SuppressWarnings("unchecked")
    private <T> T await(String name, Object arg) {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            synchronized (events) {
                for (Object[] e : events) {
                    // A null arg matches any argument; otherwise equals compares, so the Integer 1
                    // matches a boxed state of 1.
                    if (e[0].equals(name) && (arg == null || arg.equals(e[1]))) {
                        // Removing the match lets a later await of the same name find the next
                        // occurrence.
                        events.remove(e);
                        return (T) e[1];
                    }
                }
            }
            sleep();
        }
        // After 8 s without a match the test fails; fail throws, so the null return is never
        // reached.
        fail(name + " not reported");
        return null;
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            // Checked on each pass, so a condition still false after 8 s fails the test.
            assertTrue(System.currentTimeMillis() < end);
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private class Recorder extends IPhsControllerCallback.Stub {
        /**
         * Every callback is recorded under its own method name, the name await matches on.
         */
        private void add(String name, Object arg) {
            synchronized (events) {
                events.add(new Object[]{name, arg});
            }
        }

        @Override public void onConnectionLost() { add("onConnectionLost", null); }
        @Override public void onStarted() { add("onStarted", null); }
        @Override public void onProgressIndication() { add("onProgressIndication", null); }
        @Override public void onStatusChanged(int state) { add("onStatusChanged", state); }
        @Override public void onPhsStatusRes(CallSettings cs) { add("onPhsStatusRes", cs); }
        @Override public void onSettingResponse(CallSettings cs) { add("onSettingResponse", cs); }
        @Override public void onReset() { add("onReset", null); }
        @Override public void onTimeout() { add("onTimeout", null); }
        @Override public void onError(String info) { add("onError", info); }
        @Override public void onMessage(String display) { add("onMessage", display); }
        @Override public void onPhsQualityAlerm(CallSettings cs) { add("onPhsQualityAlerm", cs); }
        @Override public void onIncomingCall(ConnectInfo info) { add("onIncomingCall", info); }
        @Override public void setEnabled(boolean result) { add("setEnabled", result); }
        @Override public void onDevicesFound(List<MissedCall> list) { add("onDevicesFound", list); }
        @Override public void onProgress(int state) { add("onProgress", state); }
        @Override public void onConfigureSyncResponse(CallSettings cs) { add("onConfigureSyncResponse", cs); }
        @Override public void setAutoMode(boolean result) { add("setAutoMode", result); }
    }
}
