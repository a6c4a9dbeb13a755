package app.audio.stream;

import audio.plugin.ipc.StreamConfig;
import codec.callback.FrameCallback;
import app.net.udp.Packet;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.ResultCodes;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.avmiddle.plugin.ShortSamples;

import android.os.SystemClock;

import java.io.IOException;
import java.nio.ShortBuffer;
import java.util.ArrayList;

/**
 * Captures audio and hands the captured frames to the registered sessions.
 */
public class AudioCapture {
    private static EncoderProvider encoderFactory = new DecoderFactory();
    Logger log = Logger.getInstance("AVMiddle");
    private transient app.jitter.AudioCapture encoder;
    private transient EncodingThread encodingThread;
    private transient volatile int port;
    private transient volatile int bitrate = 184;
    private transient volatile boolean noiseSuppress = true;
    private transient volatile int audioSource = 1;
    private transient volatile int interval = 1;
    /** Audio quality (1 or 2). */
    private int quality = 1;
    /** Channel setting passed to the sessions (0 or 1). */
    private int channels = 0;
    private boolean aecEnabled = false;
    private boolean mute = false;
    private boolean agcEnabled = false;
    private boolean nsEnabled = false;
    private boolean vadEnabled = false;
    private int delay = 0;
    /** Registered sessions. */
    private final transient ArrayList<AudioSendSession> sessions = new ArrayList<>();
    private final transient AudioPluginHub hub = AudioPluginHub.getInstance();
    /**
     * Serializes start, stop and setPort. The session list is guarded by its own monitor instead.
     */
    private final transient Object lock = new Object();

    /**
     * Stops and removes all sessions.
     */
    private void clearSessions() {
        // Each session is removed as it is stopped, so after stop() the list is empty and sessions
        // must be added again before the next start.
        synchronized (sessions) {
            while (!sessions.isEmpty()) {
                final AudioSendSession session = sessions.remove(0);
                session.stop();
            }
        }
    }

    /**
     * Returns local RTP port.
     *
     * @return Port
     */
    private int getPort() {
        return port;
    }

    /**
     * Indicates running state.
     *
     * @return true when encoding loop active.
     */
    private boolean isRunning() {
        // The thread field is set only after the capture device has started and is cleared in
        // stop(), so this is true only between a successful start() and stop().
        return encodingThread != null;
    }

    /**
     * Finds session by stream ID.
     * @param id Stream ID.
     * @return Session or null.
     */
    private AudioSendSession findSessionLocked(int id) {
        synchronized (sessions) {
            // findSessionById takes no lock itself; this wrapper holds the sessions monitor for
            // callers outside it.
            return findSessionById(id);
        }
    }

    /**
     * Finds session by ID (call within lock).
     *
     * @param id Stream ID.
     * @return Session or null
     */
    private AudioSendSession findSessionById(int id) {
        final int size = sessions.size();
        for (int i = 0; i < size; i++) {
            final AudioSendSession session = sessions.get(i);
            // The stream ID is the configuration's getLatency() value; addSession keeps it unique
            // in the list.
            if (session.getSession().getLatency() == id) {
                return session;
            }
        }
        return null;
    }

    /**
     * Release resources (stop).
     * @return 0.
     */
    public int release() {
        stop();
        return 0;
    }

    /**
     * Adds a session; when already running, the session is set up at once.
     *
     * @param config Session configuration.
     * @return 0 on success, fail code otherwise
     */
    public int addSession(StreamConfig config) {
        if (config == null) {
            return -2045770993;
        }
        synchronized (sessions) {
            if (findSessionById(config.getLatency()) != null) {
                return -2045771536;
            }
            final AudioSendSession session = new AudioSendSession(config);
            // While running, a new session goes through the same steps, in the same order, as
            // applyConfig, and is not added if any step fails. When stopped, start() configures it
            // later.
            if (isRunning()) {
                // Must come before initialize, which reads this flag when setting reuse-address on
                // the session's sender.
                session.setDebug(aecEnabled);
                int result = session.initialize(getPort(), quality, channels);
                if (result != 0) {
                    return result;
                }
                session.setEnabled(noiseSuppress);
                result = session.setCodecLevel(bitrate);
                if (result != 0) {
                    return result;
                }
                log.info("setEnc called. interval = " + interval);
                result = session.setMode(interval);
                if (result != 0) {
                    return result;
                }
            }
            sessions.add(session);
            return 0;
        }
    }

