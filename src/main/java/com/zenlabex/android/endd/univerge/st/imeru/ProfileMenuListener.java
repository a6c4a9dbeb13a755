/*
 * Acts on the item picked from a RuleEditDialog opened for one SettingsInfo row, showing a
 * follow-up dialog on the activity reached through the outer RuleLongClickListener. Item 0 opens a
 * rename dialog prefilled with the current name, item 1 a yes/no copy confirmation and item 2 a
 * yes/no delete confirmation. Any other index does nothing. Each follow-up listener is given this
 * object, which is how it reaches profile and the activity.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;
import android.text.InputFilter;

import com.zenlabex.android.endd.univerge.st.imeru.dialog.AddRuleDialog;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.RuleEditDialog;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.YesNoDialog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.SettingsInfo;

/**
 * Handles the menu opened by RuleLongClickListener. profile is the SettingsInfo of the
 * long-pressed row.
 */
class ProfileMenuListener implements RuleEditDialog.RuleItemListener {
    final RuleLongClickListener outer;
    final SettingsInfo profile;

    ProfileMenuListener(RuleLongClickListener outer, SettingsInfo profile) {
        this.outer = outer;
        this.profile = profile;
    }

    /**
     * メニュー決定 ・選択した項目に応じてアクションを実行する。
     */
    @Override
    public void onItemSelected(DialogInterface paramDialogInterface,
                             int which) {
        this.outer.activity.logger.trace("onItemSelect [" + which + "]");
        switch (which) {
            case 0: // 編集
            {
                AddRuleDialog d = new AddRuleDialog();
                d.setTitleId(R.string.editname_profile);
                d.setText(this.profile.name);
                InputFilter[] filterArray = new InputFilter[1];
                // One LengthFilter caps the entered name at 64 characters.
                filterArray[0] = new InputFilter.LengthFilter(64);
                d.setFilters(filterArray);
                d.setListener(new RuleRenameListener(this));
                d.show(this.outer.activity.getSupportFragmentManager(), "add_rule");
                break;
            }

            case 1: // 複製
            {
                final YesNoDialog d = new YesNoDialog();
                d.setTitleId(R.string.copy_profile);
                d.setMessageId(R.string.message_copy_rule);
                // Copying is left to the positive listener; no negative listener is set, so this
                // class acts on no other answer.
                d.setPositiveListener(new CopyProfileConfirmListener(this));
                d.show(this.outer.activity.getSupportFragmentManager(), "copy_rule");
                break;
            }

            case 2: // 削除
            {
                final YesNoDialog d = new YesNoDialog();
                d.setTitleId(R.string.delete_rule);
                d.setMessageId(R.string.message_delete_rule);
                // The delete dialog uses the rule strings; the removal itself belongs to
                // RemoveRuleConfirmListener.
                d.setPositiveListener(new RemoveRuleConfirmListener(this));
                d.show(this.outer.activity.getSupportFragmentManager(), "delete_rule");
                break;
            }
        }
    }
}
