/*
 * Static helpers for the settings screens. They turn a ringtone key into a numeric index by
 * dropping a fixed prefix, and they swap the app's default ringtone key (from string resources) in
 * for an empty key or back out to an empty string. They also map a numeric dial-plan ID plus its
 * English name to a localized label. The two default-ringtone methods are inverses, so a key
 * passed through ringtoneOrDefault and then stripDefaultRingtone ends up where it started when it
 * was empty. No state is shared apart from the overlay colour constant.
 */
package com.zenlabex.android.endd.univerge.st.imeru.helper;

import android.content.Context;
import android.graphics.Color;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

public class CommonUtil {
    /**
     * Half-transparent black: alpha 0x80 is 128 of 255, about 50% opacity, with all colour
     * channels at zero.
     */
    public static final int OVERLAY_COLOR = Color.argb(0x80, 0, 0, 0);

    /**
     * Removes every occurrence of the prefix, wherever it appears, and parses what is left as a
     * decimal int. For example, "Nurse-Call-Ringer3" becomes "3", which gives 3. Null or empty
     * keys return 0, and so does anything that does not parse, such as the bare prefix, which
     * leaves "", or "Custom".
     */
    public static int parseRingtoneIndex(String key) {
        int result = 0;
        if (null != key && 0 < key.length()) {
            String value = key.replace("Nurse-Call-Ringer", "");
            try {
                // Any exception from parsing, such as NumberFormatException, is swallowed, so
                // result keeps its initial 0 and the caller cannot tell a bad key from index 0.
                result = Integer.parseInt(value);
            } catch (Exception e) {
            }
        }
        return result;
    }
    
    /**
     * A null or empty key is replaced by the default_ringtone resource string. Any other key comes
     * back unchanged, without checking that it names a real ringtone. The context is always
     * dereferenced, so it must not be null.
     */
    public static String ringtoneOrDefault(Context context, String key) {
        String defaultKey = context.getString(R.string.default_ringtone);
        return (null == key || 0 == key.length()) ? defaultKey : key;
    }
    
    /**
     * If the key equals the default_ringtone resource string, it comes back as "", so the default
     * is stored as "no choice". Null and empty keys are returned as they are without touching the
     * context, so the context is only needed for non-empty keys.
     */
    public static String stripDefaultRingtone(Context context, String key) {
        if (null != key && 0 != key.length()) {
            String defaultKey = context.getString(R.string.default_ringtone);
            if (defaultKey.equals(key)) {
                key = "";
            }
        }
        return key;
    }

