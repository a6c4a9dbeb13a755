/*
 * Closes the dialog when its button is pressed, with no other effect;
 * BluetoothDeviceDialogRunnable attaches it as the device list's cancel button.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;

/**
 * スキャンダイアログ ボタンリスナ
 */
class DismissClickListener implements DialogInterface.OnClickListener {
	final BluetoothDeviceDialogRunnable owner;

	DismissClickListener(BluetoothDeviceDialogRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
