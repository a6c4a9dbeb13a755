/*
 * Parses the called-party payload of an incoming call into public fields and supplies the
 * Shift_JIS decoder that the other message parsers here share. parse walks the payload with a
 * running index, reads a one-byte unsigned length before each text field, and stops with -1 as
 * soon as a field cannot be read. decodeString filters bytes in two passes: the first sizes the
 * output, the second copies it.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.phs.message;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

public class BtComsCalledInfo {
    public byte typeCode;
    public String calledNumber = null;
    public String calledName = null;
    public byte flagValue = 0;
    public String extra = null;
    public byte extraFlag = 0;

    /**
     * Layout is [n][number][n][name][typeCode][flagValue][n][extra], plus extraFlag when
     * PhsCommands.getLastCode() is above 11. With every n at 0, the shortest valid payload is 5
     * bytes, or 6 with extraFlag. Bytes after the last field are ignored.
     */
    int parse(byte[] data_array) {
        int index = 0;
        int len;
        if (data_array.length <= index) {
            return -1;
        }
        // The & 255 makes the length 0..255, so a length byte of 0xFF reads as 255 rather than -1.
        len = data_array[index++] & 255;
        calledNumber = decodeString(data_array, index, len, 32);
        if (calledNumber == null) {
            return -1;
        }
        index += len;
        if (data_array.length <= index) {
            return -1;
        }
        len = data_array[index++] & 255;
        calledName = decodeString(data_array, index, len, 32);
        if (calledName == null) {
            return -1;
        }
        index += len;
        if (data_array.length <= index) {
            return -1;
        }
        typeCode = data_array[index++];
        if (data_array.length <= index) {
            return -1;
        }
        flagValue = data_array[index++];
        if (data_array.length <= index) {
            return -1;
        }
        len = data_array[index++] & 255;
        extra = decodeString(data_array, index, len, 80);
        if (extra == null) {
            return -1;
        }
        index += len;
        if (PhsCommands.getLastCode() > 11) {
            if (data_array.length <= index) {
                return -1;
            }
            extraFlag = data_array[index++];
        }
        return 0;
    }

    /**
     * Decodes Shift_JIS text, dropping control bytes and 0xA0; bytes 0x0E/0x0F
     * switch a shift state in which single-byte characters are moved up by 128.
     */
    static String decodeString(byte[] data, int offset, int len,
            int reserved) {
        int remaining = data.length - offset;
        String result = "";
        if (len <= 0)
            return result;
        // This early null needs remaining <= 0. Otherwise a len that runs past the array end makes
        // the loops throw, and the catch logs that and also returns null.
        if (remaining <= 0 && len > reserved && len > remaining)
            return null;
        boolean inLead = false;
        int skipCount = 0;
        int pos = 0;
        try {
            // The first pass only counts bytes to drop: single bytes below 32 or equal to 160,
            // including the 0x0E and 0x0F shift codes. A lead byte and the byte after it are both
            // kept.
            for (; pos < len; pos++) {
                int code = data[(offset + pos)] & 255;
                if (!inLead) {
                    if (((code >= 129) && ((160 > code) || (code >= 224)))) {
                        inLead = true;
                        continue;
                    }
                    if ((code != 160) && (code >= 32))
                        continue;
                    skipCount++;
                    continue;
                }

                inLead = false;
            }
            // Example: hex bytes 41 0E 42 0F 43 give skipCount 2 and outLen 3. The second pass
            // writes 41, then C2 (42 plus 128 while shifted), then 43.
            int outLen = len - skipCount;
            if (outLen > 0) {
                byte[] buffer = new byte[outLen];
                boolean shifted = false;
                inLead = false;
                pos = 0;
                for (int idx = 0; idx < len; idx++) {
                    int code = data[(offset + idx)] & 255;
                    if (code == 14) {
                        shifted = true;
                        continue;
                    }
                    if (code == 15) {
                        shifted = false;
                        continue;
                    }
                    if (!inLead) {
                        if (((code >= 129) && ((160 > code) || (code >= 224)))) {
                            buffer[(pos++)] = data[(offset + idx)];
                            inLead = true;
                            continue;
                        }
                        if ((code != 160) && (code >= 32)) {
                            // Space (32) is never shifted, and lead and trail bytes are copied
                            // unshifted even inside a shift.
                            if (shifted && code != 32) {
                                buffer[(pos++)] = ((byte) (data[(offset + idx)] + 128));
                            } else {
                                buffer[(pos++)] = data[(offset + idx)];
                            }
                            continue;
                        }
                    } else {
                        buffer[(pos++)] = data[(offset + idx)];
                        inLead = false;
                        continue;
                    }

                }
                result = new String(buffer, "SJIS");
            }
            return result;
        } catch (Exception ex) {
            Logger log = Logger.getInstance("PhsController");
            log.error("string error", ex);
        }
        return null;
    }
}