    /**
     * Each ID from 1 to 20 is paired with exactly one English plan name. The localized resource
     * string is returned only when both the ID and the exact, case-sensitive name match. For
     * example, (1, "Japan") gives the plan_list_japan string, while (1, "France") returns "France"
     * unchanged and logs an "Unmatch" trace. A null src never throws, because the literal's equals
     * returns false for null, so null is simply returned.
     */
    public static String localizeDialPlan(int id, Context context, String src) {
        String dst = src;

        // Checking the name as well as the ID means a name arriving under the wrong ID is left
        // untranslated. Adding a plan needs a new case carrying both its name and its resource.
        switch (id) {
            case 1:
            if ("Japan".equals(src)) {
                dst = context.getString(R.string.plan_list_japan);
            } else {
                Logger.getInstance("iMeRuUI").trace("Unmatch dial plan ID[" + id + "] Name[" + src + "]");
            }
            break;

            case 2:
            if ("France".equals(src)) {
                dst = context.getString(R.string.plan_list_france);
            } else {
                Logger.getInstance("iMeRuUI").trace("Unmatch dial plan ID[" + id + "] Name[" + src + "]");
            }
            break;

            case 3:
            if ("North America".equals(src)) {
                dst = context.getString(R.string.plan_list_north_america);
            } else {
                Logger.getInstance("iMeRuUI").trace("Unmatch dial plan ID[" + id + "] Name[" + src + "]");
            }
            break;

            case 4:
            if ("Australia".equals(src)) {
                dst = context.getString(R.string.plan_list_australia);
            } else {
                Logger.getInstance("iMeRuUI").trace("Unmatch dial plan ID[" + id + "] Name[" + src + "]");
            }
            break;

            case 5:
            if ("New Zealand".equals(src)) {
                dst = context.getString(R.string.plan_list_new_zealand);
            } else {
                Logger.getInstance("iMeRuUI").trace("Unmatch dial plan ID[" + id + "] Name[" + src + "]");
            }
            break;

            case 6:
            if ("Fiji (Telecom Fiji)".equals(src)) {
                dst = context.getString(R.string.plan_list_fiji_telecom);
            } else {
                Logger.getInstance("iMeRuUI").trace("Unmatch dial plan ID[" + id + "] Name[" + src + "]");
            }
            break;

            case 7:
            if ("Fiji (Fintel)".equals(src)) {
                dst = context.getString(R.string.plan_list_fiji_fintel);
            } else {
                Logger.getInstance("iMeRuUI").trace("Unmatch dial plan ID[" + id + "] Name[" + src + "]");
            }
            break;

            case 8:
            if ("Papua New Guinea".equals(src)) {
                dst = context.getString(R.string.plan_list_papa_new_guinea);
            } else {
                Logger.getInstance("iMeRuUI").trace("Unmatch dial plan ID[" + id + "] Name[" + src + "]");
            }
            break;

            case 9:
            if ("Singapore".equals(src)) {
                dst = context.getString(R.string.plan_list_singapore);
            } else {
                Logger.getInstance("iMeRuUI").trace("Unmatch dial plan ID[" + id + "] Name[" + src + "]");}
            break;

            case 10:
            if ("Thailand".equals(src)) {
                dst = context.getString(R.string.plan_list_thailand);
            } else {
                Logger.getInstance("iMeRuUI").trace("Unmatch dial plan ID[" + id + "] Name[" + src + "]");}
            break;

            case 11:
            if ("Malaysia".equals(src)) {
                dst = context.getString(R.string.plan_list_malaysia);
            } else {
                Logger.getInstance("iMeRuUI").trace("Unmatch dial plan ID[" + id + "] Name[" + src + "]");}
            break;

            case 12:
            if ("Indonesia".equals(src)) {
                dst = context.getString(R.string.plan_list_indonesia);
            } else {
                Logger.getInstance("iMeRuUI").trace("Unmatch dial plan ID[" + id + "] Name[" + src + "]");}
            break;

            case 13:
            if ("Vietnam".equals(src)) {
                dst = context.getString(R.string.plan_list_vietnam);
            } else {
                Logger.getInstance("iMeRuUI").trace("Unmatch dial plan ID[" + id + "] Name[" + src + "]");}
            break;

            case 14:
            if ("India".equals(src)) {
                dst = context.getString(R.string.plan_list_india);
            } else {
                Logger.getInstance("iMeRuUI").trace("Unmatch dial plan ID[" + id + "] Name[" + src + "]");}
            break;

            case 15:
            if ("Philippines".equals(src)) {
                dst = context.getString(R.string.plan_list_philippines);
            } else {
                Logger.getInstance("iMeRuUI").trace("Unmatch dial plan ID[" + id + "] Name[" + src + "]");}
            break;

            case 16:
            if ("China".equals(src)) {
                dst = context.getString(R.string.plan_list_china);
            } else {
                Logger.getInstance("iMeRuUI").trace("Unmatch dial plan ID[" + id + "] Name[" + src + "]");}
            break;

            case 17:
            if ("Taiwan".equals(src)) {
                dst = context.getString(R.string.plan_list_taiwan);} else {Logger.getInstance("iMeRuUI").trace("Unmatch dial plan ID[" + id + "] Name[" + src + "]");}
            break;

            case 18:
            if ("Hong Kong".equals(src)) {
                dst = context.getString(R.string.plan_list_hong_kong);} else {Logger.getInstance("iMeRuUI").trace("Unmatch dial plan ID[" + id + "] Name[" + src + "]");}
            break;

            case 19:
            if ("Macau".equals(src)) {
                dst = context.getString(R.string.plan_list_macau);} else {Logger.getInstance("iMeRuUI").trace("Unmatch dial plan ID[" + id + "] Name[" + src + "]");}
            break;

            case 20:
            if ("Korea".equals(src)) {
                dst = context.getString(R.string.plan_list_korea);} else {Logger.getInstance("iMeRuUI").trace("Unmatch dial plan ID[" + id + "] Name[" + src + "]");}
            break;

            // Covers every ID outside 1 to 20, including 0 and negatives. src is returned
            // unchanged and an "Unknown" trace is logged.
            default:
            Logger.getInstance("iMeRuUI").trace("Unknown dial plan ID[" + id + "] Name[" + src + "]");
            break;
        }
        // Either the localized label or the untouched input; never a different English name.
        return dst;
    }

}
