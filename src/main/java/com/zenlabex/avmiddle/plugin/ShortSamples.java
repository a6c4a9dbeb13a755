/*
 * Wraps a short buffer of raw samples. setBuffer rejects null or a capacity below limit, and keeps
 * the caller's reference rather than a copy.
 */
package com.zenlabex.avmiddle.plugin;

import java.nio.ShortBuffer;

/**
 * A buffer that stores the raw audio data samples.
 *
 */
public class ShortSamples {

    private ShortBuffer buffer;

    public ShortBuffer getBuffer() {
        return buffer;
    }

    public void setBuffer(ShortBuffer buffer) {
        if ( buffer == null )
            throw new IllegalArgumentException();
        if (limit > buffer.capacity())
            throw new IllegalArgumentException();
        this.buffer = buffer;
    }

    private int limit;

}
