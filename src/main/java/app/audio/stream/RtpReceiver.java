/*
 * Receives RTP packets from a UDP connection on a dedicated thread, keeps one AudioSession per
 * SSRC, and hands each packet to its session together with the shared AudioProcessor. The calls
 * must run in order: initialize creates the mixer and sets running, start opens and binds the
 * connection and launches the thread, stop tears the thread and connection down, and terminate
 * ends the mixer. The session list is guarded by its own monitor, start, stop and setPort by lock,
 * and the event listener by the instance monitor. A packet whose session carries a ChannelSettings
 * is first passed through the plugin hub under that config's mode, which may rewrite or shorten
 * it. Sessions are created on the first packet from an unknown SSRC or ahead of time by
 * addSessionConfig.
 */
package app.audio.stream;

import android.os.Process;
import audio.plugin.ipc.ChannelSettings;
import audio.plugin.ipc.EventCallback;
import codec.callback.FrameCallback;
import app.net.udp.Packet;
import app.net.udp.UdpConnection;
import app.jitter.AudioProcessor;
import app.rtp.jitter.RtpPacket;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.ResultCodes;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.avmiddle.plugin.ByteSamples;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Decodes incoming packets
 */
public class RtpReceiver {

    /**
     * The same sink is registered with the mixer in initialize and with every session in
     * addSession; removeSession clears a session's callback before dropping it.
     */
    private final transient FrameCallback sink = new DecodingEventRelay(this);

    /**
     * Collection
     */
    private final transient ArrayList<AudioSession> sessions = new ArrayList<>();

    /**
     * Targets
     **/
    private final transient AudioPluginHub mediaClock = AudioPluginHub.getInstance();
    /**
     * A single ByteSamples is reused for every packet passed to the plugin hub; only the receive
     * loop uses it, so one packet at a time goes through it.
     */
    private final transient ByteSamples frameBuffer = new ByteSamples();

    /**
     * State
     **/
    private transient boolean running = false;
    /**
     * Guards start, stop and setPort so the connection and thread are set up, torn down and
     * checked as one unit.
     */
    private final transient Object lock = new Object();
    /**
     * Assigned only at the end of a fully successful start and cleared in stop, so a non-null
     * value means a receive thread exists.
     */
    private transient volatile DecodingThread decodingThread;

    final FrameCallback getSessionListener() {
        return this.sessionListener;
    }

    /**
     * Searches by SSRC under the list monitor and removes only the first match; release, callback
     * clearing and the mixer call run outside the monitor so they do not hold up the receive
     * thread's lookups. An unknown SSRC leaves everything unchanged.
     */
    final void removeSession(int siceId) {

        AudioSession session = null;

        synchronized (sessions) {

            int i = 0;
            int sz = sessions.size();

            for (; i < sz; ++i) {

                if (sessions.get(i).getSsrc() == siceId) {

                    session = sessions.remove(i);
                    break;
                }
            }
        }

        if (session != null) {

            session.release();
            session.setCallback(null);
            mixer.validateFrame(siceId);
        }
    }

    /**
     * Matches on the config's mode rather than the SSRC and skips sessions without a config;
     * addSessionConfig uses it to refuse a second config for the same mode.
     */
    private AudioSession findSessionByTarget(int sessionId) {
        final ArrayList<AudioSession> sessions = this.sessions;

        synchronized (sessions) {

            int i = 0;
            int sz = sessions.size();

            for (; i < sz; ++i) {

                final AudioSession session = sessions.get(i);
                final ChannelSettings config = session.getConfig();

                if (config != null && config.getMode() == sessionId) {

                    return session;
                }
            }
        }

        return null;
    }

    /**
     * Reads under the same monitor as setEventListener so the receive thread sees the most
     * recently set listener.
     */
    private EventCallback getEventListener() {
        synchronized (this) {
            return eventListener;
        }
    }

    /**
     * Delegation target
     */
    private transient volatile FrameCallback sessionListener;

