/*
 * When a recipient address field loses focus, writes its text back into the row for that position
 * in the static ImCreateActivity.recipientList. It then switches the row button between the
 * phonebook and delete images and reports the text through the adapter callback.
 * AddressTouchListener clears this focus on press, so the row is updated before
 * AddressClickListener reads it.
 */
package com.zenlabex.android.endd.univerge.st.imeru.model.adapter;

import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenlabex.android.endd.univerge.st.imeru.ImCreateActivity;
import com.zenlabex.android.endd.univerge.st.imeru.R;

class AddressFocusListener implements OnFocusChangeListener {
	private final EditText addressText;
	private final int position;
	private final ImageView phoneButton;
	private final AddressListAdapter owner;

	AddressFocusListener(AddressListAdapter owner, EditText addressText, int position, ImageView phoneButton) {
		this.owner = owner;
		this.addressText = addressText;
		this.position = position;
		this.phoneButton = phoneButton;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only focus loss commits the text; gaining focus changes nothing.
		if (hasFocus) {
			return;
		}

		try {
			// テキストが空の場合は電話帳取得に設定
			if (addressText.getText().toString().equals("")) {
				String[] row = ImCreateActivity.recipientList.get(position);
				String idBk = row[ImCreateActivity.idIndex];
				// The row is replaced rather than edited, with a new two-element array of the kept
				// id and the text, so any further columns of the old row are dropped.
				row = new String[] { String.valueOf(idBk), "" };
				ImCreateActivity.recipientList.set(position, row);
				phoneButton.setImageResource(R.drawable.button_im_tophonebook);

			} else {
				String[] row = ImCreateActivity.recipientList.get(position);
				String idBk = row[ImCreateActivity.idIndex];
				row = new String[] { String.valueOf(idBk), addressText.getText().toString() };
				ImCreateActivity.recipientList.set(position, row);
				phoneButton.setImageResource(R.drawable.im_address_delete);
			}
			owner.callback.onAddressChanged(position, addressText.getText().toString());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
