/*
 * On a long press in the plan list, takes the DialPlanInfo at that position and shows a
 * PlanEditDialog set up from it, with a ProfileEditActionListener handling the chosen menu item.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.view.View;
import android.widget.AdapterView;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.PlanEditDialog;
import com.zenlabex.android.endd.univerge.st.imeru.helper.CommonUtil;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.DialPlanInfo;

class PlanItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final EditPlanActivity activity;

	PlanItemLongClickListener(EditPlanActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		activity.logger.c("onClick position " + position);
		final DialPlanInfo plan = activity.planList.get(position);
		if (plan != null) {
			activity.logger.e("The dialogue is made for a normal profile.");
			PlanEditDialog ped = new PlanEditDialog();
			// Plans with priority 1 show their label as stored; all others get a label that
			// CommonUtil localizes from the plan type.
			if (1 == plan.priority) {
				ped.setTitle(plan.label);
			} else {
				String lableTemp = CommonUtil.localizeDialPlan(plan.type, activity.getApplicationContext(), plan.label);
				ped.setTitle(lableTemp);
			}
			ped.setPreEdit(plan.priority == 0);
			// A plan counts as in use only when both its type and its priority match the
			// activity's current values. For example, type 3 with priority 1 matches only when
			// getUsePlanId2 returns 3 and getUsePlanType2 returns 1.
			ped.setInUse(plan.type == activity.getUsePlanId2()
					&& plan.priority == activity.getUsePlanType2());
			ped.setEditable(((1 == plan.order)));
			ped.setListener(new ProfileEditActionListener(this, plan));
			ped.show(activity.getSupportFragmentManager(), "profile_edit");
		}
		// Returning true consumes the long press even when the entry is null, so no ordinary item
		// click follows.
		return true;
	}
}
