/*
 * Long-press handler for history rows. It takes the ScanResult2 at the pressed position and shows
 * a yes/no dialog whose positive button, a HistoryDeleteListener, acts on that entry.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.view.View;
import android.widget.AdapterView;

import com.zenlabex.android.endd.univerge.st.imeru.dialog.YesNoDialog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ScanResult2;

class HistoryItemLongClick implements AdapterView.OnItemLongClickListener {
    final HistoryDetailActivity activity;

    HistoryItemLongClick(HistoryDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        HistoryDetailActivity.LOG.info("onItemLongClick " + position);

        //リストから選択ログを取得
        ScanResult2 info = (ScanResult2) activity.historyList.get(position);
        //ダイアログ表示
        YesNoDialog dialog = new YesNoDialog();
        dialog.setTitleId(R.string.confitm_delete_history_title);
        dialog.setMessageId(R.string.confitm_delete_history);
        dialog.setPositiveListener(new HistoryDeleteListener(this, info));
        // The dialog is shown through the activity's support fragment manager under the tag
        // "once".
        dialog.show(activity.getSupportFragmentManager(), "once");


        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
}
