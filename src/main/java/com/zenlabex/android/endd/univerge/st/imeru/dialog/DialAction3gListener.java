/*
 * Handles a click in the loading dialog by placing an ordinary phone call to the owner's number
 * through the system call intent. It first sets the clear-dial-number setting and then starts
 * ACTION_CALL. A missing permission or a missing handler is reported with a short toast, and the
 * owner dialog is dismissed either way.
 */
package com.zenlabex.android.endd.univerge.st.imeru.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore;

/**
 * Calls 3g call.
 * 
 * 
 */
class DialAction3gListener implements View.OnClickListener {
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
	DialAction3gListener(LoadingDialogFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		LoadingDialogFragment.log.trace("onClick DialActionDialog Call3g");
		// The flag is stored before the intent is started, so it stays set even when the call then
		// fails.
		SettingsStore.setClearDialNumber(owner.getActivity()
				.getApplicationContext(), true);
		// The number is appended to a tel: URI as it stands; for example, 0312345678 gives
		// tel:0312345678.
		Uri callString = Uri.parse("tel:" + owner.mNumber);
		Intent i = new Intent(Intent.ACTION_CALL, callString);
		try {
			owner.startActivity(i);
		} catch (SecurityException e) {
			// Not allowed permissions to start 3g call.
			Toast.makeText(owner.getActivity(),
					R.string.dial_action_cannot_call_for_security,
					Toast.LENGTH_SHORT).show();
		} catch (ActivityNotFoundException ane) {
			// No activity found to handle the call.
			Toast.makeText(owner.getActivity(),
					R.string.dial_action_cannot_call_for_not_found,
					Toast.LENGTH_SHORT).show();
		}
		// Runs after both catch blocks, so the dialog closes on success and on either caught
		// failure.
		owner.dismiss();
	}
}
