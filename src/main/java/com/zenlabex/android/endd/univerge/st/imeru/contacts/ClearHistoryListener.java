/*
 * Click handler for the delete-all history prompt. When clicked it logs, and only if the
 * fragment's host reports isPending does it empty the item list and invalidate the adapter so the
 * list redraws.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.content.DialogInterface;

class ClearHistoryListener implements DialogInterface.OnClickListener {
	final HistoryDeleteAllMenuListener owner;
	
	ClearHistoryListener(HistoryDeleteAllMenuListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.fragment.log.trace("onClick DeleteAll Start.");
		if (owner.fragment.host.isPending()) {
			owner.fragment.items.clear();
			owner.fragment.adapter.notifyDataSetInvalidated();
		}
		
	}

}
