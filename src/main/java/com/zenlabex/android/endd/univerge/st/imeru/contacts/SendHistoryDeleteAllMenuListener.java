/*
 * Handles a SendHistoryFragment menu item by showing the delete-all confirmation. It uses the same
 * title and message resources and the same all tag as HistoryDeleteAllMenuListener, but a
 * different yes handler.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.view.MenuItem;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.YesNoDialog;

/**
 * 送信履歴一括削除リスナ(削除メニューのメニュー選択)
 */
class SendHistoryDeleteAllMenuListener implements MenuItem.OnMenuItemClickListener {
	final SendHistoryFragment owner;
	SendHistoryDeleteAllMenuListener(SendHistoryFragment owner) {
		this.owner = owner;
	}
	/*
	 * (non-Javadoc)
	 * @see android.view.MenuItem.OnMenuItemClickListener#onMenuItemClick(android.view.MenuItem)
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		YesNoDialog dialog = new YesNoDialog();
		dialog.setTitleId(R.string.confitm_delete_history_title);
		dialog.setMessageId(R.string.confitm_delete_history_all);
		// Histories are deleted only if the user confirms through SendHistoryDeleteAllConfirmListener.
		dialog.setPositiveListener(new SendHistoryDeleteAllConfirmListener(this));
		// Shown on the activity's support FragmentManager, so the fragment must be attached when
		// the item is chosen.
		dialog.show(owner.getActivity().getSupportFragmentManager(),"all");
				
		// Returning false lets the normal menu handling continue after the dialog is shown.
		return false;
	}
	
}
