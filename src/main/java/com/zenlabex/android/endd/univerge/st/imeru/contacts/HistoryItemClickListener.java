/*
 * Tapping a row in the send-history list passes that entry's number array to the activity through
 * sendNumbers.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.view.View;
import android.widget.AdapterView;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.ImMultiSendHistory;

/**
 * 送信履歴の項目選択リスナ(リスト項目を選択時の後処理)
 */
class HistoryItemClickListener implements AdapterView.OnItemClickListener {
	final SendHistoryFragment owner;

	HistoryItemClickListener(SendHistoryFragment owner) {
		this.owner = owner;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The entry comes from the adapter behind the list, so position indexes what the list
		// currently shows.
		ImMultiSendHistory history = (ImMultiSendHistory)parent.getItemAtPosition(position);

		String[] arrTo = history.numbers;

		// The listener is null after the fragment detaches, and taps then do nothing.
		if (owner.listener != null) {
			owner.listener.sendNumbers(arrTo);
		}
	}
	
}
