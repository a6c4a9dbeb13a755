/*
 * Swaps the history button's icon to the pressed image when a finger goes down and back to the
 * normal image when it lifts.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.view.MotionEvent;
import android.view.View;

import com.zenlabex.android.endd.univerge.st.imeru.R;

/**
 * 履歴アイコンのタッチリスナ(押下中のアイコン切り替え)
 */
class HistoryIconTouchListener implements View.OnTouchListener {

	final HistoryFragment fragment;

	HistoryIconTouchListener(HistoryFragment fragment) {
		this.fragment = fragment;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			fragment.contactButton.setImageResource(R.drawable.server_icon_history_pressed);
		} else if(event.getAction() == MotionEvent.ACTION_UP) {
			fragment.contactButton.setImageResource(R.drawable.server_icon_history);
		}
		
		// Returning false leaves the touch unconsumed, so the view's own click handling still
		// runs.
		return false;
	}
	
}
