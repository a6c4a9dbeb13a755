/*
 * Converts between 16-bit PCM samples and one-byte codes through two lookup tables built once in
 * the static block. Both tables use eight segments of sixteen steps, each segment's step twice as
 * wide as the one before. A code is its step index XOR 127, with 128 added for negative values.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.phs.voice.socket;

public class PcmCodec {
    private static byte[] encodeTable = new byte[8192];
    private static short[] decodeTable;

    static {
        decodeTable = new short[256];
        int valueStartIndex = 0;
        for (int quantaIndex = 1; quantaIndex <= 128; quantaIndex <<= 1) {
            // Each segment starts where the last one ended: width 1 covers indices 0..15, width 2
            // covers 16..47, width 4 covers 48..111. Negative codes mirror these ranges downward
            // from 8191.
            int quantum = (quantaIndex << 4) - 16;

            for (int step = 0; step < 16; ++step) {
                int i = ((valueStartIndex + step)) ^ 127;
                int positiveIdx = quantum;
                int negativeIdx = 8191 - positiveIdx;
                int quantumLimit = quantum + quantaIndex;

                byte positiveVal = (byte) i;
                byte negatvie = (byte) (i + 128);

                while (positiveIdx < quantumLimit) {
                    encodeTable[positiveIdx++] = positiveVal;
                    encodeTable[negativeIdx--] = negatvie;
                }
                // each step fills the next range of the segment
                quantum = quantumLimit;
            }
            valueStartIndex += 16;
        }

        for (int quantaIndex = 0; quantaIndex <= 7; ++quantaIndex) {
            valueStartIndex = 16 * quantaIndex;
            for (int step = 0; step < 16; ++step) {
                // Code 127 decodes to 0, and the first step of the second segment decodes to 128.
                int bound = (((step + 16) << quantaIndex) - 16) << 3;
                int i = (valueStartIndex ^ 127);

                decodeTable[i] = (short) bound;
                decodeTable[i + 128] = (short) -bound;
                ++valueStartIndex;
            }
        }
    }

    int decode(short[] dst, byte[] src, int srcLen, int srcStart) {
        for (int i = 0; i < srcLen; i++) {
            dst[i] = decodeTable[((src[srcStart]) & 255)];
            ++srcStart;
        }
        return srcLen;
    }

    int encode(short[] src, int srcLen, byte[] dst, int dstStart) {
        for (int i = 0; i < srcLen; i++) {
            // Shifting by 4 and masking to 13 bits sends negatives to the top of the table: -16
            // gives index 8191, and 1000 gives 62.
            dst[dstStart] = encodeTable[((src[i]) >> 4 & 8191)];
            ++dstStart;
        }
        return srcLen;
    }
}
