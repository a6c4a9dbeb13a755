/*
 * Runnable that disables the history import list view; it does nothing if the view is still null.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

class ImportHistoryDisabler implements Runnable {
    ImportHistoryDisabler(ImportHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (null != activity.listView) {
            activity.listView.setEnabled(false);
        }
    }

    final ImportHistoryActivity activity;
}
