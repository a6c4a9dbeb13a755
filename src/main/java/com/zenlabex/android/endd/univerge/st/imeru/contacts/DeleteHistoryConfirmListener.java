/*
 * Positive-button handler of the delete dialog for a single send-history entry. It reads the entry
 * at the long-pressed position, asks the activity to delete it by id and then reloads the list.
 * The position was captured when the dialog opened and indexes the adapter's contents at that
 * moment.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.content.DialogInterface;
import android.widget.AdapterView;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.ImMultiSendHistory;

/**
 * 送信履歴単体削除確認ダイアログの選択結果の後処理(選択された送信履歴1件を削除)
 */
class DeleteHistoryConfirmListener implements DialogInterface.OnClickListener {
	final HistoryLongClickListener owner;
	final AdapterView adapter;
	final int position;

	DeleteHistoryConfirmListener(HistoryLongClickListener owner, AdapterView adapter, int position) {
		this.owner = owner;
		this.adapter = adapter;
		this.position = position;
	}

	/*
	 * (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		ImMultiSendHistory history =
				(ImMultiSendHistory)adapter.getItemAtPosition(position);

		// The entry's kind field is what is passed to deleteHistory as the id.
		int sendHistoryId = history.kind;

		// owner.owner is the SendHistoryFragment; its listener is null after onDetach, and then
		// nothing is deleted or reloaded.
		if (owner.owner.listener != null) {
			owner.owner.listener.deleteHistory(sendHistoryId);
			owner.owner.reloadData();
		}
	}

}
