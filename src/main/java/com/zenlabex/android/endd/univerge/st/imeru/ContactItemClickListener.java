/*
 * Passes the number of the tapped address to the detail activity's static selection listener and
 * then closes that activity.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.view.View;
import android.widget.AdapterView;

import com.zenlabex.android.endd.univerge.st.imeru.model.Contact;

import java.util.ArrayList;

/**
 * リスト選択リスナー.<br>
 *
 */
class ContactItemClickListener implements AdapterView.OnItemClickListener {

	final ImPhoneBookContactDetailActivity activity;
	final ArrayList                        addresses;

	ContactItemClickListener( ImPhoneBookContactDetailActivity activity, ArrayList addresses ){
		this.activity = activity;
		this.addresses = addresses;
	}

	@Override
	public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
		// The list position indexes addresses directly, so the list must show them in the same
		// order, and every element must be a Contact.Address2 or the cast throws.
		Contact.Address2 address = (Contact.Address2)addresses.get(position);
		String number = address.getValue();

		// If the listener throws, the error is logged and finish is skipped, so the activity stays
		// open.
		try {
			ImPhoneBookContactDetailActivity.selectionListener.onSelected(number);
			activity.finish();
		}catch( Exception e ){
			activity.logger.error( e.toString() );
		}
	}
}
