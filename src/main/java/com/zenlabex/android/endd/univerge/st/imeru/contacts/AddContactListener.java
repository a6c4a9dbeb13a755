/*
 * Handles a menu click by launching the system insert-contact screen from ContactsFragment. When
 * no app can take the intent, the error is logged instead of thrown.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.MenuItem;

/**
 * Menu "add contact": opens the contacts app to insert a contact. Request code 2 reloads the
 * list when it returns (ContactsFragment.onActivityResult).
 */
class AddContactListener implements MenuItem.OnMenuItemClickListener {
    final ContactsFragment owner;

    AddContactListener(ContactsFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        ContactsFragment.log.trace("onClick add contact");
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        try {
            // Started through the fragment rather than its activity, so the result comes back to
            // the fragment's own onActivityResult.
            owner.startActivityForResult(intent, 2);
        } catch (ActivityNotFoundException e) {
            ContactsFragment.log.error("Contacts application not found", e);
        }
        // False leaves the click unconsumed, so other menu handling still runs.
        return false;
    }
}
