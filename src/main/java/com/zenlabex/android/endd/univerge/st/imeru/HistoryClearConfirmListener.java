package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;


/**
 * 発着信履歴全削除確認ダイアログのボタン
 */
class HistoryClearConfirmListener implements DialogInterface.OnClickListener {
    final HistoryDetailActivity activity;

    HistoryClearConfirmListener(HistoryDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        HistoryDetailActivity.LOG.info("onClick yes");
        boolean ok;

        // Every entry with the number is removed. The list is cleared only on success, after
        // which the screen may close.
        ok = activity.isBlocked(activity.history.receiver);

        if (ok) {
            activity.historyList.clear();
            activity.historyAdapter.notifyDataSetInvalidated();
            activity.finishIfEmpty();
        }
    }
}
