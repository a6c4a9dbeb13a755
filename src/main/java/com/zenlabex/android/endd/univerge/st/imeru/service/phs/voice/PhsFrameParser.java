/*
 * Rebuilds frames from a byte stream that arrives in chunks of any size. push appends each chunk
 * to an 8192-byte ring buffer tracked by readPos, writePos and pending, then parseFrames takes
 * whole frames off the front until the next one is incomplete. "VOC" voice frames are fixed at 164
 * bytes, optionally followed by a two-byte checksum, and their 160 data bytes go to the receiver
 * with the sequence byte. "CMD" frames carry their own length and go to the Bluetooth sink without
 * the three-byte tag.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.phs.voice;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.PhsBluetoothManager;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.voice.socket.PhsReceiver;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.voice.socket.PhsSender;

public class PhsFrameParser {

    public boolean checksumEnabled = false;

    private static final int MAX_BUFFER = 8192;
    private static final int MIN_HEADER = 7;
    private static final int VOCLEN = 164;

    PhsReceiver receiver;
    PhsSender sender;
    PhsBluetoothManager sink;

    Logger controllerLogger = Logger.getInstance("PhsController");
    Logger receiverLogger = Logger.getInstance("PhsRecvSocket");

    private byte[] ringBuffer = new byte[MAX_BUFFER];
    private byte[] vocHeader = new byte[3];
    private final int bufferSize = ringBuffer.length;
    private int pending = 0;
    private int readPos = 0;
    private int writePos = 0;

    public PhsFrameParser(PhsReceiver receiver, PhsSender sender, PhsBluetoothManager sink) {
        this.receiver = receiver;
        this.sender = sender;
        this.sink = sink;
    }

    public void push(byte[] data, int size) {

        int nextLen = pending + size;
        // A chunk that would overfill the buffer is not stored, all buffered bytes are dropped as
        // well, and parsing starts again from an empty buffer.
        if (nextLen > MAX_BUFFER) {
            String message = "Cvp buffer overflow error. nextCvpLen:" + nextLen + "len:" + size;
            controllerLogger.error(message);
            reset();
        } else {
            // The test is strict, so a chunk ending exactly at the buffer end takes the other
            // branch, where otherLen is 0 and writePos returns to 0.
            if (MAX_BUFFER > (writePos + size)) {
                System.arraycopy(data, 0, ringBuffer, writePos, size);
                writePos += size;
            } else {
                int totalLen = MAX_BUFFER - writePos;
                int otherLen = size - totalLen;
                System.arraycopy(data, 0, ringBuffer, writePos, totalLen);
                System.arraycopy(data, totalLen, ringBuffer, 0, otherLen);
                writePos = otherLen;
            }

            pending += size;
        }

        parseFrames();
    }

    private int parseFrames() {

        int packetCount = 0;

        while (true) {

            int frameLength = 0;
            int headSize = 3;
            boolean isVoc = false;
            int padding = 0;
            // The six header bytes are only peeked, each index wrapping at the buffer end, and
            // readPos does not move.
            if (pending >= MIN_HEADER) {
                int idx = readPos == MAX_BUFFER ? 0 : readPos;
                byte first = ringBuffer[idx];
                idx = (idx + 1) == 8192 ? 0 : idx + 1;

                byte second = ringBuffer[idx];
                idx = (idx + 1) == 8192 ? 0 : idx + 1;

                byte third = ringBuffer[idx];
                idx = (idx + 1) == 8192 ? 0 : idx + 1;

                byte fourth = ringBuffer[idx];
                idx = (idx + 1) == 8192 ? 0 : idx + 1;

                byte lengthHigh = ringBuffer[idx];
                idx = (idx + 1) == 8192 ? 0 : idx + 1;

                byte lengthLow = ringBuffer[idx];

                // "VOC": fixed-size voice frame, "CMD": command frame with its length in bytes 5-6
                if (pending >= VOCLEN && first == 86 && second == 79 && third == 67) {
                    isVoc = true;
                    frameLength = VOCLEN;
                    headSize = 4;
                    // With checksums on, a voice frame waits until its two trailer bytes have also
                    // arrived.
                    if (checksumEnabled && pending >= VOCLEN + 2) {
                        padding = verifyVocChecksum(readPos, pending);
                    } else if (checksumEnabled) {
                        frameLength = 0;
                    }
                } else if (first == 67 && second == 77 && third == 68) {
                    // The length field counts the payload only, so the six header bytes are added;
                    // length bytes 0x00 0x0A give a 16-byte frame.
                    frameLength = ((lengthHigh & 255) << 8) + (lengthLow & 255) + 6;
                    if (pending < frameLength) {
                        frameLength = 0;
                    }
                } else {
                    // An unknown tag leaves frameLength at 0, so the bytes stay in the buffer and
                    // the loop returns.
                    controllerLogger.error("unknown header error. header:" + (int)(first &255) + "-" + (int)(second &255) + "-" + (int)(third&255));
                }
            }

            if (frameLength <= 0) {
                return packetCount;
            }

            // Voice frames drop four bytes (tag and sequence byte); command frames drop only the
            // tag, so their data starts with the sequence byte and the two length bytes.
            int dataLen = frameLength - headSize;
            byte[] dataBuf = new byte[dataLen];

            int seqNo = 0;
            if (bufferSize >= readPos + frameLength) {
                seqNo = ringBuffer[headSize - 1 + readPos] & 255;
                System.arraycopy(ringBuffer, readPos + headSize, dataBuf, 0, dataLen);

                readPos += frameLength + padding;
                if (readPos >= bufferSize) {
                    readPos -= bufferSize;
                }
            } else {
                // The frame wraps here. With readPos 8100 and a 164-byte voice frame, totalLen is
                // 92 and otherLen 72: the sequence byte sits at 8103, 88 data bytes come from the
                // end and 72 from the start, and readPos becomes 72 plus padding.
                int totalLen = bufferSize - readPos;
                int otherLen = frameLength - totalLen;
                if (totalLen > headSize) {
                    seqNo = ringBuffer[headSize - 1 + readPos] & 255;
                    int firstLen = totalLen - headSize;
                    System.arraycopy(ringBuffer, headSize + readPos, dataBuf, 0, firstLen);
                    System.arraycopy(ringBuffer, 0, dataBuf, firstLen, otherLen);
                } else {
                    // The header itself wraps; offset is how many header bytes sit at the start of
                    // the buffer, so the sequence byte is just before offset, or in the last slot
                    // when offset is 0.
                    int offset = headSize - totalLen;
                    seqNo = (offset == 0 ? ringBuffer[-1 + bufferSize] : ringBuffer[offset - 1]) & 255;
                    System.arraycopy(ringBuffer, offset, dataBuf, 0, otherLen - offset);
                }

                readPos = otherLen + padding;
                if (readPos >= bufferSize) {
                    readPos -= bufferSize;
                }
            }

            pending -= frameLength + padding;
            if (isVoc){
                receiver.receive(dataBuf, seqNo);
                packetCount++;
            }
            else{
                sink.onRead(dataBuf, dataBuf.length);
            }
        }
    }

    private void reset() {
        pending = 0;
        readPos = 0;
        writePos = 0;
    }

    /**
     * Returns the number of trailer bytes after the 164-byte voice frame at begin: 0 when the
     * bytes after it already start a "VOC" or "CMD" header, otherwise 2.
     */
    private int verifyVocChecksum(int begin, int pending) {

        for(int i = 0; i < 3; i++) {
            int pos = begin + 164 + i;
            if (pos >= bufferSize) {
                pos -= bufferSize;
            }

            vocHeader[i] = ringBuffer[pos];
        }

        int extra = 0;
        // With exactly 166 bytes pending the header test is skipped, and the two bytes are always
        // taken as a checksum.
        if (pending > 166 &&
                ((vocHeader[0] == 86 && vocHeader[1] == 79 && vocHeader[2] == 67)
                || (vocHeader[0] == 67 && vocHeader[1] == 77 && vocHeader[2] == 68))){
            return 0;
        }

        // The checksum is big-endian. The unsigned sum of all 164 frame bytes, tag included, plus
        // the checksum must equal 65536, so a byte sum of 15000 needs a checksum of 50536.
        int ckCode = ((vocHeader[0] & 255) << 8) + (vocHeader[1] & 255);

        int sum = 0;
        for(int i = 0; i < 164; i++) {
            int pos = begin + i;
            if (pos >= bufferSize) {
                pos -= bufferSize;
            }
            sum += ringBuffer[pos] & 255;
        }

        // A mismatch is only logged; the frame is still delivered and the two bytes are still
        // skipped.
        if (sum + ckCode != 65536) {
            int pos = begin + 3;
            if (pos >= bufferSize) {
                pos -= bufferSize;
            }

            int seqNo = ringBuffer[pos] & 255;
            String message = "VOC checksum error. seqNo:" + seqNo + " sum:" + sum + " ckCode:" + ckCode;
            receiverLogger.error(message);
        }

        extra = 2;
        return extra;
    }

}
