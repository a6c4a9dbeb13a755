/*
 * Click listener for history detail rows that only logs the tapped position and otherwise does
 * nothing.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.view.View;
import android.widget.AdapterView;

class HistoryDetailItemClick implements AdapterView.OnItemClickListener {
    final HistoryDetailActivity activity;

    HistoryDetailItemClick(HistoryDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position,
                            long id) {
        HistoryDetailActivity.LOG.info("onItemClick " + position);
        // 何もしない。クリックをとる
    }
}
