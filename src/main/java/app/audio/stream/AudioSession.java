/*
 * Holds the receive state for one incoming RTP audio stream, keyed by SSRC, and turns its packets
 * into PCM for a mixer. processPacket first checks the sequence number and updates an interarrival
 * jitter estimate in SequenceTracker. It then pushes the raw packet into a JitterBuffer and drains
 * it, sending each payload through pre-decode plugins, the DecoderHandle, post-decode plugins and
 * finally AudioProcessor.process. The class is also the PayloadTable for its JitterBuffer and
 * packets, answering from the current ChannelSettings or from DefaultPayloadTable when none is
 * set. setPayloadType must come before initialize, initialize must succeed before processPacket or
 * release, and packets are not decoded until setConfig has supplied settings.
 */
package app.audio.stream;

import audio.plugin.ipc.ChannelSettings;
import codec.callback.FrameCallback;
import audio.bridge.DecoderHandle;
import app.jitter.AudioProcessor;
import app.rtp.jitter.DefaultPayloadTable;
import app.rtp.jitter.JitterBuffer;
import app.rtp.jitter.PayloadTable;
import app.rtp.jitter.RtpPacket;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.avmiddle.plugin.AudioPacket;
import com.zenlabex.avmiddle.plugin.ShortAudioFrame;

import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

/**
 * Audio decoding session
 */
class AudioSession implements PayloadTable {

    int getSsrc() {

        return this.ssrc;
    }

    /**
     * The value becomes the JitterBuffer target depth when initialize() runs, so it has to be set
     * before that call; later changes do not reach an existing JitterBuffer.
     */
    public void setPayloadType(int jitterFrames) {

        this.payloadType = jitterFrames;
    }

    /**
     * Time source for jitter arrival times; updateJitter scales now() by hz/1000, so it is read as
     * milliseconds.
     */
    public interface Clock { long now(); }

    /**
     * Checks 16-bit RTP sequence numbers across wraparound and keeps a smoothed interarrival
     * jitter; every state change happens under the instance monitor, while updateJitter reads the
     * clock outside it.
     */
    static class SequenceTracker {

        private static final int RTP_SEQ_MOD = 1 << 16;
        /**
         * Forward gaps smaller than this count as in-order, possibly with loss; larger jumps need
         * confirmation through probeSeq.
         */
        private static final int MAX_MISORDER = 3000;
        /**
         * Consecutive packets needed to leave probation after reset().
         */
        private static final int MIN_SEQUENTIAL = 2;
        /**
         * Packets 1 to 99 behind lastSeq fall through accept() as duplicates or reordered packets
         * and are counted without moving lastSeq.
         */
        private static final int MAX_BAD_AGE = 100;

        private transient int initialSeq;
        /**
         * Grows by 65536 each time the 16-bit sequence number is seen to wrap.
         */
        private transient long cycleBase;
        private transient int lastSeq;
        /**
         * Sequence number expected next after a large jump; init() parks it at 65537, which no
         * 16-bit sequence number can equal.
         */
        private transient int probeSeq;
        /**
         * Remaining consecutive packets before the stream is trusted; while positive, accept()
         * returns false.
         */
        private transient int probation;
        private transient long received;
        private transient long jitter;
        private transient long lastRtpTimestamp;
        private transient long lastArrival;
        private transient long jitterSamples;

        /**
         * Restarts counting at seq and clears the jitter estimate; probation is left as it is, so
         * reset() sets it afterwards.
         */
        void init(int seq) {

            synchronized (this) {

                initialSeq = seq;
                lastSeq = seq;
                probeSeq = RTP_SEQ_MOD + 1;
                cycleBase = 0L;
                received = 0L;

                clear();
            }
        }

        /**
         * Enters probation expecting seq next: lastSeq becomes seq-1 modulo 65536, so for seq 0 it
         * is 65535 and a first packet of 0 counts as consecutive. The assignments after init(0)
         * run outside the monitor, which is why this is done in the AudioSession constructor
         * before the tracker is shared.
         */
        void reset(int seq) {

            init(0);
            probation = MIN_SEQUENTIAL;
            lastSeq = seq - 1 & (RTP_SEQ_MOD - 1);
        }

