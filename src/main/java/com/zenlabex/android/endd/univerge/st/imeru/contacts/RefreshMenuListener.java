/*
 * Menu handler that empties the contacts fragment's adapter and then calls reload3 to load the
 * list again. Returning false leaves the click unconsumed.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.view.MenuItem;

class RefreshMenuListener implements MenuItem.OnMenuItemClickListener {
	final ContactsFragment owner;
	
	RefreshMenuListener(ContactsFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		ContactsFragment.log.trace("onClick reflesh contact");
		owner.adapter.clear();
		owner.reload3();
		return false;
	}

}
