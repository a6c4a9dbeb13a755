/*
 * Drives a PacketCache through a numbered lifecycle and reports, for each processed frame, the
 * queue size of the entry it was filed under. Setter values are stored here and copied into a new
 * PacketCache by initialize(), so they reach processing only at the next initialize. The order is
 * reset() from state 1, setInputMode() to reach state 3, initialize() to reach state 4, then
 * process() or processFrame(). stop() drops the cache and returns to 3, and terminate() returns to
 * 1.
 */
package app.jitter;

import codec.callback.FrameCallback;

public class AudioProcessor {
    /**
     * Latched true by the first frame whose entry queue size reaches threshold, and cleared only
     * by stop().
     */
    private boolean thresholdReached = false;
    private int thresholdHigh = 300;
    private int thresholdLow = 500;
    private int holdFrames = 40;
    private int releaseFrames = 100;
    private int minFrames = 50;
    private float ratio = 0.7F;
    private transient FrameCallback callback;
    private int counter = 0;
    private int threshold = 0;
    private boolean enhanced = false;
    public PacketCache subProcessor = null;
    public int inputMode = 0;
    public char marker = 'x';
    public double gainScale = 1.0D;
    public int windowSize = 10;
    public double lowerBound = -0.02D;
    public double upperBound = 0.02D;
    public double decayRate = 0.1D;
    public double minRate = 0.0025000000000000005D;
    public double gainLimit = 50.0D;
    public double offset = 0.0D;
    public long maxSamples = 65535L;
    public int minLength = 300;
    public int timeoutMs = 10000;
    public int retryCount = 5;
    public int startDelay = 0;
    public int frameSize = 960;
    private int state = 1;
    private int bufferLength = 500;
    private int gainMode = 1;
    private double levelA = 0.05D;
    private double levelB = 0.05D;
    private double levelC = 0.001D;

    public AudioProcessor() {
        this.counter = 0;
    }

    private boolean isBelowLimit() {
        // With the defaults, 0.1 * 50 = 5 is under 100, so initialize() passes; raising gainLimit
        // to 2000 at the default decayRate gives 200 and blocks it.
        return !(this.decayRate * this.gainLimit >= 100.0D);
    }

    public int setInputMode(int mode) {
        // Accepted only in state 2, after reset() or pause(); it is the step that makes
        // initialize() possible.
        if (this.state == 1) return -2130575263;
        if (this.state == 3 || this.state == 4) return -2130575345;
        this.inputMode = mode;
        this.state = 3;
        return 0;
    }

    public int reset() {
        // Allowed only from state 1, so a running processor must be terminated first. It restores
        // the public tuning fields, but leaves the values from setParams, setRatio, setEnhanced
        // and setGainMode, and the buffer length, as they were.
        if (this.state != 1) return -2130575264;
        this.inputMode = 0;
        this.marker = 'x';
        this.gainScale = 1.0D;
        this.windowSize = 10;
        this.lowerBound = -0.02D;
        this.upperBound = 0.02D;
        this.decayRate = 0.1D;
        this.minRate = 0.0025000000000000005D;
        this.gainLimit = 50.0D;
        this.offset = 0.0D;
        this.maxSamples = 65535L;
        this.minLength = 300;
        this.timeoutMs = 10000;
        this.retryCount = 5;
        this.startDelay = 0;
        this.frameSize = 960;
        this.levelA = 0.05D;
        this.levelB = 0.05D;
        this.levelC = 0.001D;
        this.counter = 0;
        this.state = 2;
        return 0;
    }

    public int initialize() {
        // Only state 3 gets past these checks: states 1 and 2 fall to the final return, and state
        // 4 returns its own code.
        if (this.state != 1 && this.state != 2) {
            if (this.state == 4) return -2130575208;
            if (!this.isBelowLimit()) {
                return -2130575219;
            } else {
                int ret = 0;
                this.subProcessor = new PacketCache(this);
                if (this.subProcessor == null) {
                    ret = -2130575340;
                } else {
                    this.subProcessor.setEnabled(this.enhanced);
                    // The cache receives a snapshot of the current settings; later setter calls do
                    // not reach it until initialize() runs again.
                    this.subProcessor.setParams(this.thresholdHigh, this.thresholdLow, this.holdFrames, this.releaseFrames, this.minFrames);
                    this.subProcessor.setGain(this.ratio);
                    this.subProcessor.setQuality(this.gainMode);
                    this.subProcessor.setCapacity(this.bufferLength);
                    this.state = 4;
                }

                if (ret != 0 && this.subProcessor != null) {
                    this.subProcessor = null;
                }

                return ret;
            }
        } else {
            return -2130575343;
        }
    }