        /**
         * Returns true when seq is counted as valid. Trace after reset(100): accept(100) matches
         * lastSeq+1, probation drops to 1 and it returns false; accept(101) drops probation to 0,
         * init(101) resets the counters and it returns true with received at 1.
         */
        boolean accept(int seq) {

            synchronized (this) {

                // Forward distance modulo 65536: lastSeq 65530 and seq 5 give 11, while a packet
                // 10 behind gives 65526.
                final int delta = seq - lastSeq & (RTP_SEQ_MOD - 1);

                if (probation > 0) {

                    if (seq == (lastSeq + 1 & (RTP_SEQ_MOD - 1))) {

                        if (--probation == 0) {

                            init(seq);
                            received += 1L;

                            return true;
                        }

                        received += 1L;
                        lastSeq = seq;

                    } else {

                        // A break in the run restarts probation with one packet left, anchored on
                        // this seq.
                        probation = MIN_SEQUENTIAL - 1;
                        lastSeq = seq;
                    }

                    return false;
                }

                if (delta < MAX_MISORDER) {

                    // A smaller seq with a small forward delta means the counter wrapped, as in
                    // 65530 followed by 5.
                    if (seq < lastSeq) {

                        cycleBase += RTP_SEQ_MOD;
                    }

                    lastSeq = seq;

                } else if (delta <= RTP_SEQ_MOD - MAX_BAD_AGE) {

                    // A jump of 3000 or more forward, or 100 or more back, is accepted only when
                    // this seq is the one right after the previous jump, and counting then
                    // restarts there; otherwise seq+1 is remembered and the packet is rejected.
                    if (seq == probeSeq) {

                        init(seq);

                    } else {

                        probeSeq = seq + 1 & (RTP_SEQ_MOD - 1);

                        return false;
                    }
                }

                // Reached for in-order, resynchronised and slightly late packets alike.
                received += 1L;

                return true;
            }
        }

        void clear() {

            synchronized (this) {

                jitterSamples = 0;
                jitter = 0;
            }
        }

        /**
         * Keeps a running mean of the change in transit time: D = |(arrival - ts) - (previous
         * arrival - previous ts)| in RTP clock units, and jitter moves 1/16 of the way toward D.
         */
        void updateJitter(int hz, long ts) {

            long postArrivalDiff;
            long time;

            synchronized (this) {

                postArrivalDiff = lastArrival - lastRtpTimestamp;
            }

            // Converts the clock to RTP units: now() at 1000 with hz 8000 gives 8000.
            time = clock.now();
            time *= hz;
            time /= 1000;

            // Keeps only the low 32 bits, so a sign-extended timestamp of -1 becomes 4294967295.
            long rtpTimeStampDiff = 0xffffffffL & ts;
            long segma = time - rtpTimeStampDiff - postArrivalDiff;

            if (segma < 0) {

                segma = -segma;
            }

            synchronized (this) {

                lastArrival = time;
                lastRtpTimestamp = ts;

                // The post-increment makes the first call after clear() only record arrival and
                // ts, because no earlier pair exists. The compound assignment truncates back to
                // long: from 0 with D 40 the estimate becomes 2, since 40/16 is 2.5.
                if (0 < jitterSamples++) {

                    jitter += (segma - jitter) / 16.0;
                }
            }
        }
    }

    /**
     * Static, so every session's tracker reads the same time source.
     */
    private static Clock clock = new WallClock();

    Logger logger = Logger.getInstance("AVMiddle");

    /**
     * Sequence and jitter statistics; the constructor resets them to expect the first packet's
     * sequence number.
     */
    private final transient SequenceTracker jitterBuffer = new SequenceTracker();

    private final transient String cname;
    private final transient int clockRate;

    FrameCallback callback;

    private transient DecoderHandle audioDecoder;
    private transient int codecId = 15;

    /**
     * Reorders packets and feeds the drain loop; it is created only by a successful initialize().
     */
    private transient JitterBuffer rtpReceiver;
    private int payloadType = 2;
    private transient boolean reported = false;

    /**
     * Volatile because it can be replaced from another thread while the receive thread reads it;
     * each reader copies it to a local once, so the null check and the use see the same object.
     */
    private transient volatile ChannelSettings config = null;
    /**
     * Listener given to the JitterBuffer so its sequence-change events reach callback.
     */
    private final transient JitterBuffer.SequenceListener rtpListener = new EventForwarder(this);
    private boolean firstPacket;
    private final transient int ssrc;
    private final transient RtpPacket rtpPacket = new RtpPacket();
    /**
     * Payload bytes of the frame being decoded; pre-decode plugins may swap in another buffer.
     */
    private transient ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
    private final transient int[] mixerSlot = new int[1];
    private transient int outSamples = 3200;
    /**
     * PCM output; its full array length is the capacity offered to the decoder.
     */
    private transient ShortBuffer pcmBuffer = ShortBuffer.allocate(outSamples);
    private final transient ShortAudioFrame audioSink = new ShortAudioFrame();
    private final transient AudioPacket encodedSample = new AudioPacket(false, true);
    /**
     * Single-element out-parameters that receive the decoder's output timestamp and sample value
     * for each frame.
     */
    private final transient long[] timestamps = new long[1];
    private final transient short[] sampleLength = new short[1];
    private final transient AudioPluginHub audioMixer = AudioPluginHub.getInstance();

