/*
 * Search box listener that filters the contact adapter as the query text changes and drops
 * keyboard focus on submit.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.text.TextUtils;
import android.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {
    SearchQueryListener(ContactListFragment contactListFragment, SearchView searchView) {
        this.fragment = contactListFragment;
        this.searchView = searchView;
    }

    final ContactListFragment fragment;

    final SearchView searchView;

    @Override
    public boolean onQueryTextChange(String str) {
        String str2;
        ContactListFragment contactListFragment = this.fragment;
        // Empty text is stored as null, matching the null query that SearchExpandListener sets on
        // collapse.
        if (TextUtils.isEmpty(str)) {
            str2 = null;
        } else {
            str2 = str;
        }
        contactListFragment.searchQuery = str2;
        this.fragment.adapter.getFilter().filter(this.fragment.searchQuery);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String str) {
        this.searchView.clearFocus();
        // Returning false leaves the submit to the SearchView's default handling.
        return false;
    }
}
