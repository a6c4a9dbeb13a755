/*
 * Receives the name typed into the add-profile input dialog and starts an AddProfileTask with
 * first argument 0 and that name.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import com.zenlabex.android.endd.univerge.st.imeru.dialog.InputDialogFragment;

class EditNameResultListener implements InputDialogFragment.InputListener {
  final ProfileListActivity activity;

  EditNameResultListener(ProfileListActivity parent) {
    activity = parent;
  }

  @Override
  public void onNameEntered(String name) {
    activity.logger.debug("onClick ok");
    (activity.new AddProfileTask(0, name)).execute();
  }

}
