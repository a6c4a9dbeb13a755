/*
 * Logs the OK button click and passes it, with the clicked view, to ChoiceListActivity.onOkClick.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.view.View;

/**
 * リスト画面のOKボタンクリックリスナー.<br>
 *
 */
class OkClickListener implements View.OnClickListener {

	final ChoiceListActivity activity;

	OkClickListener(ChoiceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.log.info("onClick OK");
		activity.onOkClick(v);
	}
}
