/*
 * Adds only the dial tab, built on DialFragment with the dial icon and argument 2, to the transfer
 * activity's tab helper and selects it.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import com.zenlabex.android.endd.univerge.st.imeru.contacts.DialFragment;

class TransferDialTabSetup implements Runnable
{
	final TransferServiceConnection transferTabs;

	TransferDialTabSetup(TransferServiceConnection owner_)
	{
		transferTabs=owner_;
	}

	@Override
	public void run()
	{
		transferTabs.activity.tabHelper.addTab(transferTabs.activity.tabHost.newTabSpec("dial").setIndicator("", transferTabs.activity.getTabDrawable(R.drawable.ic_tab_dial)),
				DialFragment.class, null, 2);
		transferTabs.activity.tabHost.setCurrentTabByTag("dial");
	}
}
