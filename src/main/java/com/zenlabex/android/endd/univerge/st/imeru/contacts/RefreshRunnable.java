/*
 * Posted by RefreshCallback.reloadDelayed; when run it syncs the fragment's summaries first and
 * then refreshes its list.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

class RefreshRunnable implements Runnable {
    final RefreshCallback callbacks;

    RefreshRunnable(RefreshCallback callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void run() {

        callbacks.history.log.debug("called");
        callbacks.history.syncSummaries();
        callbacks.history.refreshList();
    }
}
