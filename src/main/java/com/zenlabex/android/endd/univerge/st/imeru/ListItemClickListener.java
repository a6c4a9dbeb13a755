/*
 * Marks the tapped row as checked, refreshes the adapter so the row redraws, then passes the click
 * to ChoiceListActivity.onItemClick. The parent must be a ListView or the cast throws.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * リスト選択リスナー.<br>
 *
 */
class ListItemClickListener implements AdapterView.OnItemClickListener {

	final ChoiceListActivity activity;

	ListItemClickListener(ChoiceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.log.info("onItemClick position "+position);
		((ListView) parent).setItemChecked(position, true);
		activity.adapter.notifyDataSetChanged();
		activity.onItemClick(parent, view, position, id);
	}
}
