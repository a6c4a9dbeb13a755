/*
 * Wraps a byte buffer of audio samples, which setBuffer accepts only if it is non-null with
 * capacity of at least limit.
 */
package com.zenlabex.avmiddle.plugin;

import java.nio.ByteBuffer;

/**
 * A buffer that stores the audio data samples.
 *
 */
public class ByteSamples {

    private ByteBuffer buffer;

    public ByteBuffer getBuffer() {
        return buffer;
    }

    /**
     * Keeps the caller's reference, so later writes by the caller show through getBuffer.
     */
    public void setBuffer(ByteBuffer buffer) {
        if ( buffer == null )
            throw new IllegalArgumentException();
        if (limit > buffer.capacity())
            throw new IllegalArgumentException();
        this.buffer = buffer;
    }

    private int limit;
}
