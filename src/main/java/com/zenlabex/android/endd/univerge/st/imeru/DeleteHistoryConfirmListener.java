package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;

class DeleteHistoryConfirmListener implements DialogInterface.OnClickListener {
    final ConfirmDialogTask owner;

    DeleteHistoryConfirmListener(ConfirmDialogTask aOwner) {
        this.owner = aOwner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A protected entry (flags 1) goes to the protect-check dialog instead of being
        // deleted. Any other entry is deleted at index.
        if (owner.history.flags == 1) {
            owner.activity.showRetryDialog(owner.history.kind, owner.index);

        } else {
            //履歴削除
            owner.activity.deleteHistoryItem(owner.history.kind, owner.index);
        }
    }
}