    /**
     * seq should be the sequence number the first processed packet will carry, because reset(seq)
     * expects exactly that number next.
     */
    AudioSession(int ssrc, int seq, String cname, int clockRate) {
        this.ssrc = ssrc;
        jitterBuffer.reset(seq);
        this.cname = cname;
        this.clockRate = clockRate;
        firstPacket = true;
    }


    /**
     * Requires a successful initialize(): rtpReceiver is only assigned after the decoder has
     * initialised, and it is dereferenced first here.
     */
    void release() {
        rtpReceiver.dispose();
        audioDecoder.close();
    }

    ChannelSettings getConfig() {
        return this.config;
    }

    /**
     * Answers from the current ChannelSettings when present, otherwise from the shared
     * DefaultPayloadTable; the other PayloadTable methods follow the same pattern.
     */
    @Override
    public int sampleRateAt(int modeIdx) {
        final ChannelSettings config = getConfig();

        if (config != null) { return config.getRateByIndex(modeIdx); }
        return DefaultPayloadTable.getInstance().sampleRateAt(modeIdx);
    }

    @Override
    public int sampleRateOf(int channelIdx) {

        final ChannelSettings config = getConfig();

        if (config != null) { return config.getRateForChannel(channelIdx); }
        return DefaultPayloadTable.getInstance().sampleRateOf(channelIdx);
    }

    /**
     * notifyEvent sends this code when the marker is set and the next value when it is clear.
     */
    private static final int EVENT_FRAGMENT = 336298053;

    /**
     * Forwards an in-band event to the callback, with the first four payload bytes read big-endian
     * as the state argument; bytes 00 01 02 03 give 66051. The array must hold at least four
     * bytes.
     */
    private void notifyEvent(boolean changehorizontal, byte[] twordHeight) {
        final FrameCallback callback = this.callback;
        final ChannelSettings config = getConfig();

        if (callback == null || config == null) {
            return;
        }

        int state = 0;
        {
            state += (twordHeight[0] & 0xFF) << 24;
            state += (twordHeight[1] & 0xFF) << 16;
            state += (twordHeight[2] & 0xFF) << 8;
            state += (twordHeight[3] & 0xFF);

        }

        callback.onFrame(changehorizontal ? EVENT_FRAGMENT : EVENT_FRAGMENT + 1, config.getMode(), state);
    }

    @Override
    public int indexOf(int modeIdx) {
        final ChannelSettings config = getConfig();

        if (config != null) { return config.findChannelIndex(modeIdx); }

        return DefaultPayloadTable.getInstance().indexOf(modeIdx);
    }

    public void setCallback(FrameCallback ncallback) {
        this.callback = ncallback;
    }

    private static final int BUFFER_SIZE = 8192;

    /**
     * Returns the DecoderHandle's non-zero result without creating a JitterBuffer. On success the
     * JitterBuffer looks up payload rates through this session and takes payloadType as its target
     * depth.
     */
    int initialize(int tcellHeight, int mode) {

        int fxy = 0;
        this.audioDecoder = new DecoderHandle();
        fxy = this.audioDecoder.initialize(tcellHeight, mode);

        if (fxy != 0) {
            return fxy;
        }

        this.rtpReceiver = new JitterBuffer(this, rtpListener);
        this.rtpReceiver.reset();
        this.rtpReceiver.setTargetDepth(payloadType);

        return fxy;
    }

    /**
     * Stores a new ChannelSettings built from the argument rather than the argument itself.
     */
    public void setConfig(ChannelSettings wmouseClick) {
        this.config = new ChannelSettings(wmouseClick);
    }

