/*
 * Turns a choice in an item dialog into a call to the group source's onTabSwitched, passing the
 * stored adapter view and the chosen item's text.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.content.DialogInterface;
import android.widget.AdapterView;

class TransferChoiceListener implements DialogInterface.OnClickListener {

	final ContactsItemClickListener owner;
	final CharSequence[] items;
	final AdapterView view;
	
	TransferChoiceListener(ContactsItemClickListener owner, CharSequence[] items, AdapterView view) 
	{
		this.owner = owner;
		this.items = items;
		this.view  = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which must be a valid index into items, or this throws ArrayIndexOutOfBoundsException.
		String text = items[which].toString();
		owner.fragment.groupSource.onTabSwitched(view, text);
	}}
