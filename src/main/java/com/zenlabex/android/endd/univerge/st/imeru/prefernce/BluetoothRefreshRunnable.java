/*
 * Runnable that hands the settings host's current activity to ViewUtil.applyOrientation, so the
 * call can be posted and run later.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import com.zenlabex.android.endd.univerge.st.imeru.helper.ViewUtil;

class BluetoothRefreshRunnable implements Runnable {
    final PhsSettingsPreference settingsPreference;

    BluetoothRefreshRunnable(PhsSettingsPreference settingpreference) {
        settingsPreference = settingpreference;
    }

    @Override
    public void run() {
        ViewUtil.applyOrientation(settingsPreference.host.getActivity());
    }
}
