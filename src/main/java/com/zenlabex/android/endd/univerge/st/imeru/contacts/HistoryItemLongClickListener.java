/*
 * Long-pressing a history row opens a yes/no delete dialog whose positive button runs
 * DeleteHistoryOnceListener. The long-press is always reported as consumed, so it is not also
 * treated as a tap.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.view.View;
import android.widget.AdapterView;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.YesNoDialog;
import com.zenlabex.android.endd.univerge.st.imeru.model.Message2;

/**
 * 単体削除リスナ(長押しダイアログの表示)
 */
class HistoryItemLongClickListener implements AdapterView.OnItemLongClickListener {
	
	final HistoryFragment fragment;

	HistoryItemLongClickListener(HistoryFragment fragment) {
		this.fragment = fragment;
	}

	/** 履歴の削除確認ダイアログの表示処理 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.log.trace("onItemLongClick position=" + position);
		
		try
		{
			// Same bounds guard as for taps: an out-of-range position is logged and no dialog is
			// shown.
			if(fragment.items.size() < position + 1)
			{
				fragment.log.error("HistoryList size error(his=" + fragment.items.size() + " pos=" + position + ")");
			}
			else
			{
				Message2 item = (Message2) fragment.items.get(position);
				String number = item.receiver;

				int type = item.type;
				
				// 削除確認ダイアログを表示
				YesNoDialog dialog = new YesNoDialog();
			    dialog.setTitleId(R.string.confitm_delete_history_title);

			    // Channel 1 gets the plain delete message; other channels get the message variant
			    // that mentions the number.
			    if(item.channel == 1 ) {
			    	dialog.setMessageId(R.string.confitm_delete_history);
			    } else {
			    	dialog.setMessageId(R.string.confitm_delete_history_numbar);
			    }

			    dialog.setPositiveListener(new DeleteHistoryOnceListener(this, item, type, number));
		        // The dialog is shown through the activity's fragment manager under the tag
		        // "once".
		        dialog.show(fragment.getActivity().getSupportFragmentManager(), "once");
			}
		}
		catch(Exception e)
		{
			fragment.log.error("error", e);
		}
		
		// Returns true even after an out-of-range position or an exception.
		return true;
	}

}
