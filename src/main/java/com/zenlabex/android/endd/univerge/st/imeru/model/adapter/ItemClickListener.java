/*
 * On a click, passes the stored message's sender and receiver to the owner's nameListener.
 */
package com.zenlabex.android.endd.univerge.st.imeru.model.adapter;

import android.view.View;

import com.zenlabex.android.endd.univerge.st.imeru.model.Message2;

/**
 * クリック時に項目の情報をリスナーへ通知するリスナー
 * 
 */

class ItemClickListener  implements View.OnClickListener {

		final  CallHistoryAdapter owner;
		final Message2 item;
		ItemClickListener(CallHistoryAdapter owner, Message2 item) {
			this.owner = owner;
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			// Does nothing while the owner has no nameListener set.
			if (owner.nameListener != null) {
				owner.nameListener.addHistoryEntry(item.sender, item.receiver);
			}
			
		}
	}