    /**
     * Delegation target
     **/
    private transient EventCallback eventListener;

    /**
     * Packet provider
     **/
    private transient UdpConnection decoder;

    /**
     * Backend
     **/
    private transient AudioProcessor mixer;

    /**
     * Has decode thread
     **/
    private boolean isDecodingActive() {
        return decodingThread != null;
    }

    /**
     * Creates and sets up the mixer
     */
    public int initialize() {


        // Each mixer step must return 0; the first non-zero code is returned with running still
        // false, so start and terminate will refuse to proceed.
        int result = 0;

        mixer = new AudioProcessor();

        result = mixer.reset();

        if (result != 0) {

            return result;
        }

        result = mixer.setInputMode(0);

        if (result != 0) {

            return result;
        }

        // The sink is attached only after reset and input mode succeed.
        mixer.setCallback(this.sink);

        running = true;

        return result;
    }

    Logger logger = Logger.getInstance("AVMiddle");

    private transient String address = "";
    private transient int port = 20001;
    transient boolean paused = false;

    private int jitterMode = 1;
    private int mode = 0;

    private boolean tracingEnabled = false;

    /**
     * Default value handed to the connection's time to live in start.
     */
    private int packetDuration = 40;
    /**
     * Default jitter buffer size copied into each new session through setPayloadType.
     */
    private int jitterBufferSize = 2;

    /**
     * Process thread delegate
     */
    private class DecodingThread extends Thread implements Packet {

        /**
         * Each pass reads one datagram, drops it if it is shorter than 12 bytes or not version 2,
         * finds or creates the session for its SSRC, optionally runs it through the plugin hub,
         * then gives it to the session with the mixer. When the loop condition fails, the thread
         * waits until size() sets wakeRequested or stopThread clears alive, then returns to run,
         * which calls it again while alive.
         */
        private void receiveLoop() throws InterruptedException, IOException {

            while (DecodingThread.this.isAlive2() && !RtpReceiver.this.decoder.isConnected()) {

                // receive fills the one-element out arrays with the length, the sender string and
                // the seqOut value; the last two seed a new session and the new-session event.
                RtpReceiver.this.decoder.receive(packetBuffer.array(), receivedLength, senders, seqOut);

                // Shorter than an RTP fixed header
                if (receivedLength[0] < 12) {
                    continue;
                }

                // The position marks the valid length so the plugin hub can read and change the
                // packet through frameBuffer.
                packetBuffer.position(receivedLength[0]);
                rtpPacket.reset();
                rtpPacket.setPacketBinary(packetBuffer.array(), 0, receivedLength[0]);

                if (rtpPacket.getVersion() != 2) {

                    RtpReceiver.this.logger.info("packet delete. rtp version unmath." +
                            " ver[" + rtpPacket.getVersion() + "]" +
                            " ssrc[" + rtpPacket.getSsrc() + "] sn[" + rtpPacket.getSequenceNumber() + "]");

                    continue;
                }

                AudioSession audioSession;
                final int ssrc = rtpPacket.getSsrc();

                audioSession = RtpReceiver.this.getSession(ssrc);

                if (audioSession == null) {

                    // A new session is seeded from this first packet's sequence number and sender
                    // data and takes the jitter buffer size and modes current at that moment, so
                    // later setters affect only sessions created afterwards.
                    audioSession = new AudioSession
                            (
                                    ssrc,
                                    rtpPacket.getSequenceNumber(),
                                    senders[0],
                                    seqOut[0]

                            );
                    audioSession.setPayloadType(RtpReceiver.this.jitterBufferSize);
                    audioSession.initialize(RtpReceiver.this.jitterMode, RtpReceiver.this.mode);

                    RtpReceiver.this.addSession(audioSession);
                    // The listener is told after the session is already in the list, so getSession
                    // finds it during the callback.
                    RtpReceiver.this.notifyNewSession(ssrc, senders[0], seqOut[0]);
                }


                final AudioSession session = audioSession;
                final ChannelSettings config = session.getConfig();

                if (config != null) {

                    RtpReceiver.this.frameBuffer.setBuffer(packetBuffer);
                    RtpReceiver.this.mediaClock.dispatchReceive(config.getMode(), RtpReceiver.this.frameBuffer);

                    // The buffer the hub leaves behind is kept for later receives, and its
                    // position becomes the new packet length.
                    packetBuffer = RtpReceiver.this.frameBuffer.getBuffer();
                    // A plugin that refuses the packet leaves it shorter than an RTP fixed header
                    if (packetBuffer.position() < 12) {
                        continue;
                    }
                    rtpPacket.setPacketBinary(packetBuffer.array(), 0, packetBuffer.position());
                }

                session.processPacket(rtpPacket, RtpReceiver.this.mixer);
            }

            synchronized (this) {

                // The loop covers spurious wakeups; clearing wakeRequested afterwards means the
                // next wait needs a new request.
                while (this.isAlive2() && !wakeRequested) {

                    wait();
                }

                wakeRequested = false;

                return;
            }
        }

