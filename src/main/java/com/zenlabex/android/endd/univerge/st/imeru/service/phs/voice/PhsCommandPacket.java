/*
 * Wraps one command message going either way. Given a payload, the constructor builds an outgoing
 * frame of the ASCII tag "CMD", a one-byte sequence number, a two-byte big-endian length and the
 * payload. Given only a received array, it reads the sequence number from index 0 and the command
 * from index 3, and marks a repeat of the last non-ack sequence number. The sequence counters and
 * the last 127-command are static, so every instance shares them under the static lock.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.phs.voice;

import java.util.Arrays;

public class PhsCommandPacket {

    private byte[] packet;
    private int seq;
    private static int sequenceCounter;
    private static int lastCmdSeq;
    private static byte lastCmdByte1;
    private static byte lastCmdByte2;

    private byte command;
    private int receivedSeq;

    private static int lastSeq = -1;
    private static Object lock = new Object();
    private static int prevSeq = -1;
    /**
     * Set when a received non-ack packet carries the same sequence number as the one before it.
     */
    private boolean duplicate = false;

    private Object attachment = null;
    private byte[] received = null;

    private int state = 0;
    /**
     * Starts at 1 and grows by the retries argument; each getPacket call takes one off.
     */
    private int refCount = 1;
    private int retries = 0;

    public PhsCommandPacket(byte[] payload, byte[] received, int seq, byte retries) {
        synchronized(lock) {
            this.state = 0;
            if (payload != null) {
                this.packet = new byte[3 + 3 + payload.length];
                this.refCount += retries;
                this.retries = retries;
                System.arraycopy("CMD".getBytes(), 0, this.packet, 0, 3);
                // A 127-command whose second and third bytes match the previous 127-command reuses
                // that command's sequence number instead of taking a new one.
                if (payload[0] == 127 && payload[1] == lastCmdByte1 && payload[2] == lastCmdByte2) {
                    this.packet[3] = (byte) (lastCmdSeq & 255);
                    this.seq = lastCmdSeq;
                } else {
                    this.packet[3] = (byte) (sequenceCounter & 255);
                    // The counter runs 0..255; after 255 is handed out it goes back to 0.
                    this.seq = sequenceCounter++;
                    if (sequenceCounter > 255) {
                        sequenceCounter = 0;
                    }
                }

                int len = payload.length;
                this.packet[4] = (byte) (len >> 8 & 255);
                this.packet[5] = (byte) (len & 255);
                System.arraycopy(payload, 0, this.packet, 6, len);
                this.command = payload[0];
                if (this.command == 127) {
                    lastCmdSeq = this.seq;
                    lastCmdByte1 = payload[1];
                    lastCmdByte2 = payload[2];
                }
            } else {
                this.received = received;
                this.receivedSeq = this.received[0] & 255;
                // The seq argument is passed to isAck as the size it tests, so a packet counts as
                // an ack only when seq is at least 6 and index 3 holds -1.
                if (!this.isAck(received, seq)) {
                    if (this.receivedSeq == lastSeq) {
                        this.duplicate = true;
                    } else {
                        rotateSeq(this.receivedSeq);
                    }
                }

                this.command = this.received[3];
            }

        }
    }

    private static void rotateSeq(int seq) {
        prevSeq = lastSeq;
        lastSeq = seq;
    }

    public byte getCommand() {
        return this.command;
    }

    public int getReceivedSeq() {
        return this.receivedSeq;
    }

    public byte[] getPayload() {
        // Copies everything after the command byte at index 3.
        return Arrays.copyOfRange(this.received, 4, this.received.length);
    }

    public byte[] getPacket() {
        --this.refCount;
        return this.packet;
    }

    public byte[] getAckPacket() {
        return new byte[]{127, (byte)this.receivedSeq, this.command};
    }

    public void setAttachment(Object attachment) {
        this.attachment = attachment;
    }

    public Object getAttachment() {
        return this.attachment;
    }

    private boolean isAck(byte[] payload, int size) {
        return size >= 6 && payload[3] == -1;
    }
}
