/*
 * Holds device configuration decoded from three payload shapes: a full status record, just the
 * three os strings, or just location, antenna and battery. Each parser reads with a running index,
 * uses BtComsCalledInfo.decodeString for length-prefixed text, and returns 0 or -1. The parsers
 * write into the same fields, so a partial parse updates only its own group and leaves the rest
 * from earlier calls.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.phs.message;

public class BtComsConfInfo {
    public String firmware;
    public String model;
    public int select;
    public String os1 = null;
    public String os2 = null;
    public String os3 = null;
    public boolean testMode;
    public int antenna;
    public int battery;
    public boolean location;

    /**
     * Layout is
     * [n][firmware][n][model][select][n][os1][n][os2][n][os3][location][antenna][battery][testMode].
     * The shortest valid input is 10 bytes, with every n set to 0. On -1, fields not yet reached
     * keep their previous values.
     */
    int parseStatusInfo(byte[] data_array) {
        int index = 0;
        int len;
        if (data_array.length <= index) {
            return -1;
        }
        len = data_array[index++] & 255;
        // The last decodeString argument is a per-field limit: 10 here, 32 for model and 8 for
        // each os string. decodeString uses it only in its early null check, so longer text is
        // still accepted when it fits in the array.
        firmware = BtComsCalledInfo.decodeString(data_array, index, len, 10);
        if (firmware == null) {
            return -1;
        }
        index += len;
        if (data_array.length <= index) {
            return -1;
        }
        len = data_array[index++] & 255;
        model = BtComsCalledInfo.decodeString(data_array, index, len, 32);
        if (model == null) {
            return -1;
        }
        index += len;
        if (data_array.length <= index) {
            return -1;
        }
        // select is a single unsigned byte between model and os1, so it ranges 0..255.
        select = data_array[index++] & 255;
        if (data_array.length <= index) {
            return -1;
        }
        len = data_array[index++] & 255;
        os1 = BtComsCalledInfo.decodeString(data_array, index, len, 8);
        if (os1 == null) {
            return -1;
        }
        index += len;
        if (data_array.length <= index) {
            return -1;
        }
        len = data_array[index++] & 255;
        os2 = BtComsCalledInfo.decodeString(data_array, index, len, 8);
        if (os2 == null) {
            return -1;
        }
        index += len;
        if (data_array.length <= index) {
            return -1;
        }
        len = data_array[index++] & 255;
        os3 = BtComsCalledInfo.decodeString(data_array, index, len, 8);
        if (os3 == null) {
            return -1;
        }
        index += len;
        if (data_array.length <= index) {
            return -1;
        }
        // Only the exact byte 1 gives true; 0, 2 or any other value gives false. The same holds
        // for testMode.
        location = (data_array[index++] == 1);
        if (data_array.length <= index) {
            return -1;
        }
        // antenna, battery and select are unsigned, 0..255.
        antenna = data_array[index++] & 255;
        if (data_array.length <= index) {
            return -1;
        }
        battery = data_array[index++] & 255;
        if (data_array.length <= index) {
            return -1;
        }
        // Bytes after testMode are ignored, so a longer payload still returns 0.
        testMode = (data_array[index++] == 1);
        return 0;
    }

    /**
     * Parses only the os1, os2 and os3 part: at least 3 bytes. Firmware, model, select and
     * the flags are left untouched.
     */
    int parseInfoBlock(byte[] data_array) {
        int index = 0;
        int len;
        if (data_array.length <= index) {
            return -1;
        }
        // Any os string may be empty: a length byte of 0 yields "" and the next length byte
        // follows at once.
        len = data_array[index++] & 255;
        os1 = BtComsCalledInfo.decodeString(data_array, index, len, 8);
        if (os1 == null) {
            return -1;
        }
        index += len;
        if (data_array.length <= index) {
            return -1;
        }
        len = data_array[index++] & 255;
        os2 = BtComsCalledInfo.decodeString(data_array, index, len, 8);
        if (os2 == null) {
            return -1;
        }
        index += len;
        if (data_array.length <= index) {
            return -1;
        }
        len = data_array[index++] & 255;
        os3 = BtComsCalledInfo.decodeString(data_array, index, len, 8);
        if (os3 == null) {
            return -1;
        }
        // The index is not advanced past os3, and trailing bytes are not checked.
        return 0;
    }

    /**
     * Three bytes: location, antenna, battery. Unlike parseStatusInfo, this leaves testMode unchanged.
     */
    int parseDeviceInfo(byte[] data_array) {
        int index = 0;
        if (data_array.length <= index) {
            return -1;
        }
        // A 2-byte input sets location and antenna, then returns -1 with battery unchanged.
        location = (data_array[index++] == 1);
        if (data_array.length <= index) {
            return -1;
        }
        antenna = data_array[index++] & 255;
        if (data_array.length <= index) {
            return -1;
        }
        battery = data_array[index++] & 255;
        return 0;
    }
}
