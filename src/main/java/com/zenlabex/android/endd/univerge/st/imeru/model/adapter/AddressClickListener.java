/*
 * Handles a tap on a recipient row's button by reading the stored address for its position: a
 * non-empty address calls onAddressSelected and an empty one calls onPhonebookRequested, each with
 * the adapter's Integer item and the position.
 */
package com.zenlabex.android.endd.univerge.st.imeru.model.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.zenlabex.android.endd.univerge.st.imeru.ImCreateActivity;

class AddressClickListener implements OnClickListener {
	private final int position;
	private final AddressListAdapter owner;

	AddressClickListener(AddressListAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		try {
			// 空以外の場合（無効な電話帳ボタン）
			if (!ImCreateActivity.recipientList.get(position)[ImCreateActivity.addressIndex].equals("")) {
				owner.callback.onAddressSelected(owner.getItem(position), position);
			} else {
				owner.callback.onPhonebookRequested(owner.getItem(position), position);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
