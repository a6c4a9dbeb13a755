/*
 * Maps the item picked in PlanEditDialog to an action on one plan and opens the matching follow-up
 * dialog: rename, copy or delete. The first switch turns the dialog position into an item type.
 * The second switch shows the dialog for that type. Each follow-up dialog's result goes to a
 * listener that keeps a reference back to this object and its profile.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;
import android.text.InputFilter;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.AddPlanDialog;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.OkDialog;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.PlanEditDialog;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.YesNoDialog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.DialPlanInfo;

class ProfileEditActionListener implements PlanEditDialog.ItemSelectListener {
	final PlanItemLongClickListener outer;
	final DialPlanInfo profile;

	ProfileEditActionListener(PlanItemLongClickListener outer, final DialPlanInfo profile) {
		this.outer = outer;
		this.profile = profile;
	}

	@Override
	public void onItemSelected(DialogInterface dialog, int position) {
		// -1 remains for any position other than 0, 1 or 2, and the second switch has no case for
		// it, so no dialog is shown.
		int itemType = -1;
		// Position 0 means rename only when the plan's priority and order are both non-zero;
		// otherwise it becomes copy. For example, a priority-0 plan that picks position 0 gets the
		// copy prompt.
		switch (position) {
		case 0:
			if (profile.priority != 0 && profile.order != 0) {
				itemType = 0;
			} else {
				itemType = 1;
			}
			break;
		case 1:
			itemType = 1;// copy
			break;
		case 2:
			itemType = 2;
			break;
		default:
			break;
		}

		switch (itemType) {
		case 0:
			// Only priority-1 plans can be renamed; any other plan that reaches here gets an error
			// message instead.
			if (1 == profile.priority) {
				AddPlanDialog apd = new AddPlanDialog();
				apd.setTitleId(R.string.editname_profile);
				apd.setText(profile.label);
				// Limits names to 64 characters as they are typed.
				apd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(64) });
				apd.setListener(new ProfileNameResultListener(this));
				apd.show(outer.activity.getSupportFragmentManager(), "add_plan");
			} else {
				OkDialog errDialog = new OkDialog();
				errDialog.setMessageId(R.string.cannot_change_plan_name);
				errDialog.show(outer.activity.getSupportFragmentManager(), "cannot_change_plan_name");
			}
			break;
		case 1:
			YesNoDialog cdialog = new YesNoDialog();
			cdialog.setTitleId(R.string.copy_profile);
			cdialog.setMessageId(R.string.message_copy_plan);
			cdialog.setPositiveListener(new CopyProfileClickListener(this));
			cdialog.show(outer.activity.getSupportFragmentManager(), "copy_plan");
			break;
		case 2:
			YesNoDialog ddialog = new YesNoDialog();
			ddialog.setTitleId(R.string.delete_plan);
			ddialog.setMessageId(R.string.message_delete_plan);
			ddialog.setPositiveListener(new RemovePlanClickListener(this));
			ddialog.show(outer.activity.getSupportFragmentManager(), "delete_plan");
			break;
		}
	}
}
