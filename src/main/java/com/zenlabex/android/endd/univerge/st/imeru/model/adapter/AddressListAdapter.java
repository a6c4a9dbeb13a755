/*
 * Backs a list of editable recipient address rows, each an EditText plus an image button. The
 * adapter's Integer items are only handed to the callback. The address that is shown and edited
 * comes from the static ImCreateActivity.recipientList, which getView reads and
 * AddressFocusListener rewrites. getView attaches the focus, touch and click listeners of this
 * package to each row, and they report through the AddressActionListener given to setCallback.
 */
package com.zenlabex.android.endd.univerge.st.imeru.model.adapter;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenlabex.android.endd.univerge.st.imeru.ImCreateActivity;
import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

public class AddressListAdapter extends ArrayAdapter<Integer> {
	
	/**
	 * Receives row events: onAddressChanged after a field loses focus, and onPhonebookRequested or
	 * onAddressSelected when a row button is clicked with an empty or a filled stored address.
	 */
	public interface AddressActionListener {
		public void onAddressChanged(int position, String address);
		public void onPhonebookRequested(int seqno, int position);
		public void onAddressSelected(int seqno, int posititon);
	}
	
	private Logger logger = Logger.getInstance("iMeRuUI");
	/**
	 * Package-private so the listeners can reach it; until setCallback is called it is null, and
	 * the listeners' calls then fail inside their catch blocks, which only print a stack trace.
	 */
	AddressActionListener callback = null;
	private int layoutResId;
	protected LayoutInflater inflater;

	/**
	 * リスト表示要アダプタ。
	 *
	 * @param context コンテキスト
	 * @param textViewResourceId ResId
	 */
	public AddressListAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);

		this.layoutResId = textViewResourceId;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * ${@inheritDoc}
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(this.layoutResId, null);
		}

		final EditText addressText = (EditText) convertView.findViewById(R.id.imcreate_addressitem_addresstext);
		final ImageView phoneButton = (ImageView) convertView.findViewById(R.id.imcreate_addressitem_phoneimage);

		if (ImCreateActivity.skipValidation == true) {
			addressText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}

		try {
			// アドレスを表示
			String address = ImCreateActivity.recipientList.get(position)[ImCreateActivity.addressIndex];
			addressText.setText(address);

			if (address.equals("")) {
				// アドレス帳ボタンに設定
				phoneButton.setImageResource(R.drawable.button_im_tophonebook);
			} else {
				// X(削除)ボタンに設定
				phoneButton.setImageResource(R.drawable.im_address_delete);
			}
		} catch (Exception ex) {
			logger.error(ex.toString());
		}

		addressText.addTextChangedListener(new AddressTextWatcher(this));
		// The listeners are created again on every bind because a recycled view may now stand for
		// a different position.
		addressText.setOnFocusChangeListener(new AddressFocusListener(this, addressText, position,  phoneButton));
		phoneButton.setOnTouchListener(new AddressTouchListener(this, addressText, phoneButton));
		phoneButton.setOnClickListener(new AddressClickListener(this, position));

		return convertView;
	}

	/**
	 * コールバックリスナーセッター。
	 *
	 * @param callback {@link AddressActionListener}
	 */
	public void setCallback(AddressActionListener callback) {
		this.callback = callback;
	}
}