        /**
         * Alive state
         **/
        private boolean isAlive2() {
            return DecodingThread.this.alive;
        }

        /**
         * One-element arrays act as out parameters for receive and are reused for every datagram.
         */
        private transient final int[] receivedLength = new int[1];
        /**
         * Sized by BUFFER_SIZE, 8192 bytes.
         */
        private transient ByteBuffer packetBuffer = ByteBuffer.allocate(BUFFER_SIZE);
        private final transient RtpPacket rtpPacket = new RtpPacket();
        private transient boolean wakeRequested = false;
        private transient volatile boolean alive = true;

        /**
         * Wake-up request
         */
        @Override
        public int size() {

            // Sets the flag and notifies under the thread's monitor, releasing a receiveLoop that
            // is waiting; it always returns 0.
            synchronized (DecodingThread.this) {

                wakeRequested = true;
                this.notifyAll();
            }

            return 0;
        }

        /**
         * Finalize and stop
         */
        public void stopThread() {

            RtpReceiver.this.logger.trace("DecodingProcess terminate");

            synchronized (DecodingThread.this) {

                // Cleared under the monitor so a waiting receiveLoop wakes and sees it; a loop
                // busy receiving sees it only between datagrams.
                alive = false;

                this.notifyAll();
            }

            // Joins only if the thread was started; an interrupt while joining is logged and stop
            // carries on without waiting.
            if (this.isAlive()) {

                try {

                    join();

                } catch (InterruptedException exception) {

                    RtpReceiver.this.logger.error("InterruptedException [" + exception.toString() + "]");
                }
            }
        }

        private final transient String[] senders = new String[1];
        private final transient int[] seqOut = new int[1];

        /**
         * Receiver thread entry
         */
        @Override
        public void run() {

            // Priority is raised before connect so the whole receive path runs at the audio
            // priority.
            Process.setThreadPriority(ResultCodes.audioThreadPriority);

            RtpReceiver.this.logger.trace("DecodingProcess start");
            RtpReceiver.this.logger.info("ThreadPriority:" + ResultCodes.audioThreadPriority);

            RtpReceiver.this.decoder.connect();

            // Exceptions from receiveLoop are logged and the loop is re-entered until alive turns
            // false.
            while (isAlive2()) {

                try {

                    this.receiveLoop();

                } catch (InterruptedException exception) {

                    RtpReceiver.this.logger.error("InterruptedException [" + exception.toString() + "]");

                } catch (IOException exception) {

                    RtpReceiver.this.logger.error("IOException [" + exception.toString() + "]");
                }
            }

            RtpReceiver.this.logger.trace("DecodingProcess end");
        }
    }

