/*
 * Handles the transfer-cancelled dialog's button: returns RESULT_OK with "isDropCall" set to true
 * and finishes the transfer activity, which it reaches through the callback.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class TransferDropClickListener implements DialogInterface.OnClickListener{

	final TransferCallback callback;
	
	TransferDropClickListener(TransferCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.putExtra("isDropCall", true);
		callback.activity.setResult(Activity.RESULT_OK, intent);
		callback.activity.finish();
	}
}
