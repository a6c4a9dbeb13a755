/*
 * GroupSource that supplies no data: getGroups and getContactRefs return null, getGroupCount
 * returns 0, each selection and long-selection callback returns false, and a tab switch is
 * ignored.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.view.View;

import com.zenlabex.android.endd.univerge.st.imeru.model.ContactGroup;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.TimerInfo;

import java.util.ArrayList;

final class EmptyContactCallbacks implements ContactsFragment.GroupSource {
    @Override
    public ArrayList<ContactGroup> getGroups() {
        // Callers must handle a null list here, not just an empty one.
        return null;
    }

    @Override
    public boolean onGroupNameSelected(int id, String name) {
        return false;
    }

    @Override
    public int getGroupCount() {
        return 0;
    }

    @Override
    public boolean onContactLongSelected(int id, long lookupKey) {
        return false;
    }

    @Override
    public boolean onContactSelected(int id, long lookupKey) {
        return false;
    }

    @Override
    public void onTabSwitched(View contentView, String id) {
    }

    @Override
    public TimerInfo[] getContactRefs(int ref) {
        return null;
    }
}
