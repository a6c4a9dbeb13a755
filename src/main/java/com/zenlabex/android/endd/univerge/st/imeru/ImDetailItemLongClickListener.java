/*
 * Opens the item menu for the long-pressed position in the talk view and logs any exception it
 * throws.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.view.View;
import android.widget.AdapterView;

/*
 * IMトークビューのリスナ
 */
class ImDetailItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ImDetailActivity activity;

    ImDetailItemLongClickListener(ImDetailActivity imDetailActivity) {
        activity = imDetailActivity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            activity.showItemMenu(position);
        } catch (Exception e) {
            activity.logger.error(e.toString());
        }
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }

}
