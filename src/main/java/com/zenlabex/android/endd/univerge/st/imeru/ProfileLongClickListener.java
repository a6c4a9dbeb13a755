/*
 * Handles a long press on a row of the profile list by opening a ProfileEditDialog for that
 * profile. The dialog marks the profile as in use when its id equals the activity's current
 * profile id. Rows whose summary is non-empty are logged as KP profiles and get no dialog.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.view.View;
import android.widget.AdapterView;

import com.zenlabex.android.endd.univerge.st.imeru.dialog.ProfileEditDialog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ProfileListInfo;

class ProfileLongClickListener implements AdapterView.OnItemLongClickListener {

  final ProfileListActivity activity;

  ProfileLongClickListener(ProfileListActivity parent) {
    activity = parent;
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    activity.logger.debug("onClick position " + position);

    // get throws for a position outside profileList; a null entry skips both branches and just
    // returns true.
    ProfileListInfo info = activity.profileList.get(position);
    if (info != null) {
      if (info.summary != null && !info.summary.isEmpty()) {
        activity.logger.info("Nothing is done for a KPprofile.");
        return true;
      }
    }
    if(info != null){
    	activity.logger.info("The dialogue is made for a normal profile.");
	    ProfileEditDialog d = new ProfileEditDialog();
	    d.setTitle(info.name);
	    d.setInUse(info.id == activity.getUseProfileId());
	    d.setListener(new ProfileEditClickListener(this, info));
	    d.show(activity.getSupportFragmentManager(), "profile_edit");
    }

    return true;
  }

}
