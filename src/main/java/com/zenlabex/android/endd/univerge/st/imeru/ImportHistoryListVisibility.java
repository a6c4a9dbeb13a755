/*
 * Runnable that switches the import history screen between showing the list and showing the
 * progress bar.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.view.View;

class ImportHistoryListVisibility implements Runnable {
    final ImportHistoryActivity activity;
    final boolean visible;

    ImportHistoryListVisibility(ImportHistoryActivity activity, boolean visible) {
        super();
        this.activity = activity;
        this.visible = visible;
    }

    @Override
    public void run() {
        // Does nothing unless both views exist.
        if (activity.progressBar != null && activity.listView != null) {

            // true shows the list, attaches the empty view and removes the progress bar; false
            // hides the list and shows the progress bar.
            if (visible) {
                activity.listView.setVisibility(View.VISIBLE);
                activity.listView.setEmptyView(activity.emptyView);
                activity.progressBar.setVisibility(View.GONE);
            } else {
                activity.listView.setVisibility(View.GONE);
                activity.progressBar.setVisibility(View.VISIBLE);
            }
        }
    }
}
