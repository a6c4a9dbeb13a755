package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;

class DeleteHistoryConfirmListener implements DialogInterface.OnClickListener {
    final ConfirmDialogTask owner;

    DeleteHistoryConfirmListener(ConfirmDialogTask aOwner) {
        this.owner = aOwner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A history entry in state 1 goes to the retry dialog instead of being deleted. Every
        // other state deletes the entry at index.
        if (owner.history.state == 1) {
            owner.activity.showRetryDialog(owner.history.id, owner.index);

        } else {
            //履歴削除
            owner.activity.deleteHistoryItem(owner.history.id, owner.index);
        }
    }
}
