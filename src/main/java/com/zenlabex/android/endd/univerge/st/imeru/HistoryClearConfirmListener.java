package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;

import com.zenlabex.android.endd.univerge.st.imeru.helper.StringUtils;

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

        // With a history key, every entry under that key is removed. Otherwise removeLog is called
        // with the number. The list is cleared only on success, after which the screen may close.
        if (StringUtils.isNotEmpty(activity.history.historyKey)) {
            ok = activity.removeAllLog(activity.history.historyKey);
        } else {
            ok = activity.removeLog(activity.history.number);
        }

        if (ok) {
            activity.historyList.clear();
            activity.historyAdapter.notifyDataSetInvalidated();
            activity.finishIfEmpty();
        }
    }
}
