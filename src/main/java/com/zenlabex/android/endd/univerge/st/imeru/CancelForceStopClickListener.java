/*
 * Handles a button on the rescan dialog: when the owner's mode is 2 it asks the controller to
 * rescan with false, then dismisses the dialog in every case.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;
import android.os.RemoteException;

/**
 * 接続強制解除リスナ
 */
class CancelForceStopClickListener implements DialogInterface.OnClickListener{
	final BluetoothReScanRunnable owner;

	CancelForceStopClickListener(BluetoothReScanRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(2 == owner.mode){
			try {
				owner.activity.controller.reScanBluetoothDevice(false);
			} catch (RemoteException e) {
			}
		}
		dialog.dismiss();
	}
}
