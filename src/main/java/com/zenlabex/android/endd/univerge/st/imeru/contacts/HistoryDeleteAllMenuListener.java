/*
 * Handles a HistoryFragment menu item by opening a YesNoDialog whose yes button goes to
 * ClearHistoryListener, which is given this listener.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.support.v4.app.FragmentManager;
import android.view.MenuItem;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.YesNoDialog;

/**
 * Menu handler for delete all: asks for confirmation before ClearHistoryListener touches the list.
 */
class HistoryDeleteAllMenuListener implements MenuItem.OnMenuItemClickListener {
	final HistoryFragment fragment;
	
	HistoryDeleteAllMenuListener(HistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		fragment.log.trace("onMenuItemClick DeleteAll Start.");

		YesNoDialog dialog = new YesNoDialog();
		dialog.setTitleId(R.string.confitm_delete_history_title);
		dialog.setMessageId(R.string.confitm_delete_history_all);
		dialog.setPositiveListener(new ClearHistoryListener(this));
		
		// The dialog goes on the activity's support FragmentManager with the tag all, so the
		// fragment must be attached to an activity when the item is chosen.
		FragmentManager fman = fragment.getActivity().getSupportFragmentManager();
		dialog.show(fman, "all");
		// Returns false so the menu click is not reported as consumed.
		return false;
	}

}
