/*
 * Opens the rule editor for the tapped dial plan. It passes the current profile id, plus the
 * plan's type and priority, as extras.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.DialPlanInfo;

class PlanItemClickListener implements AdapterView.OnItemClickListener {

  final EditPlanActivity activity;

  PlanItemClickListener(EditPlanActivity parent) {
    activity = parent;
  }

  @Override
  @SuppressWarnings("synthetic-access")
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    activity.logger.debug("onClick position " + position);

    // position indexes planList directly, so the list must stay in the same order as the rows on
    // screen.
    DialPlanInfo plan = activity.planList.get(position);

    Intent intent = new Intent(activity.getApplicationContext(), EditRuleActivity.class);
    intent.putExtra("EXTRA_PROFILE_ID", activity.profileId);
    // The plan's type travels as EXTRA_PLAN_ID, and its priority as EXTRA_PLAN_TYPE.
    intent.putExtra("EXTRA_PLAN_ID", plan.type);
    intent.putExtra("EXTRA_PLAN_TYPE", plan.priority);
    activity.startActivity(intent);
  }
}
