/*
 * Lists the runtime permissions the app needs and checks or requests them for the running Android
 * version. A static initializer swaps in a longer required list on API 28 and later.
 * checkPermissions walks that list, logs each denied entry and returns false if any is denied,
 * then logs denied camera-related permissions without changing the result. The request methods ask
 * for one permission only when it is not yet held.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

public class PermissionManager {
    public static String[] requiredPermissions = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE",
            "android.permission.CALL_PHONE",
            "android.permission.USE_SIP",
            "android.permission.READ_CONTACTS",
            "android.permission.WRITE_CONTACTS",
            "android.permission.RECORD_AUDIO",
    };
    /**
     * Superset of the base list with three more entries; the static block makes it the required
     * list on API 28 and later.
     */
    public static String[] extendedPermissions = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE",
            "android.permission.CALL_PHONE",
            "android.permission.USE_SIP",
            "android.permission.READ_CONTACTS",
            "android.permission.WRITE_CONTACTS",
            "android.permission.RECORD_AUDIO",
            "android.permission.FOREGROUND_SERVICE",
            "android.permission.ANSWER_PHONE_CALLS",
            "android.permission.ACCESS_FINE_LOCATION"
    };
    /**
     * The check loop is bounded by this count rather than the array length, so it must stay in
     * step with requiredPermissions.
     */
    public static int requiredPermissionCount = requiredPermissions.length;
    public static final String cameraPermissions[] = {
            "android.permission.CAMERA",
            "android.permission.ACCESS_FINE_LOCATION",
    };

    static {
        // Runs once at class load and reassigns both fields together. Example: on API 28 the list
        // becomes the ten-entry one with count 10; below that it stays at seven.
        if (Build.VERSION_CODES.P <= Build.VERSION.SDK_INT) {
            requiredPermissions = extendedPermissions;
            requiredPermissionCount = requiredPermissions.length;
        }
    }

    public static boolean hasFineLocationPermission(Context activity) {
        // Below API 23 permissions are granted at install, so this short-circuits to true before
        // checkSelfPermission, which exists only from API 23, is called.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                activity.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    public static boolean hasStoragePermission(Context activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                activity.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    @TargetApi(23)
    public static void requestFineLocationPermission(Activity activity, Logger log) {
        if (!hasFineLocationPermission(activity)) {
            // The rationale flag is only logged; the request is made either way.
            boolean showFlag = activity.shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION");
            log.error("requestSelfPermission ACCESS_FINE_LOCATION showFlag:" + showFlag);
            // Request code 2 identifies this request in the activity's permission result callback,
            // as code 1 does for storage.
            activity.requestPermissions(
                    new String[]{
                            "android.permission.ACCESS_FINE_LOCATION"
                    }, 2
            );
        }
    }

    /**
     * Log files and archives go to external storage: asks for it when it is not held yet.
     */
    @TargetApi(23)
    public static void check(Activity activity, Logger log) {
        if (!hasStoragePermission(activity)) {
            log.error("requestSelfPermission WRITE_EXTERNAL_STORAGE");
            activity.requestPermissions(
                    new String[]{
                            "android.permission.WRITE_EXTERNAL_STORAGE"
                    }, 1
            );
        }
    }

    public static boolean checkPermissions(Context activity, Logger log) {
        boolean state = true;
        int i;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Every entry is checked rather than stopping at the first denial, so each missing
            // permission gets its own log line.
            for (i = 0; i < requiredPermissionCount; i++) {
                if (activity.checkSelfPermission(requiredPermissions[i]) == PackageManager.PERMISSION_DENIED) {
                    log.error("checkSelfPermission error. Permission=" + requiredPermissions[i]);
                    state = false;
                }
            }
        }
        // Camera checks only log at trace level and never change the returned state.
        checkCameraPermissions(activity, log);
        return state;
    }

    public static void checkCameraPermissions(Context activity, Logger log) {
        int i;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (i = 0; i < cameraPermissions.length; i++) {
                if (activity.checkSelfPermission(cameraPermissions[i]) == PackageManager.PERMISSION_DENIED) {
                    log.trace("checkSelfPermission error. Permission=" + cameraPermissions[i]);
                }
            }
        }
    }
}
