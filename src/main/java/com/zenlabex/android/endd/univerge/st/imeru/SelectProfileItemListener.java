/*
 * Switches to the profile picked in the profile selection dialog, parsing its id from the matching
 * sipTags entry. When the owner's showDialog is set, changeProfileFlag is raised first.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;

class SelectProfileItemListener implements DialogInterface.OnClickListener {
    SelectProfileItemListener(ProfileListDialogTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.activity.logger.debug("onClick SelectProfileDialog item:" + which);
        if (owner.showDialog) {
            owner.activity.changeProfileFlag = true;
        }
        // Each entry must begin with the id and a colon: 12:Office yields 12, while an entry
        // without a colon makes substring throw.
        int profileId = Integer.parseInt(owner.activity.sipTags[which].substring(0,
                owner.activity.sipTags[which].indexOf(":")));
        owner.activity.changeProfile(profileId);
        dialog.dismiss();
    }

    final ProfileListDialogTask owner;
}