    void processPacket(RtpPacket wmouseRow, AudioProcessor ttag) {

        int fxy;

        try {
            // A negative clock rate means the payload type is unknown to this session's table, so
            // the packet is dropped before the statistics are touched.
            if (wmouseRow.getPayloadClockRate(this) < 0) {

                logger.error("unkonown paylaod type=" + wmouseRow.getPayloadType());
                return;
            }

            this.jitterBuffer.accept(wmouseRow.getSequenceNumber());
            // Statistics use the same clock-rate lookup; an index error from either lookup drops
            // the packet.
            this.jitterBuffer.updateJitter(wmouseRow.getPayloadClockRate(this), wmouseRow.getTimestamp());
        } catch (ArrayIndexOutOfBoundsException exception) {

            logger.error("ArrayIndexOutOfBoundsException [" + exception.toString() + "]");
            return;
        }

        final ChannelSettings config = getConfig();

        // Without settings the packet updates the statistics but is never buffered or decoded.
        if (config == null) {
            return;
        }

        // One-shot notice: reported limits it to a single onFrame call per session.
        if (this.codecId == 8 && !this.reported && this.indexOf(wmouseRow.getPayloadType()) == 5) {
            final FrameCallback callback = this.callback;

            if (callback != null && config != null) {
                int eventType = -2045738941;
                int state = config.getMode();
                int flags = 5;
                callback.onFrame(eventType, state, flags);
                this.reported = true;
            }
        }

        int outval = 0;
        this.outSamples = 3200;

        try {
            // The JitterBuffer takes the raw bytes and length; an IllegalArgumentException drops
            // only this packet.
            this.rtpReceiver.push(wmouseRow.getBufferArray(), wmouseRow.getPacketLength());
        } catch (IllegalArgumentException exception) {
            logger.error("mAudioRTPDecoder.sortRTPPacket error [" + exception.toString() + "]");
            return;
        }

        // Drains every frame the JitterBuffer releases; decode() returns the payload length
        // written into buffer, and 0 or a negative value ends the drain.
        ex00:
        while (true) {
            this.rtpPacket.reset();
            outval = this.rtpReceiver.decode(this.rtpPacket, this.buffer.array());

            if (outval == 0) {
                break;
            }
            if (outval < 0) {
                break;
            }
            // The position marks the payload length for notifyEvent, the plugins and the decoder.
            this.buffer.position(outval);
            // The payload type at table index 7 carries events, which go to notifyEvent instead of
            // the decoder.
            if (this.rtpPacket.getPayloadType() == this.payloadTypeAt(7)) {
                this.notifyEvent(wmouseRow.getMarker(), this.buffer.array());
                continue ex00;
            }
            try {
                // Maps the payload type to the channel index used as flags and as the decoder
                // selector; an unknown type skips only this frame.
                fxy = this.indexOf(this.rtpPacket.getPayloadType());
            } catch (IllegalArgumentException exception) {
                logger.error("IllegalArgumentException [" + exception.toString() + "]");
                continue ex00;
            }
            // A negative timestamp from the JitterBuffer skips the frame.
            long monthX = this.rtpReceiver.computeTimestamp(this.rtpPacket);
            if (monthX < 0) {
                continue;
            }
            final ChannelSettings w_nodel = this.getConfig();
            // Pre-decode plugins may replace the buffer, so this.buffer is read back afterwards;
            // the replacement is both decoded and reused for later frames.
            this.encodedSample.setBuffer(this.buffer);
            try {
                this.encodedSample.setTimestamp(monthX);
            } catch (IllegalAccessException exception) {
                logger.error("mEncodedSample.setTimestamp error [" + exception.toString() + "]");
            }
            this.encodedSample.setFlags(fxy);
            audioMixer.dispatchPreDecode(w_nodel.getMode(), this.encodedSample);
            this.buffer = this.encodedSample.getBuffer();
            // The decoder writes PCM into pcmBuffer's array and fills sampleLength[0] and
            // timestamps[0]; a negative count skips the frame.
            this.outSamples = this.audioDecoder.decode(fxy, monthX, this.buffer.array(), this.buffer.position(),
                    this.firstPacket, this.pcmBuffer.array(), this.pcmBuffer.array().length, this.sampleLength, this.timestamps);

            if (this.outSamples < 0) {
                continue ex00;
            }
            this.pcmBuffer.position(this.outSamples);
            // Same hand-off for post-decode plugins, whose buffer replaces pcmBuffer.
            this.audioSink.setBuffer(this.pcmBuffer);
            this.audioSink.setSampleValue(this.sampleLength[0]);
            this.audioSink.setTimestamp(this.timestamps[0]);
            audioMixer.dispatchPostDecode(w_nodel.getMode(), this.audioSink);
            this.pcmBuffer = this.audioSink.getBuffer();
            // The mixer receives the samples under the drained packet's SSRC; a non-zero code is
            // only logged, and draining goes on.
            int outvalLeftExpression = ttag.process(this.rtpPacket.getSsrc(), monthX, this.pcmBuffer.array(),
                    this.pcmBuffer.position(), this.mixerSlot);
            if (outvalLeftExpression != 0) {
                this.logger.error("mixer.SetSample Error. CODE: " + outvalLeftExpression);
            }

        }
    }

    /**
     * Maps a channel index to a payload type; processPacket uses index 7 to recognise events.
     */
    @Override
    public int payloadTypeAt(int channelIdx) {
        final ChannelSettings config = getConfig();

        if (config != null) { return config.getChannelIdAt(channelIdx); }
        return DefaultPayloadTable.getInstance().payloadTypeAt(channelIdx);
    }
}
