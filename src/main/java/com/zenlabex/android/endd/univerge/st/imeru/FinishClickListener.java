/*
 * Closes ImDetailActivity by calling finish on it when the attached view is clicked.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.view.View;

/**
 * 終了ボタン押下
 */
class FinishClickListener implements View.OnClickListener {
	final ImDetailActivity activity;

	FinishClickListener(ImDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();// 自クラスの終了
	}
}
