/*
 * Opens an external address book by firing an ACTION_VIEW intent on a URL built from a stored
 * settings address. The fragment's isTransfer flag picks the base address and the returnto value.
 * If no installed activity accepts the intent, a single OK dialog tagged "KP_FATAL_ADDRESSBOOK" is
 * shown. The dialog is skipped when one with that tag already exists, or when the fragment's
 * current dialog is visible or resumed, so repeated taps do not stack dialogs.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.OkDialog;
import com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore;

class AddressBookClickListener implements View.OnClickListener
{
	final ContactsFragment fragment;
	
	AddressBookClickListener(ContactsFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v)
	{
		String url = null;
		// The format joins parameters to the stored address with '&' and adds no '?', so the two
		// branches differ only in base address and returnto text.
		if(this.fragment.isTransfer){
			ContactsFragment.log.trace("onClick Server ContactList_Transfer");
			// 着信転送時
			url = String.format("%s&back=%s&returnto=%s",
								SettingsStore.getServerAddressbookTransfer(this.fragment.getActivity().getApplicationContext()),
								"",
								"st465call:transferdial:");
		}else{
			ContactsFragment.log.trace("onClick Server ContactList");
			// アドレス帳押下時
			url = String.format("%s&back=%s&returnto=%s",
								SettingsStore.getServerAddressbook(this.fragment.getActivity().getApplicationContext()),
								"",
								"st465call:dial:");
		}

		// アドレス帳呼び出し
		if (url != null) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setData(Uri.parse(url));

			try 
			{
				this.fragment.startActivity(intent);
			}
			catch (ActivityNotFoundException execption)
			{
				// Both the tag lookup and the check on the fragment's dialog field must miss
				// before a new dialog is created.
				if (this.fragment.getFragmentManager().findFragmentByTag("KP_FATAL_ADDRESSBOOK") != null 
						|| (this.fragment.dialog != null && (
								this.fragment.dialog.isVisible() 
								|| this.fragment.dialog.isResumed()))
					)
				{		
					return;
				}
				
				ContactsFragment.log.error("URL is invalid. [" + url + "]", execption);
				
				//ダイアログ出力
				try
				{
					FragmentTransaction transaction = this.fragment.getActivity().getSupportFragmentManager().beginTransaction();
					// The dialog is kept in the fragment so the guard above can see it on the next
					// failed tap.
					this.fragment.dialog = new OkDialog();
					this.fragment.dialog.setMessageId(R.string.kp_application_is_not_found);
					transaction.add(this.fragment.dialog, "KP_FATAL_ADDRESSBOOK");
					// commitAllowingStateLoss lets the transaction go through even after the
					// activity has saved its state, where commit() would throw
					// IllegalStateException.
					transaction.commitAllowingStateLoss();
				}
				catch (Exception e)
				{
					ContactsFragment.log.error("Dialog exception", e);
				}
			}
		}
	}
}
