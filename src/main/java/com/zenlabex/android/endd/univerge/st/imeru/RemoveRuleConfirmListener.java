/*
 * Confirms removal of a rule from the profile menu. It removes the rule identified by the
 * profile's subType through the activity, then shows a success or failure toast.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;
import android.widget.Toast;

class RemoveRuleConfirmListener implements DialogInterface.OnClickListener {
    final ProfileMenuListener owner;

    RemoveRuleConfirmListener(ProfileMenuListener aOwner) {
        this.owner = aOwner;
    }

    // 削除ダイアログボタンタップ
    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.outer.activity.logger.info("onClick ok");

        // Pending toasts are cancelled first so the result is not queued behind them. The new
        // toast is stored in activity.toast.
        owner.outer.activity.cancelToasts();
        if (owner.outer.activity.removeRule2(owner.profile.subType)) {
            owner.outer.activity.toast =
                    Toast.makeText(owner.outer.activity.getApplicationContext(),
                            R.string.toast_remove_rule, Toast.LENGTH_LONG);
            owner.outer.activity.toast.show();
            // The list is reloaded only after a successful removal, so a failure leaves the
            // displayed list unchanged.
            owner.outer.activity.loadRuleList2();
        } else {
            //削除失敗
            owner.outer.activity.toast =
                    Toast.makeText(owner.outer.activity.getApplicationContext(),
                            R.string.toast_remove_rule_error, Toast.LENGTH_LONG);
            owner.outer.activity.toast.show();
        }
    }
}
