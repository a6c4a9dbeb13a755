/*
 * Menu item handler for refresh: it logs the action, empties the contact adapter and asks the
 * fragment to load the contacts again.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.view.MenuItem;

class MenuRefreshClickListener implements MenuItem.OnMenuItemClickListener {

    MenuRefreshClickListener(ContactListFragment contactListFragment) {
        this.fragment = contactListFragment;
    }

    final ContactListFragment fragment;

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        this.fragment.log.write("onClick reflesh contact");
        this.fragment.adapter.clear();
        this.fragment.reload();
        // False leaves the menu item event unconsumed.
        return false;
    }
}
