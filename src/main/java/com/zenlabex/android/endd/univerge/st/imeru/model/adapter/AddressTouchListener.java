/*
 * Gives the row button a pressed image on touch-down and the normal phonebook image on release. On
 * press it also clears focus from the address field, so AddressFocusListener commits the typed
 * text before the click is handled.
 */
package com.zenlabex.android.endd.univerge.st.imeru.model.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenlabex.android.endd.univerge.st.imeru.R;

class AddressTouchListener implements OnTouchListener {
	private final EditText addressText;
	private final ImageView phoneButton;
	private final AddressListAdapter owner;

	AddressTouchListener(AddressListAdapter owner, EditText addressText, ImageView phoneButton) {
		this.owner = owner;
		this.addressText = addressText;
		this.phoneButton = phoneButton;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		EditText node = addressText;
		// A null event is ignored and left unconsumed.
		if (event == null) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// フォーカスを外す
			node.clearFocus();
			phoneButton.setImageResource(R.drawable.button_im_tophonebook_pressed);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			phoneButton.setImageResource(R.drawable.button_im_tophonebook);
		}
		// Returning false leaves the event unconsumed, so the view's own click handling still
		// reaches AddressClickListener.
		return false;
	}
}
