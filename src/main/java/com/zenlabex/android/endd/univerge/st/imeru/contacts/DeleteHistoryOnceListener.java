/*
 * Runs after the user confirms deleting one history entry. It asks the fragment's host whether the
 * entry is present, checking by number or by position depending on the channel. Only on a true
 * answer does it drop the entry from the fragment's list and invalidate the adapter.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.content.DialogInterface;

import com.zenlabex.android.endd.univerge.st.imeru.helper.StringUtils;
import com.zenlabex.android.endd.univerge.st.imeru.model.Message2;

/**
 * 単体削除リスナ(確認ダイアログの削除選択後処理)
 */
class DeleteHistoryOnceListener implements DialogInterface.OnClickListener {
	final Message2 history;
	final HistoryItemLongClickListener owner;
	final int position;
	final String number;
	
	DeleteHistoryOnceListener(HistoryItemLongClickListener owner, Message2 history, int position, String number) {
		this.owner = owner;
		this.history = history;
		this.position = position;
		this.number = number;
	}
	
	/** 履歴の削除処理：チャネル種別と番号の有無で削除方法が異なる */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.fragment.log.trace("onClick Delete");

		try {
			boolean result = false;
			// Channel 1 always checks by position; other channels check by number and fall back to
			// position only when the number is empty.
			if (history.channel == 1) {
				result = owner.fragment.host.hasItemAt(position);
			}
			else {
				if (StringUtils.isNotEmpty(number)) {
					result = owner.fragment.host.isSelected(number);
				}
				else {
					result = owner.fragment.host.hasItemAt(position);
				}
			}
			
			if (result) {
				// Removes the captured Message2 object rather than an index.
				owner.fragment.items.remove(history);
				owner.fragment.adapter.notifyDataSetInvalidated();
			}
		} catch(Exception e) {
			// Any exception is only logged and the list stays as it was.
			owner.fragment.log.error("error", e);
		}
	}
}
