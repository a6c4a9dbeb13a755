/*
 * Input-dialog listener that closes the contact search when input tagged contact arrives; a null
 * tag, any other tag or a detached fragment is ignored, and the input text itself is not used.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.annotation.SuppressLint;
import android.widget.LinearLayout;

import com.zenlabex.android.endd.univerge.st.imeru.MainActivity;
import com.zenlabex.android.endd.univerge.st.imeru.R;

class SearchCollapseListener implements MainActivity.InputDialogListener {
    final ContactsFragment fragment;

    SearchCollapseListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Suppresses lint's API-level check for the collapseActionView call below.
     */
    @SuppressLint("NewApi")
    @Override
    public void onInput(String tag, String input) {
        if (tag == null) {
            return;
        }
        if (!"contact".equals(tag)) {
            return;
        }
        if (fragment.getActivity() == null) {
            return;
        }
        final LinearLayout panel = (LinearLayout) fragment.getActivity().findViewById(R.id.contacts_search);
        // Collapses only when the search panel is on screen and the menu item exists;
        // collapseActionView triggers the item's OnActionExpandListener, if one is set.
        if (panel != null && panel.isShown() && fragment.searchMenuItem != null) {
            fragment.searchMenuItem.collapseActionView();
        }
    }
}
