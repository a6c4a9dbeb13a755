/*
 * Negative-button listener for ConfirmDialogRunnable. It keeps the request but does nothing on
 * click, so the dialog simply closes.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
	final ConfirmDialogRunnable request;
	
	DismissListener(ConfirmDialogRunnable request) {
		this.request = request;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 処理なし
	}

}
