/*
 * Turns level strings into ints, with -1 for anything that can't be parsed. It then compares them
 * either against the fixed range 1 to LATEST or session level against required level.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi;

/**
 * The API levels a session may ask for ("1" to the latest, "6"), and the check each request makes
 * that its session's level reaches the level the request needs.
 */
public class APILevel {
    public static final int LATEST = 6;

    public static boolean isLevelSupported(String level) {
        int value = toLevel(level);
        // "6" is supported, while "7", "0" and "x" are not.
        return value >= 1 && value <= LATEST;
    }

    public static boolean isLevelInRange(String requiredLevel, String sessionLevel) {
        // Required "5" passes with session "6" and fails with session "3".
        return toLevel(sessionLevel) >= toLevel(requiredLevel);
    }

    private static int toLevel(String level) {
        try {
            return Integer.parseInt(level);
        } catch (NumberFormatException e) {
            // Integer.parseInt also throws NumberFormatException for null, so a null level also
            // becomes -1.
            return -1;
        }
    }
}
