/*
 * Click handler for three group toggle buttons that narrow the contact list to one group at a
 * time. A press that leaves a toggle checked records its slot in selectedGroupIndex, loads that
 * group's contacts through the fragment and shows a toast with the group's name; a press that
 * leaves it unchecked resets the index to -1 and restores the full contact list. The adapter then
 * gets the new data and is told to redraw, and the other two toggles are unchecked so at most one
 * group stays selected.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.view.View;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.model.Contact;

import java.util.ArrayList;

class GroupButtonClickListener implements View.OnClickListener {
    final ContactsFragment fragment;

    GroupButtonClickListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        ArrayList<Contact> data;
        switch (id) {

            case R.id.contacts_group1:

                // The checked state is read after the tap has flipped it; the groups list must
                // already hold an entry at index 0 or get will throw.
                if (fragment.isGroupChecked(R.id.contacts_group1)) {
                    fragment.selectedGroupIndex = 0;

                    data = fragment.getContactsForGroup(fragment.selectedGroupIndex);
                    fragment.showSwitchGroupToast(fragment.groups.get(fragment.selectedGroupIndex).nameInfo.name);
                } else {
                    // -1 means no group filter, so the data falls back to the fragment's full
                    // contacts list.
                    fragment.selectedGroupIndex = -1;
                    data = fragment.contacts;
                }
                fragment.adapter.setData(data);
                fragment.adapter.notifyDataSetChanged();


                // Keeps the toggles mutually exclusive: selecting group 1 clears groups 2 and 3.
                fragment.setGroupChecked(R.id.contacts_group2, false);
                fragment.setGroupChecked(R.id.contacts_group3, false);

                break;

            case R.id.contacts_group2:
                if (fragment.isGroupChecked(R.id.contacts_group2)) {
                    fragment.selectedGroupIndex = 1;

                    data = fragment.getContactsForGroup(fragment.selectedGroupIndex);
                    fragment.showSwitchGroupToast(fragment.groups.get(fragment.selectedGroupIndex).nameInfo.name);
                } else {
                    fragment.selectedGroupIndex = -1;
                    data = fragment.contacts;
                }
                fragment.adapter.setData(data);
                fragment.adapter.notifyDataSetChanged();


                fragment.setGroupChecked(R.id.contacts_group1, false);
                fragment.setGroupChecked(R.id.contacts_group3, false);


                break;

            case R.id.contacts_group3:
                if (fragment.isGroupChecked(R.id.contacts_group3)) {
                    fragment.selectedGroupIndex = 2;

                    data = fragment.getContactsForGroup(fragment.selectedGroupIndex);
                    fragment.showSwitchGroupToast(fragment.groups.get(fragment.selectedGroupIndex).nameInfo.name);
                } else {
                    fragment.selectedGroupIndex = -1;
                    data = fragment.contacts;
                }
                fragment.adapter.setData(data);
                fragment.adapter.notifyDataSetChanged();


                fragment.setGroupChecked(R.id.contacts_group1, false);
                fragment.setGroupChecked(R.id.contacts_group2, false);


                break;

        }
    }
}
