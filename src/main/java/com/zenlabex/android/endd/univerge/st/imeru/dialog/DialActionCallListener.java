/*
 * Handles a click in the loading dialog by opening CallActivity with the owner's number instead of
 * making a system call. It sets the clear-dial-number setting, passes ACTION 0 and NUMBER as
 * extras, starts the activity and then dismisses the owner dialog.
 */
package com.zenlabex.android.endd.univerge.st.imeru.dialog;

import android.content.Intent;
import android.view.View;

import com.zenlabex.android.endd.univerge.st.imeru.CallActivity;
import com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore;

/**
 * Calls iMeRu call.
 * 
 */
class DialActionCallListener implements View.OnClickListener {
	/**
	 * Owner.
	 */
	final LoadingDialogFragment owner;

	/**
	 * Constructor.
	 * 
	 * @param owner
	 *            Owner
	 */
	DialActionCallListener(LoadingDialogFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		LoadingDialogFragment.log.trace("onClick DialActionDialog CallImeru");
		SettingsStore.setClearDialNumber(owner.getActivity()
				.getApplicationContext(), true);
		Intent i = new Intent(owner.getActivity(), CallActivity.class);
		i.putExtra("ACTION", 0);
		i.putExtra("NUMBER", owner.mNumber);
		owner.startActivity(i);
		owner.dismiss();
	}
}
