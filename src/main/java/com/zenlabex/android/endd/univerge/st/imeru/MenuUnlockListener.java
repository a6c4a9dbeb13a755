/*
 * On menu click, saves the unlock-for-transfer flag, returns RESULT_OK with an "unlock" extra set
 * to true and finishes the phone book activity. Returning false leaves the click unconsumed, so
 * later item handling still runs.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

import com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore;

class MenuUnlockListener implements MenuItem.OnMenuItemClickListener {
	
	final ImPhoneBookActivity activity;
	
	MenuUnlockListener(ImPhoneBookActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem arg0) {
		SettingsStore.setUnlockForTransfer(activity.getApplicationContext(), true);
		Intent intent = new Intent();
		intent.putExtra("unlock", true);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
		return false;
	}
}
