/*
 * Long-pressing a send-history row shows a delete confirm dialog. Its positive button runs
 * DeleteHistoryConfirmListener with this list and the pressed position.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.view.View;
import android.widget.AdapterView;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.YesNoDialog;

/**
 * 送信履歴単体削除リスナ(送信履歴長押し時の削除確認)
 */
class HistoryLongClickListener implements AdapterView.OnItemLongClickListener {
	final SendHistoryFragment owner;

	HistoryLongClickListener(SendHistoryFragment owner) {
		this.owner = owner;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemLongClickListener#onItemLongClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		YesNoDialog dialog = new YesNoDialog();
		dialog.setTitleId(R.string.confitm_delete_history_title);
		dialog.setMessageId(R.string.confitm_delete_history);
		dialog.setPositiveListener(new DeleteHistoryConfirmListener(this, parent, position));
		// The dialog is shown under the tag "all", through the activity's fragment manager.
		dialog.show(owner.getActivity().getSupportFragmentManager(), "all");
		
		// Returning true consumes the long-press, so the row's click listener does not also fire.
		return true;
	}

}