    public int stop() {
        // Returns to state 3, so initialize() can rebuild the cache with fresh settings without
        // another reset().
        this.state = 3;
        this.thresholdReached = false;
        if (this.subProcessor != null) {
            this.subProcessor = null;
        }

        return 0;
    }

    public int terminate() {
        // stop() and pause() pass through states 3 and 2 before this ends at 1, where reset() is
        // the next lifecycle step.
        this.stop();
        this.pause();
        this.state = 1;
        return 0;
    }

    public double getLevelA() {
        return this.levelA;
    }

    public double getLevelB() {
        return this.levelB;
    }

    public double getLevelC() {
        return this.levelC;
    }

    public int pause() {
        // Sets state 2 regardless of the current state and keeps the cache; setInputMode() then
        // initialize() replace it with a new one.
        this.state = 2;
        return 0;
    }

    public int process(int entryId, long timestamp, short[] samples, int size, int[] result) {
        return this.processFrame(entryId, timestamp, samples, size, true, result);
    }

    public int setGainMode(int mode) {
        this.gainMode = mode;
        return 0;
    }

    public int processFrame(int entryId, long timestamp, short[] samples, int size, boolean flag, int[] result) {
        if (this.state != 4) return -2130575205;
        if (samples == null) return -2130575283;
        // size must be a positive multiple of 320: 640 passes, while 480 (remainder 160) and 0 are
        // rejected.
        if (size >= 320 && size % 320 <= 0) {
            if (result == null) {
                return -2130575251;
            } else if (this.subProcessor == null) {
                return -2130575258;
            } else {
                // fillFrame's -1 and -2 map to distinct codes; any other value counts as success.
                int ret = this.subProcessor.fillFrame(entryId, timestamp, samples, size, flag);
                if (ret == -1) {
                    return -2130575357;
                } else if (ret == -2) {
                    return -2130575358;
                } else {
                    // result[0] is written only after the frame was accepted; on any earlier error
                    // it is left untouched.
                    result[0] = this.getResult(entryId);
                    if (result[0] < 0) {
                        return -2130575333;
                    } else {
                        if (!this.thresholdReached && result[0] >= this.threshold) {
                            this.thresholdReached = true;
                        }

                        return 0;
                    }
                }
            }
        } else {
            return -2130575304;
        }
    }

    public int getResult(int result) {
        if (this.state != 4) return -2130575205;
        if (this.subProcessor == null) return -2130575258;
        // The argument is used as the entry id for findEntry; lookup exceptions become a negative
        // code instead of propagating.
        try {
            JitterBuffer readEntry = this.subProcessor.findEntry(result);
            return readEntry == null ? -2130575259 : readEntry.getQueueSize();
        } catch (Exception e) {
            return -1862139739;
        }
    }

    public int setParams(int high, int low, int hold, int release, int min) {
        this.thresholdHigh = high;
        this.thresholdLow = low;
        this.holdFrames = hold;
        this.releaseFrames = release;
        this.minFrames = min;
        return 0;
    }

    public int setEnhanced(boolean flag) {
        this.enhanced = flag;
        return 0;
    }

    public int setRatio(float r) {
        this.ratio = r;
        return 0;
    }

    public void setCallback(FrameCallback callback) {
        this.callback = callback;
    }

    public int validateFrame(int result) {
        // Removes the entry for the given id from the current cache and returns 0 if it existed;
        // the cache must already have been built by initialize().
        PacketCache cache = this.subProcessor;
        boolean removed = cache.removeEntry(result);
        return removed ? 0 : -2130575259;
    }
}