    /**
     * Does nothing.
     */
    public int prepare() {
        return 0;
    }

    /**
     * Sets the channel setting.
     *
     * @param channels channels
     * @return 0 on success, fail code otherwise
     */
    public int setChannels(int channels) {
        if (!(0 <= channels && 1 >= channels)) {
            return -2045771404;
        } else {
            this.channels = channels;
            return 0;
        }
    }

    /**
     * Set UDP port.
     *
     * @param port Local port.
     * @return 0 on success, fail code otherwise
     */
    public int setPort(int port) {
        // Port 0 is accepted.
        if (!(0 <= port && 65535 >= port)) {
            return -2045771558;
        }
        // Checked under the start/stop lock: sessions bind the port in initialize, so a change
        // while running would never reach them.
        synchronized (lock) {
            if (isRunning()) {
                return -2045771624;
            } else {
                this.port = port;
                return 0;
            }
        }
    }

    /**
     * Sets the traffic class used by the sessions' sockets.
     *
     * @param rate traffic class
     * @return 0 on success, fail code otherwise
     */
    public int setBitrate(int rate) {
        if (isRunning()) {
            synchronized (sessions) {
                final int size = sessions.size();
                for (int i = 0; i < size; i++) {
                    // The first session that rejects the value ends the loop.
                    final int result = sessions.get(i).setCodecLevel(rate);
                    if (result == 0) {
                        continue;
                    }

                    log.error("failed at ID=" + sessions.get(i).getSession().getLatency() + ". So abort.");
                    // Walks back over the sessions before the failing one and restores the stored
                    // value. That value still holds the old setting, because it is only replaced
                    // below.
                    while (--i >= 0) {
                        sessions.get(i).setCodecLevel(this.bitrate);
                    }
                    return result;
                }
            }
        }
        // Reached only when every session accepted the value, or when stopped; in the stopped case
        // the value is stored without a check and applied at the next start.
        this.bitrate = rate;

        return 0;
    }

    /**
     * Apply config to underlying sessions.
     *
     * @return 0 on success, fail code otherwise
     */
    private int applyConfig() {
        // Order per session is setDebug, initialize, setEnabled, traffic class, then mode. On a
        // failure, the sessions before the failing index (and the failing one, if it initialized)
        // are stopped and the code is returned; the list itself is kept.
        int result;
        // Read once so every session binds the same port.
        final int port = getPort();
        synchronized (sessions) {
            final int size = sessions.size();
            for (int i = 0; i < size; i++) {
                sessions.get(i).setDebug(aecEnabled);
                result = sessions.get(i).initialize(port, quality, channels);
                if (result != 0) {
                    while (--i >= 0) {
                        sessions.get(i).stop();
                    }

                    return result;
                }
				sessions.get(i).setEnabled(this.noiseSuppress);
				result = sessions.get(i).setCodecLevel(bitrate);
				if (0 != result)
				{
					sessions.get(i).stop();
					while (0 <= --i)
					{
						sessions.get(i).stop();
					}

					return result;
				}
				result = sessions.get(i).setMode(interval);
				if (0 != result)
				{
					sessions.get(i).stop();
					while (0 <= --i)
					{
						sessions.get(i).stop();
					}

					return result;
				}				
            }
        }
        return 0;
    }

    /**
     * Releases sessions (stop only).
     */
    private void releaseSessions() {
        // Unlike clearSessions, the sessions stay in the list, so they can be set up again by a
        // later start().
        synchronized (sessions) {
            final int size = sessions.size();
            for (int i = 0; i < size; i++) {
                sessions.get(i).stop();
            }
        }
    }

    /**
     * Sets audio quality (1 or 2).
     *
     * @param level Quality level.
     * @return 0 on success, fail code otherwise
     */
    public int setQuality(int level) {
        // Stored only; sessions receive it at their next initialize.
        if (!(1 <= level && 2 >= level)) {
            return -2045771492;
        } else {
            this.quality = level;
            return 0;
        }
    }

    /**
     * Sets the mode passed to the sessions.
     *
     * @param interval interval
     * @return 0 on success, fail code otherwise
     */
    public int setInterval(int interval) {
        // Mode reaches the sessions only when they are set up, so changes are refused while
        // running. The value is not range-checked.
        if (isRunning()) {
            return -2045771624;
        }

        this.interval = interval;

        return 0;
    }

