/*
 * Helpers for 16-bit PCM arrays: in-place gain with saturation, and generation of near-Gaussian
 * noise.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.media.audio;

public class AudioSamples {
    public static void applyGain(short[] pSamples, float gain) {
        int size = pSamples.length;
        for (int i = 0; i < size; i++) {
            // Clamping to the short range makes loud samples saturate instead of wrapping: 20000
            // at gain 2.0 gives 40000, which is stored as 32767.
            int value = (int) (((float) pSamples[i]) * gain);
            if (-32768 > value) {
                value = -32768;
            }
            if (32767 < value) {
                value = 32767;
            }
            pSamples[i] = (short) value;
        }
    }

    public static short[] generateNoise(int size) {
        short[] buffer = new short[size];
        for (int i = 0; i < size; i++) {
            double total = 0.0d;
            // Twelve uniform draws minus 6 approximate a unit normal value, and the int cast
            // truncates toward zero, so results stay within -6..6.
            for (int j = 1; j <= 12; j++) {
                total += Math.random();
            }
            buffer[i] = (short) ((int) (total - 6.0d));
        }
        return buffer;
    }
}
