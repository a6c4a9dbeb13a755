/*
 * Positive button of the delete-profile confirmation. It removes the selected profile by id
 * through the activity and reports the outcome in a long toast.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;
import android.widget.Toast;

class DeleteProfileClickListener implements DialogInterface.OnClickListener {

  final ProfileEditClickListener owner;

  DeleteProfileClickListener(ProfileEditClickListener parent) {
    owner = parent;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    owner.owner.activity.logger.debug("onClick ok");
    int id = owner.info.id;
    // The list is refreshed only on success, so a failed removal leaves the shown list as it was.
    if (owner.owner.activity.removeProfile(id)) {
      Toast.makeText(owner.owner.activity.getApplicationContext(), R.string.toast_remove_profile,
          Toast.LENGTH_LONG).show();
      owner.owner.activity.refreshProfileList();
    } else {
      Toast.makeText(owner.owner.activity.getApplicationContext(), R.string.toast_remove_profile_error,
          Toast.LENGTH_LONG).show();
    }

  }
}
