/*
 * Handles yes by reaching SendHistoryFragment through the menu listener (owner.owner) and asking
 * the fragment's listener whether everything may be deleted.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.content.DialogInterface;

/**
 * 送信履歴一括削除確認ダイアログ選択処理の後処理(すべての履歴削除)
 */
class SendHistoryDeleteAllConfirmListener implements DialogInterface.OnClickListener {
	final SendHistoryDeleteAllMenuListener owner;

	SendHistoryDeleteAllConfirmListener(SendHistoryDeleteAllMenuListener owner) {
		this.owner = owner;
	}

	/*
	 * (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {

		// The local list is cleared and reloaded only when the Activity reports that all histories
		// can be deleted.
		if (owner.owner.listener.canDeleteAll()) {
			// histories is emptied before reloadData is called; a refusal leaves both the list and
			// the view untouched.
			owner.owner.histories.clear();
			owner.owner.reloadData();
		}

	}

}
