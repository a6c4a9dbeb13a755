/*
 * Builds the profile selection list for the main screen and adds it as a dialog fragment. The
 * labels are stored in activity.sipTags, the same array handed to the dialog.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.support.v4.app.FragmentTransaction;

import com.zenlabex.android.endd.univerge.st.imeru.dialog.ListDialog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ProfileListInfo;

class ProfileListDialogTask implements Runnable {

  final ProfileListInfo[] profileInfos;

  final boolean showDialog;

  final MainActivity activity;

  ProfileListDialogTask(MainActivity activity, ProfileListInfo[] profileList, boolean dialog) {
    this.activity = activity;
    profileInfos = profileList;
    showDialog = dialog;

  }

  @Override
  public void run() {
    activity.profileSelectDialog = new ListDialog();
    // Counts the profiles that have a non-empty summary. When none has one, every profile is
    // listed; otherwise only those with a summary are listed.
    int length = 0;
    for (ProfileListInfo info : profileInfos) {
      if (info.summary != null && !info.summary.isEmpty()) {
        length++;
      }

    }
    if (length == 0) {
      activity.sipTags = new String[profileInfos.length];
      for (int i = 0; i < profileInfos.length; i++) {
        // Each entry reads "id:name". For example, id 3 and name "Office" give "3:Office".
        activity.sipTags[i] = "" + profileInfos[i].id + ":" + profileInfos[i].name;
      }
    } else {
      // For example, three profiles where only the second has a summary give a one-element array
      // holding that profile's id:name label.
      activity.sipTags = new String[length];
      int index = 0;
      for (ProfileListInfo info : profileInfos) {
        if (info.summary != null && !info.summary.isEmpty()) {
          activity.sipTags[index] = "" + info.id + ":" + info.name;
          index++;
        }
      }
    }
    activity.profileSelectDialog.setTitle(R.string.menu_select_profile);
    activity.profileSelectDialog.setItems(activity.sipTags);
    activity.profileSelectDialog.setItemListener(new SelectProfileItemListener(this));

    try {
      // commitAllowingStateLoss lets the fragment be added even after the activity's state has
      // been saved, where commit would throw. Any other exception is logged, and no dialog is
      // shown.
      FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
      ft.add(activity.profileSelectDialog, null);
      ft.commitAllowingStateLoss();
    } catch (Exception e) {
      activity.logger.error("Dialog exception", e);
    }
  }

}
