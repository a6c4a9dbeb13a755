/*
 * Takes the new name from the rename dialog and asks the profile list activity to rename the
 * selected profile. The list is refreshed only when renameProfile returns true, so a failed rename
 * leaves it untouched.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import com.zenlabex.android.endd.univerge.st.imeru.dialog.InputDialogFragment.InputListener;

class ProfileRenameListener implements InputListener {
    ProfileRenameListener(ProfileEditClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onNameEntered(String name) {
        owner.owner.activity.logger.info("onClick ok");
        int profileId = owner.info.id;
        if (owner.owner.activity.renameProfile(profileId, name)) {
            owner.owner.activity.refreshProfileList();
        }
    }

    final ProfileEditClickListener owner;
}
