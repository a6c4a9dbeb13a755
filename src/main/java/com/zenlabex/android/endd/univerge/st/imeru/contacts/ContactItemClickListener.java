/*
 * Item click handler for the contact list: it looks up the tapped contact in the fragment's
 * adapter and opens the contact detail screen with it.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zenlabex.android.endd.univerge.st.imeru.ImPhoneBookContactDetailActivity;
import com.zenlabex.android.endd.univerge.st.imeru.model.Contact;

class ContactItemClickListener implements AdapterView.OnItemClickListener {

    ContactItemClickListener(ContactListFragment contactListFragment) {
        this.fragment = contactListFragment;
    }

    final ContactListFragment fragment;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        Contact contact = (Contact) this.fragment.adapter.getItem(i);
        Intent intent = new Intent(this.fragment.getActivity().getApplicationContext(), ImPhoneBookContactDetailActivity.class);
        // Passed under the key CONTACTINFO; putExtra accepts it only because Contact is Parcelable
        // or Serializable.
        intent.putExtra("CONTACTINFO", contact);
        this.fragment.startActivity(intent);
    }
}
