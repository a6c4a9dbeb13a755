/*
 * Preference screen that puts a DialPlanRuleFragment, built with this activity, into the fragment
 * field of PreferenceBase.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import com.zenlabex.android.endd.univerge.st.imeru.prefernce.DialPlanRuleFragment;
import com.zenlabex.android.endd.univerge.st.imeru.prefernce.PreferenceBase;

public class RuleActivity extends PreferenceBase {

    public RuleActivity() {
        fragment = new DialPlanRuleFragment(this);
    }

}
