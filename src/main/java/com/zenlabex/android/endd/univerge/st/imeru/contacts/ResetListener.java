/*
 * Main-screen callbacks that reset the contacts fragment. onReload and onRefresh each uncheck the
 * three group toggles, call reload3, and replace the adapter contents with one new Contact flagged
 * as favorite; only onRefresh also resets selectedGroupIndex to -1. onPostReload has no body.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import com.zenlabex.android.endd.univerge.st.imeru.MainActivity;
import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.model.Contact;

class ResetListener implements MainActivity.MainCallbacks {
    final ContactsFragment fragment;

    ResetListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReload() {
        // Skipped while the fragment has no adapter yet.
        if (fragment.adapter != null) {
            fragment.setGroupChecked(R.id.contacts_group1, false);
            fragment.setGroupChecked(R.id.contacts_group2, false);
            fragment.setGroupChecked(R.id.contacts_group3, false);
            fragment.reload3();
            fragment.adapter.clear();
            final Contact cInfo = new Contact();
            cInfo.setFavorite(true);
            fragment.adapter.add(cInfo);
        }
    }

    @Override
    public void onRefresh() {
        if (fragment.adapter != null) {
            fragment.setGroupChecked(R.id.contacts_group1, false);
            fragment.setGroupChecked(R.id.contacts_group2, false);
            fragment.setGroupChecked(R.id.contacts_group3, false);
            // -1 means no group filter; onReload leaves the previous index in place.
            fragment.selectedGroupIndex = -1;
            fragment.reload3();
            fragment.adapter.clear();
            final Contact cInfo = new Contact();
            cInfo.setFavorite(true);
            fragment.adapter.add(cInfo);
        }
    }

    @Override
    public void onPostReload() {
        // nop
    }

}
