/*
 * Static, stateless helpers for text. They give null-tolerant emptiness and blankness checks and
 * NFKC normalization. They also sort one character into a contacts-index group and turn text into
 * an int, with 0 on any failure. classifyChar builds on normalize, and toInt on parseInt, so
 * changing either of those changes both callers.
 */
package com.zenlabex.android.endd.univerge.st.imeru.helper;

import java.text.Normalizer;

/**
 * String checks and conversions shared by the screens, the contacts list and the open API.
 */
public final class StringUtils {

    /**
     * Private, so the class is used only through its static methods.
     */
    private StringUtils() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    /**
     * True when the value holds something other than white space.
     */
    public static boolean hasText(String value) {
        // trim drops every character up to U+0020 at both ends, so " \t\n" gives false and " a "
        // gives true.
        return value != null && value.trim().length() > 0;
    }

    /**
     * True for a value that can be used as an argument: not null and not blank.
     */
    public static boolean isValid(String value) {
        // Gives the same answer as hasText: null, "" and "   " are all invalid.
        return hasText(value);
    }

    /**
     * Null gives "". Full-width letters, digits and symbols become their half-width forms and
     * half-width katakana full-width (NFKC), so stored fields and search text compare alike.
     */
    public static String normalize(String value) {
        if (value == null) {
            return "";
        }
        // NFKC can change the length of the text, so an index taken from the raw value may not fit
        // the result.
        return Normalizer.normalize(value, Normalizer.Form.NFKC);
    }

    /**
     * True when the number is not empty and holds only the characters a call can dial.
     */
    public static boolean isDialable(String number) {
        if (isEmpty(number)) {
            return false;
        }
        for (int i = 0; i < number.length(); i++) {
            // The check runs one character at a time. "+81#" passes, and "03-1234" fails at '-'.
            if ("0123456789*#+".indexOf(number.charAt(i)) < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Index group of a name's first character for the contacts list: 1 kana, 2 Latin letters,
     * 3 digits, 4 kanji, 0 anything else.
     */
    public static int classifyChar(char c) {
        // Only the first character of the normalized form is classed, so a character that NFKC
        // expands is judged by its first part. For example, full-width 'Ａ' normalizes to 'A' and
        // gives 2.
        char n = normalize(String.valueOf(c)).charAt(0);
        Character.UnicodeBlock block = Character.UnicodeBlock.of(n);
        if (block == Character.UnicodeBlock.HIRAGANA || block == Character.UnicodeBlock.KATAKANA) {
            return 1;
        }
        if ((n >= 'A' && n <= 'Z') || (n >= 'a' && n <= 'z')) {
            return 2;
        }
        if (n >= '0' && n <= '9') {
            return 3;
        }
        if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) {
            return 4;
        }
        return 0;
    }

    /**
     * Integer value of a list entry; 0 when it is not a number.
     */
    public static int toInt(String value) {
        return parseInt(value);
    }

    /**
     * Integer value of typed input; 0 when it is empty or not a number.
     */
    public static int parseInt(String value) {
        try {
            // The value is trimmed first, so " 42 " gives 42. "4.2", "" and an out-of-range
            // "99999999999" all throw NumberFormatException and give 0. null fails at trim and
            // also gives 0. A real "0" therefore looks the same as a failure.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        } catch (NullPointerException e) {
            return 0;
        }
    }
}
