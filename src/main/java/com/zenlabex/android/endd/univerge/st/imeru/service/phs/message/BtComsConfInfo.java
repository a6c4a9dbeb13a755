package com.zenlabex.android.endd.univerge.st.imeru.service.phs.message;

public class BtComsConfInfo {
    public String name;
    public String title;
    public int slot;
    public String address = null;
    public String account = null;
    public String password = null;
    public boolean locked;
    public int mode;
    public int level;
    public boolean enabled;

    /**
     * Layout is
     * [n][name][n][title][slot][n][address][n][account][n][password][enabled][mode][level][locked].
     * The shortest valid input is 10 bytes, with every n set to 0. On -1, fields not yet reached
     * keep their previous values.
     */
    int parse(byte[] data_array) {
        int index = 0;
        int len;
        if (data_array.length <= index) {
            return -1;
        }
        len = data_array[index++] & 255;
        name = BtComsCalledInfo.decodeString(data_array, index, len, 10);
        if (name == null) {
            return -1;
        }
        index += len;
        if (data_array.length <= index) {
            return -1;
        }
        len = data_array[index++] & 255;
        title = BtComsCalledInfo.decodeString(data_array, index, len, 32);
        if (title == null) {
            return -1;
        }
        index += len;
        if (data_array.length <= index) {
            return -1;
        }
        slot = data_array[index++] & 255;
        if (data_array.length <= index) {
            return -1;
        }
        len = data_array[index++] & 255;
        address = BtComsCalledInfo.decodeString(data_array, index, len, 8);
        if (address == null) {
            return -1;
        }
        index += len;
        if (data_array.length <= index) {
            return -1;
        }
        len = data_array[index++] & 255;
        account = BtComsCalledInfo.decodeString(data_array, index, len, 8);
        if (account == null) {
            return -1;
        }
        index += len;
        if (data_array.length <= index) {
            return -1;
        }
        len = data_array[index++] & 255;
        password = BtComsCalledInfo.decodeString(data_array, index, len, 8);
        if (password == null) {
            return -1;
        }
        index += len;
        if (data_array.length <= index) {
            return -1;
        }
        // True only for exactly 1; any other value, including 2, reads as false.
        enabled = (data_array[index++] == 1);
        if (data_array.length <= index) {
            return -1;
        }
        // mode, level and slot are unsigned, 0..255.
        mode = data_array[index++] & 255;
        if (data_array.length <= index) {
            return -1;
        }
        level = data_array[index++] & 255;
        if (data_array.length <= index) {
            return -1;
        }
        // This final byte is read without a trailing length check, so any bytes after it are
        // ignored.
        locked = (data_array[index++] == 1);
        return 0;
    }

    /**
     * Parses only the address, account and password part: at least 3 bytes. Name, title, slot and
     * the flags are left untouched.
     */
    int parseShort(byte[] data_array) {
        int index = 0;
        int len;
        if (data_array.length <= index) {
            return -1;
        }
        len = data_array[index++] & 255;
        address = BtComsCalledInfo.decodeString(data_array, index, len, 8);
        if (address == null) {
            return -1;
        }
        index += len;
        if (data_array.length <= index) {
            return -1;
        }
        len = data_array[index++] & 255;
        account = BtComsCalledInfo.decodeString(data_array, index, len, 8);
        if (account == null) {
            return -1;
        }
        index += len;
        if (data_array.length <= index) {
            return -1;
        }
        len = data_array[index++] & 255;
        password = BtComsCalledInfo.decodeString(data_array, index, len, 8);
        if (password == null) {
            return -1;
        }
        return 0;
    }

    /**
     * Three bytes: enabled, mode, level. Unlike parse, this leaves locked unchanged.
     */
    int parseFlags(byte[] data_array) {
        int index = 0;
        if (data_array.length <= index) {
            return -1;
        }
        enabled = (data_array[index++] == 1);
        if (data_array.length <= index) {
            return -1;
        }
        mode = data_array[index++] & 255;
        if (data_array.length <= index) {
            return -1;
        }
        level = data_array[index++] & 255;
        return 0;
    }
}
