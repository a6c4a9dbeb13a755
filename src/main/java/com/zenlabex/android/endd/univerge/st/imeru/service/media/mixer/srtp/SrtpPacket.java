/*
 * Wraps a window of a byte array so SrtpCipher can change the packet's length in place. It swaps
 * in a larger array only when the tag needs room.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.media.mixer.srtp;

/**
 * One RTP/SRTP packet held in a byte array. Protecting it appends the authentication tag and
 * unprotecting it strips the tag, so the length changes; the array is replaced by a larger one
 * only when the tag does not fit.
 */
public class SrtpPacket {
    private byte[] buffer;
    private int offset;
    private int length;

    public SrtpPacket(byte[] buffer, int offset, int length) {
        this.buffer = buffer;
        this.offset = offset;
        this.length = length;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public int getLength() {
        return length;
    }

    int getOffset() {
        return offset;
    }

    void setLength(int length) {
        // Growth example: offset 0 and length 172 in a 172-byte array, then setLength(182), copies
        // 172 bytes into a new 182-byte array. Shrinking always keeps the array.
        if (offset + length > buffer.length) {
            byte[] grown = new byte[offset + length];
            System.arraycopy(buffer, 0, grown, 0, offset + this.length);
            buffer = grown;
        }
        this.length = length;
    }
}
