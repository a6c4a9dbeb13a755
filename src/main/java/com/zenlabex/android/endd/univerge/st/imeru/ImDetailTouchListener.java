/*
 * Hides the soft keyboard of the activity's message field whenever a finger goes down on the
 * touched view, using that field's window token, and never consumes the touch.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * トークリスト押下: touching the conversation closes the soft keyboard of the message field.
 */
class ImDetailTouchListener implements View.OnTouchListener {
	final ImDetailActivity activity;

	ImDetailTouchListener(ImDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN acts, so one gesture hides the keyboard once. A null messageText skips
		// the call, so no window token is asked for.
		if (event.getAction() == MotionEvent.ACTION_DOWN && activity.messageText != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.messageText.getWindowToken(), 0);
		}
		// Returning false lets the list scroll and take long presses as usual.
		return false;
	}
}
