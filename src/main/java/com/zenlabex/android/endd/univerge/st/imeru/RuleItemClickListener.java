/*
 * Opens RuleActivity for the tapped rule. The clicked position indexes activity.ruleList, and the
 * rule's subType is sent as the rule id. The activity's profile id, plan id and plan type go with
 * it as extras.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.SettingsInfo;

class RuleItemClickListener implements AdapterView.OnItemClickListener {
    final EditRuleActivity activity;

    RuleItemClickListener(EditRuleActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
	        long id) {

		activity.logger.info("onClick position " + position);

		// position indexes ruleList directly, so the list must be in the same order as the rows
		// shown; an index past its end throws.
		SettingsInfo item = activity.ruleList.get(position);
		Intent intent = new Intent(activity.getApplicationContext(),
		        RuleActivity.class);
        intent.putExtra("EXTRA_PROFILE_ID", activity.profileId);
		intent.putExtra("EXTRA_RULE_ID", item.subType);
        intent.putExtra("EXTRA_PLAN_ID", activity.planId);
        intent.putExtra("EXTRA_PLAN_TYPE", activity.planType);
		activity.startActivity(intent);
	}

}