    /**
     * Queues a request on the session with the given ID.
     *
     * @param latency     Session ID.
     * @return 0 on success, fail code otherwise
     */
    public int configureSession(int latency, int payloadType, int windowSize, int interval) {
        // The lookup holds the sessions monitor, but the request is queued outside it. process()
        // consumes the request on the encoding thread once no tone is active.
        final AudioSendSession session = findSessionLocked(latency);
        if (session == null) {
            return -2045771542;
        }
        return session.enqueue(payloadType, windowSize, interval);
    }

    /**
     * Does nothing.
     *
     * @param callback Frame callback target.
     */
    public void setCallback(FrameCallback callback) {
    }

    /**
     * Mute setting.
     *
     * @param mute Mute flag.
     */
    public void setMute(boolean mute) {
        // Mute, the processing flags and the delay are only stored here. start() hands them to the
        // capture device, so a change made while running takes effect at the next start.
        this.mute = mute;
    }

    /**
     * Update AGC/NS/VAD flags.
     *
     * @param agcEnabled AGC.
     * @param nsEnabled  NS.
     * @param vadEnabled VAD.
     */
    public void setProcessing(boolean agcEnabled, boolean nsEnabled, boolean vadEnabled) {
        this.agcEnabled = agcEnabled;
        this.nsEnabled = nsEnabled;
        this.vadEnabled = vadEnabled;
    }

    /**
     * Sets the delay passed to the capture device.
     *
     * @param delay Delay.
     */
    public void setDelay(int delay) {
        this.delay = delay;
    }

    /**
     * Set audio source for the capture device.
     *
     * @param audioSource Audio source value (0 to 7).
     * @return 0 on success, fail code otherwise
     */
    public int setAudioSource(int audioSource) {
        // Accepts exactly the values 0 to 7. Anything else returns the error and keeps the current
        // source.
        if (audioSource != 5 && audioSource != 0 && audioSource != 1 && audioSource != 4
                && audioSource != 7 && audioSource != 3 && audioSource != 6 && audioSource != 2) {
            return -2130640368;
        }
        this.audioSource = audioSource;
        return 0;
    }

    /**
     * Sets the flag passed to each session's setDebug.
     *
     * @param enabled Flag value.
     */
    public void setAecEnabled(boolean enabled) {
        this.aecEnabled = enabled;
    }

    /**
     * Provider for encoder.
     */
    public interface EncoderProvider {
        /**
         * Returns encoder instance.
         * @return Encoder instance.
         */
        app.jitter.AudioCapture getEncoder();
    }

    /**
     * Starts capture and encoding thread.
     * @return 0 on success, fail code otherwise
     * */
    public int start() {
        final int result;
        synchronized (lock) {
            if (isRunning()) {
                return -2045771624;
            }

            result = applyConfig();
            if (result != 0) {
                return result;
            }

            // A new capture device is taken from the factory on every start.
            final app.jitter.AudioCapture encoder = encoderFactory.getEncoder();
            final int prepare = encoder.prepare();
            if (prepare != 0) {
                releaseSessions();
                log.error("NECAudioCapture Init Error. CODE= " + prepare);
                return prepare;
            }

            encoder.setAudioSource(audioSource);
            encoder.setRecordToFile(mute);
            encoder.setEffects(agcEnabled, nsEnabled, vadEnabled);
            encoder.setMuteCount(delay);

            // Must be set before the thread starts, because run() reads this field to register
            // itself as the device's listener.
            this.encoder = encoder;

            final EncodingThread encodingThread = new EncodingThread();
            encodingThread.setName("EncodingProcess");
            encodingThread.start();
            final int start = encoder.start();
            if (start == 0) {
                // Stored only on success, so isRunning stays false after a failed device start.
                this.encodingThread = encodingThread;
            } else {
                // Undoes the setup: the sessions are stopped but kept, the device is released, the
                // thread is joined and the field is cleared. The device's code is returned.
                releaseSessions();
                encoder.release();

                encodingThread.terminate();

                this.encoder = null;

                log.error("NECAudioCapture Start Error. CODE= " + start);
            }
            return start;
        }
    }

