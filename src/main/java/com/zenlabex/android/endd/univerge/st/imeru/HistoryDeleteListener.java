/*
 * Positive button of the single-history delete dialog: it passes the entry's id to the activity
 * and updates the list only when that call returns true.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.ScanResult2;

/**
 * 発着信履歴削除確認ダイアログのボタン
 */
class HistoryDeleteListener implements DialogInterface.OnClickListener {
    final HistoryItemLongClick owner;
    final ScanResult2 info;

    HistoryDeleteListener(HistoryItemLongClick owner, ScanResult2 info) {
        super();
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        HistoryDetailActivity.LOG.info("onClick yes");

        // info.id is a String; a non-numeric id makes parseInt throw before isAllowed is reached.
        boolean ok = owner.activity.isAllowed(Integer.parseInt(info.id));

        if (ok) {
            owner.activity.historyList.remove(info);
            owner.activity.historyAdapter.notifyDataSetInvalidated();
            // The entry is removed before finishIfEmpty runs, so the emptiness check sees the
            // shortened list.
            owner.activity.setReloadResult2();
            owner.activity.finishIfEmpty();
        }
    }
}
