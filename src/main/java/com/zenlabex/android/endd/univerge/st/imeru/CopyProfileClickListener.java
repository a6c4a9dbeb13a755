/*
 * Confirms a copy request and starts a MakePlanTask that creates the copy with the selected
 * entry's type and priority.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;

import com.zenlabex.android.endd.univerge.st.imeru.helper.CommonUtil;

class CopyProfileClickListener implements DialogInterface.OnClickListener {

  final ProfileEditActionListener state;

  CopyProfileClickListener(ProfileEditActionListener parent) {
    state = parent;
  }

  @Override
  @SuppressWarnings("synthetic-access")
  public void onClick(DialogInterface dialog, int which) {
    state.outer.activity.logger.info("onClick ok");

    int id = state.profile.type;
    int priority = state.profile.priority;
    String title = null;
    // Priority 1 keeps the label as it is. Any other priority first passes the label and type
    // through localizeDialPlan. Either way the copy suffix is appended, so a label L becomes L
    // followed by that suffix.
    if (1 == priority) {
      title = state.profile.label
          + state.outer.activity.getString(R.string.copy_profile_pref);
    } else {
      title = CommonUtil.localizeDialPlan(state.profile.type, state.outer.activity
          .getApplicationContext(), state.profile.label)
          + state.outer.activity.getString(R.string.copy_profile_pref);
    }
    EditPlanActivity.MakePlanTask task = state.outer.activity.new MakePlanTask(id,
        title, priority);
    task.execute();
  }
}
