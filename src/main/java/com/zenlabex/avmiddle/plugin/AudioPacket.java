/*
 * Holds one audio packet's byte buffer with a length, timestamp and flags. The constructor's two
 * booleans decide, for the packet's whole life, whether length and timestamp may be used. Their
 * accessors throw IllegalAccessException when disabled, while flags can always be written.
 */
package com.zenlabex.avmiddle.plugin;

import java.nio.ByteBuffer;

public class AudioPacket {
    private ByteBuffer buffer;
    public ByteBuffer getBuffer()  {
        return buffer;
    }

    /**
     * For example, a packet built as new AudioPacket(false, true) throws here, and length stays 0.
     */
    public void setLength(int length) throws IllegalAccessException {
        if ( !lengthEnabled )
            throw new IllegalAccessException();
        this.length = length;
    }

    public int getLength() throws IllegalAccessException {
        if ( !lengthEnabled )
            throw new IllegalAccessException();
        return this.length;
    }

    public void setTimestamp(long timestamp) throws IllegalAccessException {
        if ( !timestampEnabled )
            throw new IllegalAccessException();
        this.timestamp = timestamp;
    }

    public void setFlags(int packetFlag) {
        this.flags = packetFlag;
    }

    private int limit = 0;
    public AudioPacket(boolean lengthEnabled, boolean timestampEnabled) {
        this.lengthEnabled = lengthEnabled;
        this.timestampEnabled = timestampEnabled;
    };
    private int length;
    private long timestamp;
    private int flags;

    private boolean lengthEnabled = false;
    private boolean timestampEnabled = false;

    /**
     * Rejects null and any buffer whose capacity is below limit. The reference itself is stored,
     * not a copy.
     */
    public void setBuffer(ByteBuffer buffer) {
        if ( buffer == null )
            throw new IllegalArgumentException();
        if ( limit > buffer.capacity())
            throw new IllegalArgumentException();
        this.buffer = buffer;
    }
}
