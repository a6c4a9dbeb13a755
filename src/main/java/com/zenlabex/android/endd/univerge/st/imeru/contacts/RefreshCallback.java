/*
 * Service-state listener that reloads the message list. reload hides the list and restarts loader
 * 0 with the fragment as its callbacks, while reloadDelayed posts a RefreshRunnable to the
 * fragment's handler, which syncs summaries and rebuilds the list later. Both stop early once the
 * fragment is marked destroyed.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.view.View;

import com.zenlabex.android.endd.univerge.st.imeru.MainActivity;

class RefreshCallback implements MainActivity.ServiceStateListener {
    final ImListFragment history;

    RefreshCallback(ImListFragment history) {
        this.history = history;
    }

    @Override
    public void reload() {
        synchronized (history.lock) {
            if (history.destroyed) {
                history.log.warn("Activity is destroyed");
                return;
            }
        }
        // The loading flag prevents a second restart while a load is still in flight.
        if (history.loading) {
            return;
        }
        history.loading = true;
        if (history.listView != null) {
            history.listView.setVisibility(View.INVISIBLE);
        } else {
            history.log.fatal("ListView list is null");
        }
        try {
            history.getLoaderManager().restartLoader(0, null, history);
        } catch (Exception e) {
            history.log.error("restartLoader error", e);
        }
    }

    @Override
    public void reloadDelayed() {
        synchronized (history.lock) {
            if (history.destroyed) {
                history.log.warn("Activity is destroyed");
                return;
            }
        }
        history.handler.post(new RefreshRunnable(this));
    }
}