    /**
     * Stops capture and encoding.
     * @return 0 on success, fail code otherwise
     */
    public int stop() {
        // Returns 0 whether or not capture was running.
        synchronized (lock) {
            if (isRunning()) {
                // The thread is joined before the sessions are cleared, so no frame is still being
                // encoded when they are removed.
                this.encoder.stop();

                this.encodingThread.terminate();

                this.encoder.release();
                this.encoder = null;
                this.encodingThread = null;

                clearSessions();
            }
            return 0;
        }
    }

    /**
     * Encoding loop thread.
     */
    private class EncodingThread extends Thread implements Packet {
        private final transient ShortSamples encoder = new ShortSamples();
        /**
         * Holds one frame: 160 * 2 = 320 samples.
         */
        private transient ShortBuffer buffer = ShortBuffer.allocate(160 * 2);
        private transient volatile boolean running = true;
        private transient long nextTime;
        /**
         * Remembers a signal that arrives while the loop is busy, so it is not lost between waits.
         */
        private transient boolean pending = false;

        /**
         * Indicates running state.
         * @return true when loop should continue.
         */
        private boolean keepRunning() {
            return running;
        }

        /**
         * Signals buffered data available.
         * @return 0 status.
         */
        @Override
        public int size() {
            // Sets the flag and wakes encodeLoop; the reading itself happens on the encoding
            // thread.
            synchronized (this) {
                pending = true;
                this.notifyAll();
            }
            return 0;
        }

        /**
         * Encodes and dispatches available frames.
         *
         * @return 0 on success, fail code otherwise
         * @throws InterruptedException wait interrupted
         * @throws IOException I/O failure
         */
        public int encodeLoop() throws InterruptedException, IOException {
            synchronized (this) {
                while (running && !pending) {
                    this.wait();
                }
                // Cleared before reading, so a signal that arrives during the read loop causes
                // another pass.
                pending = false;
                if (!running) {
                    return 0;
                }
            }

            final int frame = 160 * 2;
            final int interval = 20;
            int result;

            // Only whole 320-sample frames are read. A remainder stays in the device until the
            // next signal.
            while (AudioCapture.this.encoder.available() >= frame) {
                final int remaining = AudioCapture.this.encoder.available();
                result = AudioCapture.this.encoder.read(buffer.array(), frame);
                // A nonzero read result ends this pass; run() ignores the value and waits again.
                if (result != 0) {
                    return result;
                }

                buffer.position(frame);
                encoder.setBuffer(buffer);
                hub.dispatchCapture(encoder);
                // Plugins may swap the buffer, and the sessions encode the one returned.
                buffer = encoder.getBuffer();

                // Pace the loop: the more data is still buffered, the shorter the wait.
                final int remainingFrames = remaining / frame;
                // Example: with 960 samples buffered before the read, remainingFrames is 3 and the
                // next deadline is 17 ms after this one. At 20 or more buffered frames the
                // deadline stops advancing.
                final int rest = interval - remainingFrames;
                long time = nextTime;
                final long now = SystemClock.elapsedRealtime();
                // When already late, the schedule restarts from now, so delays do not pile up into
                // a burst.
                if (now < time) {
                    Thread.sleep(time - now);
                } else {
                    time = now;
                }
                nextTime = time + rest;

                // Runs under the sessions monitor, so addSession, setBitrate and clearSessions
                // wait for the current frame.
                synchronized (sessions) {
                    final int size = sessions.size();
                    for (int i = 0; i < size; i++) {
                        sessions.get(i).process(buffer.array(), frame);
                    }
                }
            }
            return 0;
        }

        /**
         * Stops loop and waits for exit.
         */
        public void terminate() {
            log.trace("EncodingProcess terminate");
            synchronized (this) {
                // Set under the monitor with notifyAll so that a thread blocked in wait() sees the
                // change. An interrupted join is only printed.
                running = false;
                this.notifyAll();
            }
            if (isAlive()) {
                try {
                    this.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Thread entry point.
         */
        @Override
        public void run() {
            android.os.Process.setThreadPriority(ResultCodes.audioThreadPriority);
            log.trace("EncodingProcess start");
            log.info("ThreadPriority:" + ResultCodes.audioThreadPriority);
            AudioCapture.this.encoder.setListener(this);
            while (keepRunning()) {
                try {
                    encodeLoop();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            log.trace("EncodingProcess end");
        }
    }
}
