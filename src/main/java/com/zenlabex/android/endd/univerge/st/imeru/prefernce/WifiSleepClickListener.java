/*
 * Connects a tap counter to a system screen: when the counter reports that its count was reached,
 * onCountReached starts the Wi-Fi IP settings activity through the activity of the stored
 * preference's host.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.content.Intent;
import android.provider.Settings;

/**
 * Tapping the Wi-Fi sleep policy row often enough opens the system's advanced Wi-Fi settings,
 * where the policy is set.
 */
class WifiSleepClickListener implements AboutPreference.OnCountReachedListener {
    final PhsSettingsPreference settingsPreference;

    WifiSleepClickListener(PhsSettingsPreference settingsPreference) {
        this.settingsPreference = settingsPreference;
    }

    @Override
    public void onCountReached() {
        settingsPreference.host.getActivity().startActivity(new Intent(Settings.ACTION_WIFI_IP_SETTINGS));
    }
}
