/*
 * Handles a tap on an item in a group-choice dialog. The tapped index selects a group from the
 * fragment's group list. That group's nameInfo id and the bound contact's id go to the fragment's
 * group source, and a true result reloads the groups. Any exception is logged and not rethrown.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.content.DialogInterface;

import com.zenlabex.android.endd.univerge.st.imeru.model.Contact;
import com.zenlabex.android.endd.univerge.st.imeru.model.ContactGroup;

class AddGroupClickListener implements DialogInterface.OnClickListener
{
	final ContactActions owner;
	final Contact entry;
	
	AddGroupClickListener(ContactActions owner, Contact entry)
    {
    	this.owner = owner;
		this.entry = entry;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		ContactsFragment.log.trace("onClick addgroup Start.");
		
		try
		{
			// 指定したpositionのグループ情報を変数にコピーする
			ContactGroup group = (ContactGroup) this.owner.fragment.groups.get(which);
			
			int groupPos = group.nameInfo.id;
			long entryId = this.entry.getContactId();
			
			// A false return leaves the displayed groups untouched.
			if(this.owner.fragment.groupSource.onContactSelected(groupPos, entryId)){
				this.owner.fragment.loadGroups();
			}
		}
		catch (Exception e)
		{
			ContactsFragment.log.error("error", e);
		}
	}

}
