/*
 * Handles a long press on EditRuleActivity's rule list. Unless planType is 0, it opens a
 * RuleEditDialog titled with the pressed entry's name, and ProfileMenuListener is given this
 * listener together with that entry.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.view.View;
import android.widget.AdapterView;

import com.zenlabex.android.endd.univerge.st.imeru.dialog.RuleEditDialog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.SettingsInfo;

class RuleLongClickListener implements AdapterView.OnItemLongClickListener {
    final EditRuleActivity activity;

    RuleLongClickListener(EditRuleActivity activity) {
        this.activity = activity;
    }

    /**
     * プロファイルのlongClick時の処理
     *
     * @param parent   ルール表示画面
     * @param view     未使用
     * @param position 対象となったListのポジション
     * @param id       未使用
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        this.activity.logger.info("onClick position " + position);

        // planType 0 blocks the edit menu. Returning true still consumes the long press, so no
        // item click follows it.
        if (this.activity.planType == 0) {
            this.activity.logger.trace("return because, Pre-set");
            return true;
        }

        // 取得したデータ
        SettingsInfo profileData = (SettingsInfo) this.activity.ruleList.get(position);

        if (profileData != null) {
            this.activity.logger.trace("The dialogue is made for a normal profile.");

            // Dialogインスタンスの作成
            RuleEditDialog editDialog = new RuleEditDialog();
            editDialog.setTitle(profileData.name);
            // The entry object itself is passed, not its position, so the listener works on the
            // data as it was at press time.
            editDialog.setListener(new ProfileMenuListener(this, profileData));

            // 編集ダイアログを表示
            editDialog.show(this.activity.getSupportFragmentManager(), "profile_edit");
        }
        return true;
    }
}
