/*
 * Menu action that stores the transfer unlock flag, returns RESULT_OK with an "unlock" extra,
 * unregisters the activity's callback and closes the screen.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

import com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore;

class TransferMenuItemClick implements MenuItem.OnMenuItemClickListener {
    final TransferActivity activity;

    TransferMenuItemClick(TransferActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        SettingsStore.setUnlockForTransfer(activity.getApplicationContext(),
                true);
        Intent re = new Intent();
        re.putExtra("unlock", true); // 自分が再ロック指示をしたことを記録しておく
        activity.setResult(Activity.RESULT_OK, re);
        activity.unregisterCallback();
        activity.finish();
        // Returning false means this listener does not consume the click.
        return false;
    }
}
