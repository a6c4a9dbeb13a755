/*
 * Swaps the send button image to its pressed drawable on touch down and back to the normal one on
 * touch up; other actions leave it unchanged.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.view.MotionEvent;
import android.view.View;

/**
 * 送信ボタン押下
 */
class ToSendTouchListener implements View.OnTouchListener {
	final ImDetailActivity activity;

	ToSendTouchListener(ImDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.sendButton.setImageResource(R.drawable.button_im_tosend_pressed);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.sendButton.setImageResource(R.drawable.button_im_tosend);
		}
		// Not consuming the event lets the view's own handling, including SendClickListener's
		// click, still run.
		return false;
	}
}
