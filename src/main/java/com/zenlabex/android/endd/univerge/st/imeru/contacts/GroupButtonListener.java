/*
 * Turns the three group toggle buttons of a contact list fragment into one filter. On a click, if
 * isGroupChecked reports the clicked button as checked, selectedGroupIndex becomes its zero-based
 * group (0, 1 or 2) and the list shows getContactsForGroup for that index. Otherwise the index
 * becomes -1 and the list shows allContacts. In both cases the adapter receives the results and is
 * notified, and the other two buttons are set unchecked.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.view.View;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.model.Contact;

import java.util.ArrayList;

/**
 * グループボタンリスナ
 */
class GroupButtonListener implements View.OnClickListener {
	// フラグメント
	final ContactListFragment fragment;
	
	/**
	 * コンストラクタ
	 *
	 * @param	fragment	フラグメント
	 */
	GroupButtonListener(final ContactListFragment fragment) {
		this.fragment = fragment;
	}
	
	/**
	 * ボタンクリックリスナー
	 *
	 * @param	v			クリックされたView
	 */
	@Override
	public void onClick(final View v) {
		fragment.log.trace("called");
    	// クリックされたボタンIDにより処理分け
		ArrayList<Contact> results = null;
    	switch (v.getId()) {
    		case R.id.contacts_group1:
    			// Example: clicking the first button while it ends up checked stores 0 and loads
    			// group 0; clicking it again to uncheck it falls back to the full list.
    			if (fragment.isGroupChecked(R.id.contacts_group1)) {
    				// 1st Group
    				fragment.selectedGroupIndex = 0;
    				results = fragment.getContactsForGroup(fragment.selectedGroupIndex);
    			} else {
    				// All contacts
    				fragment.selectedGroupIndex = -1;
    				results = fragment.allContacts;
    			}
    			// notifyDataSetChanged tells the list view that the adapter's data changed, so it
    			// redraws with the new results.
    			fragment.adapter.setData(results);
    			fragment.adapter.notifyDataSetChanged();
    			// Only the clicked button can stay checked, so a group choice always replaces the
    			// previous one.
    			fragment.setGroupButtonChecked(R.id.contacts_group2, false);
    			fragment.setGroupButtonChecked(R.id.contacts_group3, false);
    			break;
    			
            case R.id.contacts_group2:
    			if (fragment.isGroupChecked(R.id.contacts_group2)) {
    				// 2nd Group
    				fragment.selectedGroupIndex = 1;
    				results = fragment.getContactsForGroup(fragment.selectedGroupIndex);
    			} else {
    				// All contacts
    				fragment.selectedGroupIndex = -1;
    				results = fragment.allContacts;
    			}
    			fragment.adapter.setData(results);
    			fragment.adapter.notifyDataSetChanged();
    			fragment.setGroupButtonChecked(R.id.contacts_group1, false);
    			fragment.setGroupButtonChecked(R.id.contacts_group3, false);
                break;
                
            case R.id.contacts_group3:
    			if (fragment.isGroupChecked(R.id.contacts_group3)) {
    				// 3rd Group
    				fragment.selectedGroupIndex = 2;
    				results = fragment.getContactsForGroup(fragment.selectedGroupIndex);
    			} else {
    				// All contacts
    				fragment.selectedGroupIndex = -1;
    				results = fragment.allContacts;
    			}
    			fragment.adapter.setData(results);
    			fragment.adapter.notifyDataSetChanged();
    			fragment.setGroupButtonChecked(R.id.contacts_group1, false);
    			fragment.setGroupButtonChecked(R.id.contacts_group2, false);
                break;
                
            // A click from any other view changes neither the list nor the buttons.
            default:
            	break;
    	}

	}
}
