/*
 * Swaps the list button image to its pressed drawable on touch down and back to the normal one on
 * touch up; other actions leave it unchanged.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.view.MotionEvent;
import android.view.View;

/**
 * トークリスト押下
 */
class ToListTouchListener implements View.OnTouchListener {
	final ImDetailActivity activity;

	ToListTouchListener(ImDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.listButton.setImageResource(R.drawable.button_im_tolist_pressed);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.listButton.setImageResource(R.drawable.button_im_tolist);
		}
		// Returning false leaves the event unconsumed, so the view still handles it, including any
		// click listener.
		return false;

	}
}
