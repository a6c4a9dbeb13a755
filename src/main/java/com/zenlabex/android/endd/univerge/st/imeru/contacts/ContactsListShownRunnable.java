/*
 * Applies a shown or hidden request to ContactsFragment's list and progress bar; the request is
 * fixed when the runnable is built.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.view.View;

/**
 * Toggles list and progress bar; does nothing when either view is null.
 */
class ContactsListShownRunnable implements Runnable {
    final ContactsFragment fragment;
    final boolean shown;

    ContactsListShownRunnable(ContactsFragment fragment, boolean shown) {
        this.fragment = fragment;
        this.shown = shown;
    }

    @Override
    public void run() {
        if(fragment.progressBar == null || fragment.listView == null) {
            return;
        }
        ContactsFragment.log.debug("setListShown(" + shown + ")...");
        if(shown) {
            fragment.listView.setVisibility(View.VISIBLE);
            fragment.progressBar.setVisibility(View.GONE);
        } else if(fragment.listLoading) {
            ContactsFragment.log.debug("ProgressBar VISIBLE.");
            fragment.listView.setVisibility(View.GONE);
            fragment.progressBar.setVisibility(View.VISIBLE);
        } else {
            ContactsFragment.log.debug("ProgressBar no action.");
        }
    }

}
