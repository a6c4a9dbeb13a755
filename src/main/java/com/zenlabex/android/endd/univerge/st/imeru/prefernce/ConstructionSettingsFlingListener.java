/*
 * Toggles the construction-settings subscreen in and out of the PHS screen, using the presence of
 * its key as the only state, and swaps the widget on the model/firmware row to match.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.preference.Preference;

import com.zenlabex.android.endd.univerge.st.imeru.R;

/**
 * A swipe on the model/firmware row shows the hidden construction settings under the PHS screen,
 * and the next swipe hides them again.
 */
class ConstructionSettingsFlingListener implements FlingPreference.OnFlingListener {
    final PhsSettingsPreference settingsPreference;

    ConstructionSettingsFlingListener(PhsSettingsPreference settingsPreference) {
        this.settingsPreference = settingsPreference;
    }

    @Override
    public void onFling() {
        // The settings screen builds both screens; until it has, a fling does nothing.
        if (settingsPreference.phsScreen == null || settingsPreference.constructionScreen == null) {
            return;
        }
        Preference fp = settingsPreference.host.findPreference(
                settingsPreference.getString(R.string.key_phs_model_fw));
        String key = settingsPreference.getString(R.string.key_phs_construction_settings);
        // No separate flag is kept: whether the key is found under phsScreen decides between show
        // and hide.
        if (settingsPreference.phsScreen.findPreference(key) == null) {
            settingsPreference.phsScreen.addPreference(settingsPreference.constructionScreen);
            settingsPreference.updateScreens();
            // Layout 0 clears the widget on the model/firmware row while the settings are shown;
            // the hide branch puts the off marker back.
            fp.setWidgetLayoutResource(0);
        } else {
            settingsPreference.phsScreen.removePreference(settingsPreference.constructionScreen);
            fp.setWidgetLayoutResource(R.layout.construction_settings_off);
        }
    }
}
