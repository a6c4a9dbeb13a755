/*
 * Tapping a history row opens one of two things. In transfer mode it asks the activity to show a
 * popup for the record's numbers. Otherwise it builds an intent for the detail screen that carries
 * the record and hands it to the activity.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zenlabex.android.endd.univerge.st.imeru.HistoryDetailActivity;
import com.zenlabex.android.endd.univerge.st.imeru.helper.StringUtils;
import com.zenlabex.android.endd.univerge.st.imeru.model.Message2;

/**
 * 履歴リスト要素のClickListener
 */
class HistoryItemListener implements AdapterView.OnItemClickListener {
	
	final HistoryFragment fragment;
	HistoryItemListener(HistoryFragment fragment) {
		this.fragment = fragment;
	}
	/*
	 * (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.log.trace("onItemClick position=" + position);
		
		try
		{
			// Bounds guard; e.g. with 3 items, position 3 gives 3 < 4, so an error is logged and
			// nothing opens.
			if(fragment.items.size() < position + 1)
			{
				fragment.log.error("HistoryList size error(his=" + fragment.items.size() + " pos=" + position + ")");
			}
			else
			{
				Message2 record = (Message2) fragment.items.get(position);

				// 転送モードの場合はポップアップを表示
				if(fragment.transferMode){
					if(null != fragment.activityListener && null != record){
						// The popup gets the sender when one is present and the receiver
						// otherwise, always with the receiver first; if both are empty, nothing is
						// shown.
						if(StringUtils.isNotEmpty(record.sender)){
							fragment.activityListener.showPopup(view, record.receiver, record.sender);
						}else if(StringUtils.isNotEmpty(record.receiver)){
							fragment.activityListener.showPopup(view, record.receiver, record.receiver);
						}
					}
				}else{
					// 履歴詳細画面の表示
					Intent item = new Intent(fragment.getActivity().getApplicationContext(), HistoryDetailActivity.class);
					// The record travels as the "EXTRA_HISTORY" extra, so Message2 has to be a
					// type that putExtra accepts.
					item.putExtra("EXTRA_HISTORY", record);

					// The intent is not started here; the activity gets it together with the
					// record.
					fragment.activityListener.startWithMessage(item, record);
				}
			}
		}
		catch(Exception e)
		{
			fragment.log.error("error", e);
		}
	}
}
