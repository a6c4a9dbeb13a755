/*
 * Carries one frame of 16-bit samples with a timestamp and a sample value. Only the buffer can be
 * read back, and setBuffer accepts it only if it is non-null with capacity of at least size.
 */
package com.zenlabex.avmiddle.plugin;

import java.nio.ShortBuffer;

/**
 * Audio data frame of 16-bit samples.
 */
public class ShortAudioFrame {
    private ShortBuffer buffer;
    private int size = 0;
    private short sampleValue = 0;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    private long timestamp = 0;

    public void setSampleValue(short sampleValue) {
        this.sampleValue = sampleValue;
    }


    public ShortBuffer getBuffer() {
        return  buffer;
    }

    /**
     * Null, or a capacity below size, throws IllegalArgumentException.
     */
    public void setBuffer(ShortBuffer buffer) {
        if ( buffer == null )
            throw new IllegalArgumentException();
        if ( size > buffer.capacity() )
            throw new IllegalArgumentException();
        this.buffer = buffer;
    }
}