    /**
     * Stop decoding and release all sessions
     */
    public int stop() {

        // With no thread this returns an error code and touches nothing. The thread is stopped
        // before the connection closes and the mixer stops, and both references are cleared so
        // start can run again.
        synchronized (RtpReceiver.this.lock) {

            if (this.decodingThread == null) {

                return -2045771621;
            }

            /**Shutdown in safe sequence*/
            decoder.flush();
            this.decodingThread.stopThread();
            this.decoder.close();
            this.mixer.stop();

            /**
             * Release references
             */
            this.decoder = null;
            this.decodingThread = null;
        }

        // Sessions are released in list order after the lock is left; the mixer stays initialized
        // until terminate.
        synchronized (sessions) {

            while (!sessions.isEmpty()) {

                final AudioSession session = sessions.remove(0);

                session.release();
            }

        }

        return 0;
    }

    /**
     * Terminate the mixer
     **/
    public int terminate() {

        // Refused unless initialize succeeded; running turns false only when the mixer's terminate
        // returns 0.
        if (!RtpReceiver.this.running) {

            return -2045771679;
        }

        int result = RtpReceiver.this.mixer.terminate();

        if (result != 0) {

            return result;
        }

        RtpReceiver.this.running = false;

        return 0;
    }

    /**
     * Start
     */
    public int start() {

        int result = 0;

        // Every check and setup step must pass before decoder and decodingThread are assigned; any
        // failure returns its code with neither field changed and no thread started.
        synchronized (RtpReceiver.this.lock) {

            if (!RtpReceiver.this.running) {

                return -2045771679;
            }

            if (RtpReceiver.this.isDecodingActive()) {

                return -2045771624;
            }

            UdpConnection decoder = new UdpConnection();

            // The reuse flag comes from tracingEnabled and the time to live from packetDuration,
            // so those setters must run before start to take effect.
            decoder.setReuseAddr(tracingEnabled);
            decoder.setTimeToLive(this.packetDuration);

            result = decoder.open(this.address, this.port, 4);

            if (result != 0) {

                return result;
            }

            decoder.setAllowBroadcast(false);
            decoder.setReceiveTimeout(1000);

            result = decoder.setAllowBroadcast(false);

            if (result != 0) {

                return result;
            }

            result = decoder.setReceiveTimeout(1000);

            if (result != 0) {

                return result;
            }

            result = decoder.setPort(RtpReceiver.this.port);

            if (result != 0) {

                return result;
            }

            result = decoder.setPeerAddress(RtpReceiver.this.address);

            if (result != 0) {

                return result;
            }

            DecodingThread decodingProcess = new DecodingThread();

            decodingProcess.setName("DecodingProcess");

            {

                try {

                    // The new thread is bound to the connection as its Packet; an IOException is
                    // reported as CONNECT_FAILURE.
                    result = decoder.bind(decodingProcess);

                } catch (IOException exception) {

                    return CONNECT_FAILURE;
                }

                if (result != 0) {

                    return result;
                }
            }


            result = mixer.initialize();

            if (result != 0) {

                // If the mixer fails, the connection is flushed and dropped without being stored.
                decoder.flush();

                return result;
            }

            /**
             * Finalize allocation
             */
            RtpReceiver.this.decoder = decoder;
            RtpReceiver.this.decodingThread = decodingProcess;

            /**
             * Start thread
             */
            decodingProcess.start();
        }

        return 0;
    }

    // region Commons

    /**
     * Set the value passed to the connection's time to live
     */
    public void setPacketDuration(int timeoutMilliseconds) {

        this.packetDuration = timeoutMilliseconds;
    }

    /**
     * Set RTP session listener
     */
    public void setSessionListener(FrameCallback listener) {

        this.sessionListener = listener;
    }

    /**
     * Set RTP reception port
     */
    public int setPort(int port) {

        // The range check runs before the lock; a change is refused while the thread exists, so
        // the bound port and the field stay in step.
        if (port < 0 || 65535 < port) {

            return -2045771571;
        }

        synchronized (lock) {

            if (isDecodingActive()) {

                return -2045771624;
            }

            this.port = port;
        }

        return 0;
    }

