/*
 * Turns a call-state number into its fixed upper-case name without holding any state; each value
 * from 0 through 21 has one name, and any other int gives "Unknown".
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

public final class CallStateNames {
    /**
     * This is a plain switch lookup: for example, 7 returns "HOLD" and 21 returns
     * "TRANSFER_HELD_END_WAIT". A new state number needs its own case here, or it prints as
     * "Unknown".
     */
    public static String stateName(int i) {
        switch (i) {
            case 0:
                return "IDLE";
            case 1:
                return "OUTGOING_START_WAIT";
            case 2:
                return "OUTGOING_RING";
            case 3:
                return "INCOMING_RING";
            case 4:
                return "CONNECT_START_WAIT";
            case 5:
                return "CONNECT";
            case 6:
                return "HOLD_START_WAIT";
            case 7:
                return "HOLD";
            case 8:
                return "HOLD_END_WAIT";
            case 9:
                return "HELD";
            case 10:
                return "HELD_END_WAIT";
            case 11:
                return "TRANSFER_DIAL_WAIT";
            case 12:
                return "TRANSFER_DIAL";
            case 13:
                return "TRANSFER_OUTGOING_START_WAIT";
            case 14:
                return "TRANSFER_OUTGOING";
            case 15:
                return "TRANSFER_CONNECT";
            case 16:
                return "TRANSFER_COMPLETE_WAIT";
            case 17:
                return "DROP_COMPLETE_WAIT";
            case 18:
                return "DISCONNECT_BUSY_TONE";
            case 19:
                return "ADDITIONAL_SERVICE_WAIT";
            case 20:
                return "TRANSFER_HELD";
            case 21:
                return "TRANSFER_HELD_END_WAIT";
            // Reached for negative numbers and for anything above 21.
            default:
                return "Unknown";
        }
    }
}
