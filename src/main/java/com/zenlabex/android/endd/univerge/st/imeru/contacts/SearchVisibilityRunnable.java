/*
 * Runnable that switches the fragment between showing its contact list and its progress bar, as
 * chosen by the flag given at construction.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

class SearchVisibilityRunnable implements Runnable {
    SearchVisibilityRunnable(ContactListFragment contactListFragment, boolean z) {
        this.fragment = contactListFragment;
        this.visible = z;
    }

    final ContactListFragment fragment;

    final boolean visible;

    @Override
    public void run() {
        // Does nothing unless both views exist; 0 and 8 below are View.VISIBLE and View.GONE.
        if ((this.fragment.progressBar == null || this.fragment.contactListView == null) ? false : true) {
            if (this.visible) {
                this.fragment.contactListView.setVisibility(0);
                this.fragment.progressBar.setVisibility(8);
                // Redraws the list rows once the list is shown.
                this.fragment.contactListView.invalidateViews();
                return;
            }
            this.fragment.contactListView.setVisibility(8);
            this.fragment.progressBar.setVisibility(0);
        }
    }
}
