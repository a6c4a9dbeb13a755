/*
 * Confirms a plan deletion. It reaches EditPlanActivity through the ProfileEditActionListener and
 * PlanItemLongClickListener chain, asks removePlan2 to delete the plan with the stored profile's
 * type, and reports the outcome in a long toast.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;
import android.widget.Toast;

class RemovePlanClickListener implements DialogInterface.OnClickListener {
    final ProfileEditActionListener outer;

    RemovePlanClickListener(ProfileEditActionListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.outer.outer.activity.logger.e("onClick ok");
        final int type = this.outer.profile.type;
        // Earlier toasts are cancelled before the new one is made; the new toast is kept in
        // activity.toast.
        this.outer.outer.activity.cancelToasts();
        boolean isRemovePlan = this.outer.outer.activity.removePlan2(type);
        if (isRemovePlan) {
            this.outer.outer.activity.toast = Toast.makeText(this.outer.outer.activity.getApplicationContext(),
                    R.string.toast_remove_plan, Toast.LENGTH_LONG);
            this.outer.outer.activity.toast.show();
            // The list is reloaded only after a successful removal; a failed removal leaves the
            // displayed list as it was.
            this.outer.outer.activity.loadPlanList2();
        } else {
            this.outer.outer.activity.toast = Toast.makeText(this.outer.outer.activity.getApplicationContext(),
                    R.string.toast_remove_plan_error, Toast.LENGTH_LONG);
            this.outer.outer.activity.toast.show();
        }
    }
}
