/*
 * Handles taps on the service list. It looks up the Record at the tapped position and opens either
 * a number-entry dialog or a yes/no confirmation, both titled with the record's title followed by
 * the execute-service string. Both dialogs pass position plus one to their positive handlers,
 * which execute the service. Any exception while building the dialogs is logged.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.ActivationKeyDialog;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.YesNoDialog;
import com.zenlabex.android.endd.univerge.st.imeru.model.Record;

class ServiceItemClickListener implements AdapterView.OnItemClickListener {
	
	final ServiceListFragment fragment;
	
	ServiceItemClickListener(ServiceListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.log.trace("onItemClick position=" + position);
		try {
			// Rejects taps beyond the list: with 3 items, position 3 fails because 3 < 4. The
			// error is logged and no dialog appears.
			if(fragment.items.size() < (position + 1)) {
				fragment.log.error("HistoryList size error(his=" + fragment.items.size() + " pos=" + position + ")");
				return;
			}
			Record req = fragment.items.get(position);
			// When isEnabled returns true the record takes a parameter, so the number-entry dialog
			// is used.
			boolean hasParameter = req.isEnabled();
			String title = req.getTitle();
			if (hasParameter) {
				ActivationKeyDialog alert = new ActivationKeyDialog();
				alert.setTitle(title + fragment.getString(R.string.callservice_exec_service));
				alert.setHint(fragment.getString(R.string.callservice_param_number));
				alert.setInputType(InputType.TYPE_CLASS_PHONE);
				// Entry uses the phone keypad type and is capped at 32 characters.
				alert.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
				// The handler receives the one-based position and the dialog itself.
				alert.setPositiveListener(new ExecSendConfirmListener(this, position + 1, alert));
				alert.show(fragment.getFragmentManager(), "add_number");
			} else {
				// 追加指定しない
				YesNoDialog confirm = new YesNoDialog();
				confirm.setMessage(title + fragment.getString(R.string.callservice_exec_service));
				// ExecServiceListener runs the service with a null parameter; the cancel button
				// has no listener and only closes the dialog.
				confirm.setPositiveButton(R.string.ok, new ExecServiceListener(this, position + 1));
				confirm.setNegativeButton(R.string.cancel, null);
				confirm.show(fragment.getFragmentManager(), "no_add_number");
			}
		} catch (Exception ex) {
			fragment.log.error("error", ex);
		}
	}

}
