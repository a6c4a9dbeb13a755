/*
 * Keeps a list of jitter buffers, guarded by a lock, and feeds incoming 16-bit sample frames into
 * the one whose sampleRate equals the caller's integer key. fillFrame looks up that entry. On the
 * first frame for a key it builds and initializes a new one from the stored settings and the level
 * values of the AudioProcessor given at construction, then registers it with the audio play
 * manager singleton. The setters only store fields, so a setting reaches only buffers created
 * after it is set. Already cached entries keep what they were built with. removeEntry drops an
 * entry, so the next frame for that key builds a fresh one.
 */
package app.jitter;

import com.zenlabex.android.endd.univerge.st.imeru.service.media.AudioPlayManager;
import java.util.ArrayList;

public class PacketCache {
    protected int frameSize;
    protected int stride;
    protected Object lock = new Object();
    protected ArrayList<JitterBuffer> entries = new ArrayList<>(300);
    protected int offset;
    protected int capacity;
    protected AudioProcessor source;
    protected int channelCount;
    protected int bitDepth;
    protected int quality;
    protected double ratio;
    private boolean enabled = false;
    protected float gain = 0.70f;

    public PacketCache(AudioProcessor audioProcessor) {
        this.source = audioProcessor;
        this.ratio = 0.0;
        this.capacity = 500;
    }

    /**
     * Removes only the first entry whose sampleRate matches and returns true, or returns false
     * when none does. It holds the same lock as fillFrame, so it cannot interleave with an entry
     * being added.
     */
    boolean removeEntry(int sampleRate) {
        boolean rc = false;
        synchronized (this.lock) {
            try {
                int count = this.entries.size();
                for (int i = 0; i < count; i++) {
                    JitterBuffer entry = this.entries.get(i);
                    if (entry != null && entry.sampleRate == sampleRate) {
                        this.entries.remove(i);
                        rc = true;
                        break;
                    }
                }
            } catch (Exception e) {
            }
        }
        return rc;
    }

    /**
     * Linear scan that skips null slots and returns the first match or null. It takes no lock
     * itself; fillFrame calls it while already holding the lock.
     */
    public JitterBuffer findEntry(int sampleRate) {
        int count = this.entries.size();
        for (int i = 0; i < count; i++) {
            JitterBuffer entry = this.entries.get(i);
            if (entry != null && entry.sampleRate == sampleRate) {
                return entry;
            }
        }
        return null;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public int fillFrame(int sampleRate, double samplePeriod, short[] data, int frameSize, boolean b) {
        synchronized (this.lock) {

            JitterBuffer entry = this.findEntry(sampleRate);
            AudioPlayManager instance = null;
            if (entry == null) {
                entry = new JitterBuffer(sampleRate);
                entry.setControlParams(this.source.getLevelA(), this.source.getLevelB(), this.source.getLevelC());
                entry.setDebug(this.enabled);
                entry.setLimits(this.frameSize, this.stride, this.offset, this.channelCount, this.bitDepth);
                entry.checkFloat(this.gain);
                entry.checkInt(this.quality);
                // A failed initialize returns -1 before the entry is added, so the next frame for
                // this key builds a new one.
                if (!entry.initialize()) {
                    return -1;
                } else {
                    this.entries.add(entry);
                    instance = AudioPlayManager.getInstance();
                    if (instance != null) {
                        // The audio and silent slots of the manager both receive the same new
                        // entry. When getInstance returns null, the entry is still cached and
                        // used.
                        instance.setAudioDataBuffer2(entry);
                        instance.setSilentDataBuffer2(entry);
                    }
                }
            }
            // The playout time comes in 100 ns units; the jitter buffer works in ms.
            if (!entry.pushFrames(data, frameSize, samplePeriod / 10000.0, b)) {
                // A refused push returns -2 and leaves the entry cached; a period of 200000 would
                // have been passed on as 20.0.
                return -2;
            }
            // Success reports the caller's frameSize argument, not the frameSize field set by
            // setParams.
            return frameSize;
        }

    }


    public void setParams(int frameSize, int stride, int offset, int channelCount, int bitDepth) {
        this.frameSize = frameSize;
        this.stride = stride;
        this.offset = offset;
        this.channelCount = channelCount;
        this.bitDepth = bitDepth;
    }

    public boolean setEnabled(boolean enabled) {
        this.enabled = enabled;
        return true;
    }

    public boolean setGain(float gain) {
        this.gain = gain;
        return true;
    }
}
