/*
 * Opens the system insert-or-edit contact screen with the history entry's receiver filled in as
 * the phone number. It starts with request code 2, which the activity's onActivityResult receives.
 * If no activity handles the intent, the exception is logged and nothing opens.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.Intent;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Intents;
import android.view.View;

import com.zenlabex.android.endd.univerge.st.imeru.model.Message2;

/**
 * 履歴登録ボタンのクリックリスナー.<br>
 *
 */
class RegistClickListener implements View.OnClickListener {

	final HistoryDetailActivity activity;
	final Message2              history;

	RegistClickListener(HistoryDetailActivity activity, Message2 history) {
		this.activity = activity;
		this.history  = history;
	}

	@Override
	public void onClick(View v) {
		HistoryDetailActivity.LOG.info("onClick insert");
		Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
		intent.setType(Contacts.CONTENT_ITEM_TYPE);
		intent.putExtra(Intents.Insert.PHONE, history.receiver);
		try {
			activity.startActivityForResult(intent, 2);
		}catch(Exception e) {
			HistoryDetailActivity.LOG.error("Exception:", e);
		}
	}
}
