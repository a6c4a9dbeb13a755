/*
 * Gives the fragment's server address-book image a pressed look while a finger is down and
 * restores the normal drawable when it lifts. Other touch actions leave the image as it is.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.view.MotionEvent;
import android.view.View;

import com.zenlabex.android.endd.univerge.st.imeru.R;

class AddressBookTouchListener implements View.OnTouchListener
{
	final ContactsFragment fragment;
	
	AddressBookTouchListener(ContactsFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			this.fragment.serverContactList.setImageResource(R.drawable.server_icon_addressbook_pressed);
		else if (event.getAction() == MotionEvent.ACTION_UP)
			this.fragment.serverContactList.setImageResource(R.drawable.server_icon_addressbook);
		// Returning false leaves the event unconsumed, so the view's own handling, including its
		// click listener, still runs.
		return false;
	}
}
