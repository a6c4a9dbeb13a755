/*
 * Runnable that swaps one entry in ImDetailActivity's history adapter: the old entry is removed,
 * the new one inserted at the given index, and the list notified of the change.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.ImHistory;

class HistoryReplaceRunnable implements Runnable {
	final ImDetailActivity activity;
	final ImHistory oldHistory;
	final ImHistory newHistory;
	final int index;
	HistoryReplaceRunnable(final ImDetailActivity activity, final ImHistory oldHistory, final ImHistory newHistory, final int index) {
		this.activity = activity;
		this.oldHistory = oldHistory;
		this.newHistory = newHistory;
		this.index = index;
	}
	@Override
	public void run() {
		// Removal happens first, so index is a position in the list without the old entry;
		// replacing the entry at position 3 with index 3 keeps it in place.
		this.activity.historyAdapter.remove(this.oldHistory);
		this.activity.historyAdapter.insert(this.newHistory, this.index);
		this.activity.historyAdapter.notifyDataSetChanged();
	}
}
