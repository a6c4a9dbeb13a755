/*
 * Preference screen that, at construction, assigns a ProfilePreferenceController bound to this
 * activity to the inherited fragment field.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import com.zenlabex.android.endd.univerge.st.imeru.prefernce.PreferenceBase;
import com.zenlabex.android.endd.univerge.st.imeru.prefernce.ProfilePreferenceController;

public class ProfileActivity extends PreferenceBase {
	public ProfileActivity()
	{
		fragment = new ProfilePreferenceController(this);
	}
}
