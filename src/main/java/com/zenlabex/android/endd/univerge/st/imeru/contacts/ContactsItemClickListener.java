/*
 * Handles taps in ContactsFragment's list in one of two modes chosen by transferMode. In transfer
 * mode, the contact's addresses are either offered in a ListDialog or passed straight to
 * groupSource.onTabSwitched. Otherwise, an Intent for ContactDetailActivity goes to the fragment's
 * activityListener, which decides how to start it. Every path runs inside one try block, so no
 * failure reaches the list view.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zenlabex.android.endd.univerge.st.imeru.ContactDetailActivity;
import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.ListDialog;
import com.zenlabex.android.endd.univerge.st.imeru.model.Contact;

import java.util.ArrayList;

/**
 * Opens contact details, or in transfer mode picks a number to transfer to.
 */
class ContactsItemClickListener
implements AdapterView.OnItemClickListener
{
	final ContactsFragment fragment;
	
	ContactsItemClickListener(ContactsFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		ContactsFragment.log.trace("onItemClick Start. position=" + position);
		
		// コンタクト詳細を開く
		try
		{
			// Every adapter item is cast to Contact, so an item of another type also ends in the
			// catch.
			Contact item = (Contact) this.fragment.adapter.getItem(position);
			if (fragment.transferMode == true)
			{
				ArrayList<Contact.Address2> addresses = item.getAddresses();
				int count = addresses.size();
				// With several addresses the user chooses from a list that cannot be cancelled.
				// With one address it is used directly. With none, nothing happens.
				if (1 < count)
				{
					// 選択肢の表示
					CharSequence[] items = new CharSequence[count];
					
					// items keeps the address order. For example, three addresses give three rows,
					// and row 1 holds addresses.get(1).getValue().
					for(int i=0; i<count; i++)
						items[i] = addresses.get(i).getValue();

					ListDialog alertDialog = new ListDialog();
					alertDialog.setTitle(R.string.select_transfer);
					alertDialog.setItems(items);
		            // The listener is given the row values and parent, the same inputs the
		            // single-address path passes to onTabSwitched.
		            alertDialog.setItemListener(new TransferChoiceListener(this, items, parent));
		            alertDialog.setCancelable(false);
					// Uses the fragment's platform FragmentManager and the tag transfer_dialog.
					alertDialog.show(this.fragment.getFragmentManager(), "transfer_dialog");
				} else if (count == 1)
				{
					String value = addresses.get(0).getValue();
					// parent is passed as the source of the switch, with the address value as the
					// name.
					fragment.groupSource.onTabSwitched(parent, value);
				}
			}
			else
			{
				// The detail screen is opened through activityListener, with the contact attached
				// as CONTACTINFO.
				Intent intent = new Intent(fragment.getActivity().getApplicationContext(), ContactDetailActivity.class);
				intent.putExtra("CONTACTINFO", item);
				fragment.activityListener.handleIntent(intent);
			}
		}
		catch (Exception e)
		{
			// Any failure, such as a position out of range, is logged and the click is ignored.
			ContactsFragment.log.error("error", e);
		}
	}
}
