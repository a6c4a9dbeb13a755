/*
 * Reacts to tab switches in the tab pager. Leaving the "contact" tab collapses the given
 * fragment's search action view while the search panel is on screen, and any other switch is only
 * logged.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.annotation.SuppressLint;
import android.widget.LinearLayout;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.helper.TabPagerAdapter;

class ContactsTabListener implements TabPagerAdapter.OnTabSwitchListener {

    final ContactListFragment fragment;

    ContactsTabListener(ContactListFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressLint("NewApi")
    @Override
    public void onTabSwitched(String tabFrom, String tabTo) {
        fragment.log.trace("onTabChange" + " from[" + tabFrom + "] -> to[" + tabTo
                + "]");

        if (null != tabFrom && "contact".equals(tabFrom)){
            // 連絡先タブから移動した時
            final LinearLayout searchPanel = (LinearLayout) fragment.getActivity().findViewById(R.id.contacts_search);
            if (null != searchPanel) {
                // Collapses only when the panel is actually on screen and the fragment kept a
                // search menu item.
                if (searchPanel.isShown()) {
                    if (null != fragment.searchMenuItem)
                        fragment.searchMenuItem.collapseActionView();
                }
            }
        } else if (null != tabFrom && "history".equals(tabFrom)) {
            if (null != tabTo) {
                if ("contact".equals(tabTo)) {
                    // 履歴タブから連絡先タブに
                }
            }
        }
    }
}
