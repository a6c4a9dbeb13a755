/*
 * Expand and collapse listener for the search menu item that slides the search panel in or out.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.view.MenuItem;

class SearchActionListener implements MenuItem.OnActionExpandListener {
    final ContactsFragment fragment;

    SearchActionListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        item.setVisible(true);

        fragment.animateSearchPanel(false);

        // Clearing the query and filtering with null returns the adapter to its unfiltered list.
        fragment.query = null;

        fragment.adapter.getFilter().filter(null);
        // Returning true lets the collapse go ahead; expand returns true for the same reason.
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        fragment.animateSearchPanel(true);
        return true;
    }
}
