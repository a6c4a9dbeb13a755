/*
 * Maps a frequency to a channel by checking three ranges in turn, and returns 0 for anything
 * outside them.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.common.wifi;

/**
 * Converts a Wi-Fi centre frequency in MHz to its channel number, for the scan-result log.
 */
public class ChannelConverter {

    /** 2412..2472 MHz give channels 1..13, 2484 gives 14, 5 GHz gives (f - 5000) / 5; else 0. */
    public static int toChannel(int frequency) {
        if (frequency == 2484) {
            return 14;
        }
        if (frequency >= 2412 && frequency <= 2472) {
            // Integer division: 2437 gives (2437 - 2407) / 5 = 6, and 2414 also gives 1 because
            // the remainder is dropped.
            return (frequency - 2407) / 5;
        }
        if (frequency >= 5000 && frequency <= 5900) {
            return (frequency - 5000) / 5;
        }
        return 0;
    }
}
