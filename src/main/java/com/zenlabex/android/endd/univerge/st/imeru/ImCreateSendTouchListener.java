/*
 * Swaps the activity's listButton image between its pressed and normal drawables as a finger goes
 * down and up on the view.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.view.MotionEvent;
import android.view.View;

/**
 * インスタントメッセージ画面の一覧ボタンONTOUCHイベントリスナー.
 *
 */
class ImCreateSendTouchListener implements View.OnTouchListener {
	final ImCreateActivity activity;
	
	ImCreateSendTouchListener(ImCreateActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * 一覧ボタンの状態に応じたイメージを格納しておく
	 * ImageView変数の状態を変更する
	 * 
	 * @param v タッチされたView
	 * @param event MotionEvent
	 * @return boolean
	 */
	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.listButton.setImageResource(R.drawable.button_im_tolist_pressed);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.listButton.setImageResource(R.drawable.button_im_tolist);	
		}
		// Returning false leaves the touch unconsumed, so the view's own click handling still runs
		// after the image swap.
		return false;
	}

}
