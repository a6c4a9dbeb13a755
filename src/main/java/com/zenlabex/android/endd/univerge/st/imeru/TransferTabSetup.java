/*
 * Builds the transfer screen's contact, dial and history tabs on ContactsFragment, DialFragment
 * and HistoryFragment with arguments 1, 2 and 3. It then selects the tab that
 * TransferActivity.onPause saved in SettingsStore. The tags used here must match the tags onPause
 * stores, because setCurrentTabByTag looks tabs up by tag.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import com.zenlabex.android.endd.univerge.st.imeru.contacts.ContactsFragment;
import com.zenlabex.android.endd.univerge.st.imeru.contacts.DialFragment;
import com.zenlabex.android.endd.univerge.st.imeru.contacts.HistoryFragment;
import com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore;
import com.zenlabex.android.endd.univerge.st.imeru.helper.StringUtils;

class TransferTabSetup implements Runnable
{
	final TransferServiceConnection transferTabs;

	TransferTabSetup(TransferServiceConnection owner_)
	{
		transferTabs=owner_;
	}

	@Override
	public void run()
	{
		transferTabs.activity.tabHelper.addTab(transferTabs.activity.tabHost.newTabSpec("contact").setIndicator("", transferTabs.activity.getTabDrawable(R.drawable.ic_tab_contact)),
				ContactsFragment.class, null, 1);
		transferTabs.activity.tabHelper.addTab(transferTabs.activity.tabHost.newTabSpec("dial").setIndicator("", transferTabs.activity.getTabDrawable(R.drawable.ic_tab_dial)),
				DialFragment.class, null, 2);
		transferTabs.activity.tabHelper.addTab(transferTabs.activity.tabHost.newTabSpec("history").setIndicator("", transferTabs.activity.getTabDrawable(R.drawable.ic_tab_history)),
				HistoryFragment.class, null, 3);
		// When the saved tag is empty, "dial" is selected. onPause stores "dial" for an empty
		// current tag, so this branch handles the case where nothing has been saved yet.
		String currentTabTag = SettingsStore.getTransferActivityCurrentTab(transferTabs.activity.getApplicationContext());
		if (StringUtils.isNotEmpty(currentTabTag)) {
			transferTabs.activity.tabHost.setCurrentTabByTag(currentTabTag);
		}
		else{
			transferTabs.activity.tabHost.setCurrentTabByTag("dial");
		}
	}
}
