/*
 * Static wrappers over the shared profile stores: each call builds a fresh ProfileStore or
 * HistoryStore and returns its result directly. Going by the code, both boolean methods save the
 * given status and return what the save returned.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.common;

import android.content.Context;

import shared.profile.store.HistoryStore;
import shared.profile.store.ProfileStore;

public class PermissionHelper {

    public static boolean isPermissionGranted(Context context, String deviceStatus) {
        ProfileStore profileStore = new ProfileStore(context);
        return profileStore.saveProfile(deviceStatus);
    }

    public static String getDeviceStatus(Context context) {
        // load profile
        ProfileStore profileStore = new ProfileStore(context);
        return profileStore.loadLatestProfile();
    }

    public static boolean isAllPermissionsGranted(Context context, String deviceStatus, String[] features) {
        HistoryStore historyStore = new HistoryStore(context);
        return historyStore.saveProfile(deviceStatus, features);
    }
}
