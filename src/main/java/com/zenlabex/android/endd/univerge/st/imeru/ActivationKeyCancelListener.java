/*
 * Handles the negative button of the activation key dialog by marking the splash activity as
 * exiting and asking the main service to uninitialize. A remote failure goes to the activity's
 * remote error handling and is logged.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;
import android.os.RemoteException;

/**
 * キャンセルリスナ
 */
class ActivationKeyCancelListener implements DialogInterface.OnClickListener {
    final ActivationKeyHandler dialogHandler;

    ActivationKeyCancelListener(ActivationKeyHandler parent) {
        dialogHandler = parent;
    }

    /**
     * クリック
     * @param dialog ダイアログインスタンス
     * @param which クリックボタンID
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialogHandler.activity.log.debug("onClick ActivationKeyDialog Cancel");
        // The exit flag is set before the remote call, so it stays set even if uninitialize
        // throws.
        dialogHandler.activity.exitRequested = true;
        try {
            dialogHandler.activity.mainService.uninitialize();
        } catch (RemoteException e) {
            // エラーハンドリング
            dialogHandler.activity.handleRemoteError();
            dialogHandler.activity.log.error(e.toString());
        }
    }
}
