/*
 * Static checks on Build's manufacturer and model strings, used to pick device-specific behaviour;
 * each returns true on a match against a fixed list and false otherwise.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.common;

import android.os.Build;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

public class DeviceUtil {
    static Logger log = Logger.getInstance("MainController");

    public static boolean isLgeDevice() {
        // The manufacturer is compared ignoring case, while the model checks below must match
        // exactly, case included.
        if (Build.MANUFACTURER.equalsIgnoreCase("lge")) {
            return true;
        }
        return false;
    }

    public static boolean isNeModelA() {
        if (Build.MODEL != null && (Build.MODEL.equals("N-02E") || Build.MODEL.equals("N-04E") || Build.MODEL.equals("N-06E") || Build.MODEL.equals("NE-202"))) {
            return true;
        }
        return false;
    }

    public static boolean isNeModelB() {
        // Same list as isNeModelA plus N-07D, so any model passing isNeModelA also passes this
        // one.
        if (Build.MODEL != null && (Build.MODEL.equals("N-07D") || Build.MODEL.equals("N-02E") || Build.MODEL.equals("N-04E") || Build.MODEL.equals("N-06E") || Build.MODEL.equals("NE-202"))) {
            return true;
        }
        return false;
    }

    public static boolean isShModel() {
        if (Build.MODEL != null && (Build.MODEL.equals("SH-M05") || Build.MODEL.equals("SH-M08"))) {
            return true;
        }
        return false;
    }

    public static boolean isAlarmClockUsed() {
        log.trace("Build.MANUFACTURER[" + Build.MANUFACTURER + "]");
        // True for four manufacturers, matched ignoring case; the outcome is logged either way.
        if (Build.MANUFACTURER.equalsIgnoreCase("samsung") || Build.MANUFACTURER.equalsIgnoreCase("xiaomi") || Build.MANUFACTURER.equalsIgnoreCase("huawei") || Build.MANUFACTURER.equalsIgnoreCase("asus")) {
            log.trace("Use AlarmClock.");
            return true;
        }
        log.trace("Not use AlarmClock.");
        return false;
    }
}
