/*
 * Appends one history entry to the detail screen's adapter and notifies it, so the list redraws
 * with the new row. Because it touches an adapter, it must run on the UI thread.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.ImHistory;

class HistoryAddTask implements Runnable {

    final ImDetailActivity detailActivity;
    final ImHistory history;

    HistoryAddTask(ImDetailActivity activity, ImHistory history) {
        this.detailActivity = activity;
        this.history = history;
    }

    @Override
    public void run() {

        detailActivity.historyAdapter.add(history);
        detailActivity.historyAdapter.notifyDataSetChanged();
    }
}
