/*
 * Runs two AudioStreamCommunicator engines in one Robolectric process against each other over
 * loopback UDP, with a shadowed microphone feeding both a sine tone. A plugin registered on
 * AudioPluginHub checks that each side decodes frames dominated by that tone. setUp initializes
 * playback, then both engines, then their output mode. Each test binds ports and installs the
 * receive-session callback through open before send adds the sending sessions, and tearDown stops,
 * releases and uninitializes in the reverse order. Further tests cover a codec switch, SRTP keying
 * and refusal of unauthenticated packets, a telephone event reaching the callback, and per-frame
 * verdicts in JitterBuffer.
 */
package app.audio.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import audio.plugin.ipc.ChannelSettings;
import audio.plugin.ipc.EventCallback;
import audio.plugin.ipc.StreamConfig;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.AudioPlayManager;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.mixer.crypto.ChannelMix;
import com.zenlabex.avmiddle.plugin.AudioPacket;
import com.zenlabex.avmiddle.plugin.ByteSamples;
import com.zenlabex.avmiddle.plugin.IAudioProcessPlugin;
import com.zenlabex.avmiddle.plugin.ShortAudioFrame;
import com.zenlabex.avmiddle.plugin.ShortSamples;

import android.os.Bundle;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ShortBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * Two engines on loopback: each captures a 1 kHz tone, sends it as RTP to the other and decodes
 * what the other sends.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioStreamCommunicatorTest {
	/**
	 * The same value is put at channel id index 7 of every send and receive session, so both ends
	 * agree on it.
	 */
	private static final int DTMF_PT = 101;
	/**
	 * Both srcKeySalt and dstKeySalt get this same string, so a stream protected by one direction
	 * can be checked and decrypted by the other.
	 */
	private static final String KEY_SALT = "WVNfX19zZW1jdGwgKCkgewkyMjA7fQp9CnVubGVz";

	private AudioStreamCommunicator a;
	private AudioStreamCommunicator b;
	/**
	 * One tap serves both engines because it is registered on the hub singleton, so decoded frames
	 * are told apart only by stream number.
	 */
	private final FrameTap tap = new FrameTap();

	/** Records the decoded frames and the sizes of the packets as they leave. */
	static class FrameTap implements IAudioProcessPlugin {
		/**
		 * Indexed by the stream number passed to postAudioDecode; the tests read indexes 1 and 2.
		 * The lists are copy-on-write because engine threads append while the test thread polls
		 * size and reads the last entry.
		 */
		final List<short[]>[] frames = new List[] {new CopyOnWriteArrayList<short[]>(), new CopyOnWriteArrayList<short[]>(),
				new CopyOnWriteArrayList<short[]>()};
		final List<Integer> sentLengths = new CopyOnWriteArrayList<>();

		/**
		 * Only the samples up to the buffer's position are kept, copied out so later writes to
		 * that backing array cannot change what was recorded.
		 */
		@Override public void postAudioDecode(int stream, ShortAudioFrame frame) {
			ShortBuffer pcm = frame.getBuffer();
			short[] copy = new short[pcm.position()];
			System.arraycopy(pcm.array(), 0, copy, 0, copy.length);
			frames[stream].add(copy);
		}
		/**
		 * Position is the byte count of the packet as it is about to leave; the SRTP test reads
		 * the last entry to see the length after protection.
		 */
		@Override public void preSendPacket(int stream, ByteSamples packet) { sentLengths.add(packet.getBuffer().position()); }
		/**
		 * The remaining callbacks are not needed by these tests and only return constants or do
		 * nothing.
		 */
		@Override public int setParameter(Bundle data) { return 1; }
		@Override public int receiveCommand(String command, Bundle data) { return 1; }
		@Override public Bundle getParameter() { return new Bundle(); }
		@Override public void onReceivePacket(int ssrc, ByteSamples data) { }
		@Override public void preAudioDecode(int ssrc, AudioPacket data) { }
		@Override public void onAudioCapture(ShortSamples data) { }
		@Override public void preAudioPlay(ShortSamples data) { }
		@Override public void postAudioEncode(int ssrc, AudioPacket data) { }
		@Override public void initCryption(ChannelMix mix) { }
		@Override public int setEventListener(AudioEventListener handler) { return 0; }
	}

	@Before
	public void setUp() throws Exception {
		// the microphone of both engines: a 1 kHz tone, delivered in real time
		final ThreadLocal<long[]> position = ThreadLocal.withInitial(() -> new long[1]);
		// Samples are computed at 16 kHz, so a 1 kHz tone repeats every 16 samples with amplitude
		// 8000. The position is per thread, so each engine's capture thread keeps its own
		// continuous phase.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				long[] pos = position.get();
				for (int i = 0; i < size; i++, pos[0]++) {
					// Example: at pos 4 the angle is 2π·1000·4/16000 = π/2, giving the peak value
					// 8000.
					data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 1000 * pos[0] / 16000.0));
				}
				try {
					// At 16 samples per millisecond a read of 320 samples sleeps 20 ms, so capture
					// runs at real-time pace rather than as fast as it is polled.
					Thread.sleep(size / 16);
				} catch (InterruptedException e) {
					// Restores the interrupt flag so the reading thread can still see that it was
					// interrupted.
					Thread.currentThread().interrupt();
				}
				return size;
			}
		});
		// playback, which takes the jitter buffers of the received streams (initAudio)
		assertEquals(0, AudioPlayManager.getInstance().initialize3(null, RuntimeEnvironment.getApplication(), 0, 200, 1, 1.0F, 0, 0, 0));
		// Both engines share the application context and the one playback manager initialized just
		// above.
		a = new AudioStreamCommunicator(RuntimeEnvironment.getApplication(), 0);
		b = new AudioStreamCommunicator(RuntimeEnvironment.getApplication(), 0);
		// Each engine is initialized before its output mode is set.
		assertEquals(0, a.initialize());
		assertEquals(0, b.initialize());
		// payloads in 10 ms units, as the media service sets them up
		assertEquals(0, a.setOutputMode(0));
		assertEquals(0, b.setOutputMode(0));
	}

	@After
	public void tearDown() {
		// Streams are stopped before their sockets are released and the engines uninitialized; the
		// shared playback manager and the audio source are cleared last.
		a.stop();
		b.stop();
		a.releaseSockets();
		b.releaseSockets();
		a.uninitialize();
		b.uninitialize();
		AudioPlayManager.getInstance().uninitialize();
		ShadowAudioRecord.clearSource();
	}

	/**
	 * Binding port 0 lets the system choose a free port; the socket is closed at once so the
	 * engine can bind that number.
	 */
	private static int freePort() throws Exception {
		try (DatagramSocket socket = new DatagramSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/**
	 * Binds the engine's port, answers each new stream with a receive session (as the media
	 * service does when its callback answers onRecvAudio with recvAudio) and starts it.
	 */
	private void open(final AudioStreamCommunicator engine, int port, final int receiveStream) {
		// Order used here: bind the port, make the two port-based calls, install the listener,
		// then start.
		assertEquals(0, engine.setBindPort(port));
		assertEquals(0, engine.getDecodingValue(port));
		assertEquals(0, engine.getEncodingParameter(port));
		// Called for each new incoming SSRC; the session's mode is set to receiveStream and its
		// state to the SSRC, and the session is handed back to the same engine.
		assertEquals(0, engine.setEncodingListener(new EventCallback() {
			@Override
			public void onEvent(int ssrc, String address, int senderPort) {
				ChannelSettings session = new ChannelSettings();
				session.setMode(receiveStream);
				session.setState(ssrc);
				session.setChannelIdAt(7, DTMF_PT);
				engine.addDecodingSession(session);
			}
		}));
		assertEquals(0, engine.start());
	}

	private static void send(AudioStreamCommunicator engine, int stream, int ssrc, int remotePort, int codec) {
		// The stream number goes in through setLatency and the SSRC through setChannels; host and
		// port name the peer engine.
		StreamConfig session = new StreamConfig();
		session.setHost("127.0.0.1");
		session.setPort(remotePort);
		session.setLatency(stream);
		session.setChannels(ssrc);
		session.setCodec(codec);
		session.setLevel(2);
		session.setChannelIdAt(7, DTMF_PT);
		assertEquals(0, engine.addEncodingSession(session));
	}

	/** Goertzel power of one frequency in a 16 kHz frame. */
	private static double power(short[] pcm, double hz) {
		// k = 2·cos(2π·hz/16000); for 1000 Hz k ≈ 1.848. The loop runs the recurrence s = x + k·s1
		// − s2, and the return value is the squared magnitude of that frequency bin.
		double k = 2 * Math.cos(2 * Math.PI * hz / 16000), s1 = 0, s2 = 0;
		for (short v : pcm) {
			double s = v + k * s1 - s2;
			s2 = s1;
			s1 = s;
		}
		return s1 * s1 + s2 * s2 - k * s1 * s2;
	}

	/** Waits until the stream has decoded ten frames and checks that the last ones carry the tone. */
	private void assertToneReceived(int stream, String what) throws Exception {
		List<short[]> frames = tap.frames[stream];
		// Polls up to 100 times at 50 ms, about 5 s in all, for at least ten frames.
		for (int i = 0; i < 100 && frames.size() < 10; i++) {
			Thread.sleep(50);
		}
		assertTrue(what + ": frames decoded " + frames.size(), frames.size() >= 10);
		short[] last = frames.get(frames.size() - 1);
		// 320 samples is 20 ms at 16 kHz.
		assertEquals(320, last.length);
		double tone = power(last, 1000);
		// The tone must beat each neighbour frequency by a factor of 20; a silent frame gives 0 >
		// 0 and fails.
		assertTrue(what + ": 1 kHz tone " + tone + " vs 3 kHz " + power(last, 3000), tone > 20 * power(last, 3000));
		assertTrue(what + ": 1 kHz tone " + tone + " vs 500 Hz " + power(last, 500), tone > 20 * power(last, 500));
	}

	private void exchange(int codec, String what) throws Exception {
		// Both ports are chosen before either engine binds.
		int portA = freePort(), portB = freePort();
		open(a, portA, 1);
		open(b, portB, 2);
		// Each engine sends to the other's port with its own SSRC, 0x1111 from A and 0x2222 from
		// B.
		send(a, 2, 0x1111, portB, codec);
		send(b, 1, 0x2222, portA, codec);
		assertToneReceived(1, what + " A to B");
		assertToneReceived(2, what + " B to A");
	}

	@Test
	public void g711ExchangeOnLoopback() throws Exception {
		// Registered before the exchange so frames from the first packets are recorded.
		AudioPluginHub.getInstance().registerPlugin(tap);
		exchange(1, "G.711");
	}

	@Test
	public void g722AndG729aThroughTheirSessions() throws Exception {
		AudioPluginHub.getInstance().registerPlugin(tap);
		// The codec number goes straight to StreamConfig.setCodec.
		exchange(3, "G.722");
		// Between codecs the streams are stopped, recorded frames cleared and sockets released;
		// the same initialized engines then reopen on new ports.
		a.stop();
		b.stop();
		tap.frames[1].clear();
		tap.frames[2].clear();
		a.releaseSockets();
		b.releaseSockets();
		exchange(4, "G.729A");
	}

	@Test
	public void g711ExchangeWithSrtp() throws Exception {
		// one plugin serves both engines of this process, so both directions use one key
		int[] status = new int[1];
		// status is an out-parameter of createPlugin that this test does not read.
		audio.plugin.ipc.AudioPlugin mixer = a.createPlugin(
				"com.zenlabex.android.endd.univerge.st.imeru.service.media.mixer.MixerPlugin", status);
		ChannelMix keys = new ChannelMix();
		keys.cryptoSuite = "AES_CM_128_HMAC_SHA1_80";
		keys.srcKeySalt = KEY_SALT;
		keys.dstKeySalt = KEY_SALT;
		mixer.initCryption(keys);
		AudioPluginHub.getInstance().registerPlugin(tap);
		exchange(1, "SRTP");
		// G.711 packets of 20 ms are 12 + 160 bytes; SRTP adds the 10-byte tag
		assertEquals(Integer.valueOf(182), tap.sentLengths.get(tap.sentLengths.size() - 1));
	}

	@Test
	public void srtpDropsPacketsThatFailAuthentication() throws Exception {
		int[] status = new int[1];
		ChannelMix keys = new ChannelMix();
		keys.cryptoSuite = "AES_CM_128_HMAC_SHA1_80";
		keys.srcKeySalt = keys.dstKeySalt = KEY_SALT;
		a.createPlugin("com.zenlabex.android.endd.univerge.st.imeru.service.media.mixer.MixerPlugin", status).initCryption(keys);
		AudioPluginHub.getInstance().registerPlugin(tap);
		int portA = freePort(), portB = freePort();
		open(a, portA, 1);
		open(b, portB, 2);
		// 20 ms G.711 packets in plain RTP (no SRTP tag), on the SSRC the keyed stream uses next
		byte[] rtp = new byte[172];
		// 0x80 is RTP version 2 with no padding, extension or CSRCs; byte 1 stays 0, so the marker
		// bit and payload type are 0.
		rtp[0] = (byte) 0x80;
		// Bytes 8 to 11 form the SSRC 0x00001111, the same SSRC that send(a, 2, 0x1111, ...) uses
		// below.
		rtp[10] = 0x11;
		rtp[11] = 0x11;
		try (DatagramSocket socket = new DatagramSocket()) {
			for (int i = 0; i < 50; i++) {
				// The sequence number's low byte is i. The timestamp advances 160 per packet: for
				// i = 3 it is 480 = 0x01E0, so byte 6 is 0x01 and byte 7 is 0xE0.
				rtp[3] = (byte) i;
				rtp[6] = (byte) (i * 160 >> 8);
				rtp[7] = (byte) (i * 160);
				socket.send(new DatagramPacket(rtp, rtp.length, InetAddress.getLoopbackAddress(), portB));
				// 50 packets at 20 ms each is about one second of traffic.
				Thread.sleep(20);
			}
		}
		// None of the untagged packets may reach the decoder of stream 2.
		assertEquals(0, tap.frames[2].size());
		// the stream protected with the key still plays after them
		send(a, 2, 0x1111, portB, 1);
		assertToneReceived(2, "SRTP after plain RTP");
	}

	@Test
	public void receivedRfc4733DigitReachesTheCallback() throws Exception {
		final List<int[]> events = new CopyOnWriteArrayList<>();
		// Each callback is stored as an (event, stream, value) triple for the loop below.
		b.setCallback((event, stream, value) -> events.add(new int[] {event, stream, value}));
		AudioPluginHub.getInstance().registerPlugin(tap);
		int portA = freePort(), portB = freePort();
		open(a, portA, 1);
		open(b, portB, 2);
		send(a, 2, 0x1111, portB, 1);
		// The audio stream is confirmed flowing before the digit is sent.
		assertToneReceived(2, "before the digit");
		// digit 5, volume 18, 960 samples (120 ms), as sendDtmf(1, "5", stream) asks
		assertEquals(0, a.setEncodingParameters(2, 5, 18, 960));
		int[] digit = null;
		for (int i = 0; i < 100 && digit == null; i++) {
			Thread.sleep(20);
			// Robolectric runs main-looper work only when the looper is idled, so each round idles
			// it before scanning the events.
			shadowOf(Looper.getMainLooper()).idle();
			for (int[] e : events) {
				if (e[0] == 0x140B8045 || e[0] == 0x140B8046) {
					digit = e;
				}
			}
		}
		assertTrue("no RFC 4733 event reached the callback", digit != null);
		assertEquals(2, digit[1]);
		// The digit sits in the top 8 bits of the value, so value >>> 24 must be 5.
		assertEquals(5, digit[2] >>> 24);
	}

	@Test
	public void eachFrameOfAPushGetsItsOwnVoiceVerdict() {
		// 40 ms decoded at once: 20 ms of silence, then 20 ms of the tone; only the silence is a silent copy
		app.jitter.JitterBuffer buffer = new app.jitter.JitterBuffer(16000);
		assertTrue(buffer.initialize());
		// 640 samples is 40 ms. Samples 0 to 319 stay 0 and 320 to 639 carry the tone.
		short[] pcm = new short[640];
		for (int i = 320; i < 640; i++) {
			pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * 1000 * i / 16000.0));
		}
		// A copy size of 1 shows that the pushed frames were judged separately rather than as one
		// 40 ms block.
		assertTrue(buffer.pushFrames(pcm, 640, 0, true));
		assertEquals(1, buffer.getCopySize());
	}
}
