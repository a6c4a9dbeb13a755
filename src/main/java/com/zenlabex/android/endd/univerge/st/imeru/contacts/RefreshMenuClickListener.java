/*
 * Menu handler that starts a list reload unless one is already running, hiding the list and
 * restarting loader 0 with the fragment as callbacks.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.view.MenuItem;
import android.view.View;

class RefreshMenuClickListener implements MenuItem.OnMenuItemClickListener {
    final ImListFragment history;

    RefreshMenuClickListener(ImListFragment history) {
        this.history = history;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (history.loading) {
            return false;
        }
        history.loading = true;
        history.listView.setVisibility(View.INVISIBLE);
        history.getLoaderManager().restartLoader(0, null, history);
        // Returning false lets normal menu-item handling continue.
        return false;
    }
}
