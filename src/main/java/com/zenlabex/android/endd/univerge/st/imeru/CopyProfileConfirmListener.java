package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;

class CopyProfileConfirmListener implements DialogInterface.OnClickListener {
    final ProfileMenuListener owner;

    CopyProfileConfirmListener(ProfileMenuListener aOwner) {
        this.owner = aOwner;
    }

    // 複製確認ダイアログ確認ボタンタップ
    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.outer.activity.logger.info("onClick ok");
        // The copy's name is the source name with the copy_profile_pref string appended. The copy
        // runs as a MakeRuleTask.
        String copiedProfileName = owner.profile.name + owner.outer.activity.getString(R.string.copy_profile_pref);
        owner.outer.activity.new MakeRuleTask(owner.profile.subType, copiedProfileName).execute();
    }
}
