/*
 * Runs the group source's onContactLongSelected for the stored position and group id. When that
 * returns true, it refreshes the stored group's timerInfos from getContactRefs, keyed by the
 * group's nameInfo id. It then reinserts the group at its old index and reloads the adapter with
 * that group's contacts. Exceptions are logged and not rethrown.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.content.DialogInterface;

import com.zenlabex.android.endd.univerge.st.imeru.model.Contact;
import com.zenlabex.android.endd.univerge.st.imeru.model.ContactGroup;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.TimerInfo;

import java.util.ArrayList;

class RemoveGroupClickListener implements DialogInterface.OnClickListener
{
	final ContactActions owner;
	final int position;
	final long groupId;
	final ContactGroup group;
	
	RemoveGroupClickListener(ContactActions owner, int position, long groupId, ContactGroup group)
	{
		this.owner = owner;
		this.position = position;
		this.groupId = groupId;
		this.group = group;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		ContactsFragment.log.trace("onClick removegroup Start.");
		
		try
		{
			if(owner.fragment.groupSource.onContactLongSelected(this.position, this.groupId))
			{
				int groupPos = this.group.nameInfo.id;
				TimerInfo[] list = owner.fragment.groupSource.getContactRefs(groupPos);
				
				// The index is taken before removal so add restores the same slot. Example:
				// [A,B,C] with B gives index 1, then [A,C], then [A,B,C]. If the group is absent,
				// remove returns false and nothing changes.
				int index = owner.fragment.groups.indexOf(this.group);
				if(owner.fragment.groups.remove(this.group))
				{
					this.group.timerInfos = list;
					owner.fragment.groups.add(index, this.group);

					// Fetched by the restored index, then the adapter is invalidated so the list
					// redraws from the new data.
					ArrayList<Contact> contacts = owner.fragment.getContactsForGroup(index);
					owner.fragment.adapter.setData(contacts);
					owner.fragment.adapter.notifyDataSetInvalidated();
				}
			}
		}
		catch (Exception e)
		{
			ContactsFragment.log.error("error", e);
		}
	}
}
