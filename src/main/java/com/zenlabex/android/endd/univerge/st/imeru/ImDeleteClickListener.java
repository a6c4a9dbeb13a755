/*
 * A dialog button handler that deletes one IM history item. It reads the profile in use, calls
 * setImHistoryProtect with the owner's protect mode and 0, then removes the item from the history.
 * A null controller is logged instead, and a RemoteException is logged and ends the handler.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;
import android.os.RemoteException;

class ImDeleteClickListener implements DialogInterface.OnClickListener {
    final ResendDialogRunnable owner;

    ImDeleteClickListener(ResendDialogRunnable owner) {
        this.owner = owner;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
		    if (null != owner.activity.mainController) {

		        final int sessionId = owner.activity.mainController.getUseProfileInfo();
		        // The controller call runs first; if it throws, deleteHistoryItem is skipped and
		        // the item stays in the list.
		        owner.activity.mainController.setImHistoryProtect(sessionId, owner.protectMode, 0);
		        owner.activity.deleteHistoryItem(owner.protectMode, owner.protectIndex);

		    } else {

		        owner.activity.logger.error("AlertDialog.onClick: mMainController is NULL");
		    }
		} catch (RemoteException e) {
		    owner.activity.logger.error(e.toString());
		}
	}

}
