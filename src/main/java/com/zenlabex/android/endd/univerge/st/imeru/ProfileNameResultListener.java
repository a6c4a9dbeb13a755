/*
 * Takes the new name from the rename dialog and renames the plan identified by the selected
 * entry's type. The plan list is reloaded only when the rename succeeds.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import com.zenlabex.android.endd.univerge.st.imeru.dialog.AddPlanDialog;

class ProfileNameResultListener implements AddPlanDialog.PlanNameListener {

  final ProfileEditActionListener state;

  ProfileNameResultListener(ProfileEditActionListener parent) {
    state = parent;
  }

  @Override
  public void onNameEntered(String name) {
    state.outer.activity.logger.debug("onClick ok");

    int id = state.profile.type;
    if (state.outer.activity.renamePlan2(id, name)) {
      state.outer.activity.loadPlanList2();
    }
  }

}
