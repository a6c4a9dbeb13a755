/*
 * Watches the search menu item expand and collapse: expanding animates the search layout in, while
 * collapsing animates it out and clears the query and the adapter filter.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.view.MenuItem;

class SearchExpandListener implements MenuItem.OnActionExpandListener {
    SearchExpandListener(ContactListFragment contactListFragment) {
        this.fragment = contactListFragment;
    }

    final ContactListFragment fragment;

    @Override
    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
        // Keeps the item visible after the collapse; returning true lets the collapse go ahead.
        menuItem.setVisible(true);
        this.fragment.animateSearchLayout(false);
        this.fragment.searchQuery = null;
        this.fragment.adapter.getFilter().filter(null);
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem menuItem) {
        this.fragment.animateSearchLayout(true);
        return true;
    }
}
