/*
 * Receives the name typed into AddRuleDialog when a rule is renamed from the profile menu. It
 * renames the rule identified by the profile's subType and reloads the rule list only when
 * renameRule2 reports success. A failed rename gives the user no message.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import com.zenlabex.android.endd.univerge.st.imeru.dialog.AddRuleDialog;

class RuleRenameListener implements AddRuleDialog.InputCallback {
    final ProfileMenuListener owner;

    RuleRenameListener(ProfileMenuListener aOwner) {
        this.owner = aOwner;
    }

    @Override
    public void onNameEntered(String newRuleName) {
        owner.outer.activity.logger.info("onClick ok");
        //新しい名前を設定する
        if (owner.outer.activity.renameRule2(owner.profile.subType, newRuleName)) {
            //データ読み込み
            owner.outer.activity.loadRuleList2();
        }
    }
}
