/*
 * Turns an int error code into text: hex digits, a colon, then a name found by reflectively
 * scanning this class's own public static int fields. Zero short-circuits to a fixed name. The
 * class also exposes two public int arrays, which the scan passes over.
 */
package audio.plugin.ipc;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class ErrorCodes {

    private ErrorCodes() {
    }

    public final static int[] primaryCodes;
    public final static int[] secondaryCodes;

    static {
        primaryCodes = new int[]{13, 14, 16, 18, 20, 21, 27, 32, 6, 7, 7, 7, 1, 1, 1, 1};

        secondaryCodes = new int[]{18, 24, 33, 37, 41, 47, 51, 59, 61, 6, 1, 1, 1, 1, 1, 1};
    }

    /**
     * Formats a code as its hex value followed by the name found for it.
     */

    static String formatCode(int errorCode) {
        String name = nameOfCode(errorCode);
        // Integer.toHexString prints a negative code in two's-complement form, so formatCode(-1)
        // yields ffffffff:(unknown).
        return Integer.toHexString(errorCode) + ":" + name;
    }

    static String nameOfCode(int errorCode) {

        if (errorCode == 0)
            return "ACME_AUDIO_OK";

        /** reflectively lookup names of public static int fields */
        Field[] fields = ErrorCodes.class.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field f = fields[i];
            String fname = f.getName();
            int fmod = f.getModifiers();
            // Both the PUBLIC and STATIC bits must be set; a field that has only one of them is
            // skipped.
            if ((fmod & (Modifier.PUBLIC | Modifier.STATIC)) != (Modifier.PUBLIC | Modifier.STATIC))
                continue;
            Class<?> ftype = f.getType();
            // int[] fields such as the two code tables are not primitive, so they never match a
            // code.
            if (!ftype.isPrimitive() || !"int".equals(ftype.getSimpleName()))
                continue;
            try {
                int foValue = f.getInt(null);
                if (foValue == errorCode)
                    return fname;
            } catch (IllegalAccessException ignored) {
            }
        }

        return "(unknown)";
    }

}
