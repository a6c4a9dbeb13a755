/*
 * OK-button handler for the dialog built by CallFatalDialogRunnable. It logs the state name of the
 * owner's callInfo.callStatus, read at click time rather than when the dialog was built.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;
import android.content.Intent;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.CallStateNames;

class TransferClickListener implements DialogInterface.OnClickListener {
	final CallFatalDialogRunnable owner;

	TransferClickListener(CallFatalDialogRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.activity.logger.trace("onClick CallStates[" + CallStateNames.stateName(owner.callInfo.callStatus) + "]");
		// Only callStatus 12 opens the transfer screen; every other state just lets the dialog
		// close.
		switch(owner.callInfo.callStatus){
		case 12:
			Intent intent = new Intent(owner.activity.getApplicationContext(), TransferActivity.class);
			// CLEAR_TOP with SINGLE_TOP reuses a running TransferActivity and removes activities
			// above it instead of stacking a new copy.
			intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP |
					Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("transceiver", owner.activity.isCallAllowed(owner.callInfo.profileId));
			intent.putExtra("transfer", true);
			// The result comes back to CallActivity with request code 1.
			owner.activity.startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}
}