    /**
     * Set jitter buffer depth for new sessions
     */
    public int setJitterBufferSize(int buffer) {

        // There is no range check, and only sessions created afterwards pick up the value.
        this.jitterBufferSize = buffer;

        return 0;
    }

    /**
     * Register new session
     */
    private void addSession(AudioSession session) {

        synchronized (sessions) {

            sessions.add(session);
        }

        // The callback is set after the session is listed, outside the list monitor.
        session.setCallback(sink);
    }

    /**
     * Mapping target
     */
    public int addSessionConfig(ChannelSettings config) {

        if (config == null) {

            return -2045770993;
        }

        // Only one config per mode is allowed; a second one returns an error code.
        if (findSessionByTarget(config.getMode()) != null) {

            return -2045771536;
        }

        // The config's state is used as the SSRC; a matching session just gets the config, and
        // otherwise a session is created ahead of time with sequence 0 and an empty sender, so
        // this SSRC's packets go through the hub from the first one.
        AudioSession session = getSession(config.getState());

        /**Find and update if exists*/
        if (session != null) {

            session.setConfig(config);

            return 0;
        }

        session = new AudioSession(config.getState(), 0, "", 0);
        session.setPayloadType(this.jitterBufferSize);
        // If the session fails to initialize, its code is returned and the session is never
        // listed.
        int result = session.initialize(jitterMode, mode);
        if (result != 0) {

            return result;
        }
        session.setConfig(config);

        addSession(session);

        return 0;
    }

    /**
     * Mixer control
     */
    public int configureMixer(int mode, int rate, int maxPorts, int jitterFrames, int decayDepth) {

        return mixer.setParams(mode, rate, maxPorts, jitterFrames, decayDepth);
    }

    /**
     * Channel gain
     */
    public void setVolume(float gain) {

        mixer.setRatio(gain);
    }

    /**
     * Set decoder listen mode
     */
    public int setMode(int state) {

        // Only 0 and 1 are accepted; the value is used by sessions created afterwards.
        if (state < 0 || 1 < state) {

            return -2045771405;
        }

        mode = state;

        return 0;
    }

    public void setMuted(boolean muted) {

        mixer.setEnhanced(muted);
    }

    public int setMixerOption(int mixerMode) {

        return mixer.setGainMode(mixerMode);
    }

    public void setTracingEnabled(boolean enabled) {

        tracingEnabled = enabled;
    }

    /**
     * Select jitter mode for new sessions
     */
    public int setPayloadMode(int mode) {

        // Only 1 and 2 are accepted; the value is used by sessions created afterwards.
        if (mode < 1 || 2 < mode) {

            return -2045771486;
        }

        jitterMode = mode;

        return 0;
    }

    // endregion

    // region Internal

    /**
     * Forward event to listener
     */
    private void notifyNewSession(int flag, String bdata, int state) {

        // Exceptions thrown by the listener are logged, so they do not end the receive thread that
        // calls this.
        EventCallback listener = getEventListener();

        if (listener != null) {

            try {

                listener.onEvent(flag, bdata, state);

            } catch (Exception exception) {

                logger.error("onNewDecodingSession error", exception);

            }
        }
    }

    /**
     * Configure event handler
     */
    public int setEventListener(EventCallback listener) {

        synchronized (this) {

            eventListener = listener;

            return 0;
        }
    }

    /**
     * RTP read error code
     **/
    private static final int CONNECT_FAILURE = -2062745423;

    /**
     * The largest datagram one receive can store.
     */
    private static final int BUFFER_SIZE = 8192;

    // endregion

    final AudioSession getSession(int index) {
        // Linear search by SSRC under the list monitor, returning the first match or null.
        final ArrayList<AudioSession> sessions = this.sessions;

        synchronized (sessions) {

            int i = 0;
            int sz = sessions.size();

            for (; i < sz; ++i) {

                final AudioSession session = sessions.get(i);

                if (session.getSsrc() == index) {

                    return session;
                }
            }
        }

        return null;
    }
}
