/*
 * OK handler for the copy-profile dialog. It reaches the profile list activity through two owner
 * links and starts an AddProfileTask with the source profile's id and its name with the
 * copy_profile_pref string appended.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;

class CopyProfileOkListener implements DialogInterface.OnClickListener {
    CopyProfileOkListener(ProfileEditClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.owner.activity.logger.info("onClick ok");
        int profileId = owner.info.id;
        String profileName = owner.info.name + owner.owner.activity.getString(R.string.copy_profile_pref);
        owner.owner.activity.new AddProfileTask(profileId, profileName).execute();
    }

    final ProfileEditClickListener owner;
}
