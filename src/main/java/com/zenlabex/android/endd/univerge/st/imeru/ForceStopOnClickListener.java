/*
 * Handles a button on the rescan dialog by asking the controller to rescan with true, whatever the
 * owner's mode, then dismisses the dialog even if the remote call throws.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;
import android.os.RemoteException;

/**
 * 接続強制解除リスナ FORCE_STOP
 */
class ForceStopOnClickListener implements DialogInterface.OnClickListener{
	final BluetoothReScanRunnable owner;

	ForceStopOnClickListener(BluetoothReScanRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		try {
			owner.activity.controller.reScanBluetoothDevice(true);
		} catch (RemoteException e) {
		}
		dialog.dismiss();

	}
}
