/*
 * Preference screen that puts a PhsSettingsPreference, built with this activity, into the fragment
 * field of PreferenceBase.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import com.zenlabex.android.endd.univerge.st.imeru.prefernce.PhsSettingsPreference;
import com.zenlabex.android.endd.univerge.st.imeru.prefernce.PreferenceBase;

public class SettingsActivity extends PreferenceBase {

    public SettingsActivity() {
        fragment = new PhsSettingsPreference(this);
    }


}
