/*
 * Listener for AlertDialogRunnable's single button. The click handler is empty, so pressing the
 * button only lets the dialog close.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
	final AlertDialogRunnable dialog;
	
	EmptyClickListener(AlertDialogRunnable dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 処理なし
	}

}
