/*
 * Refreshes the call screen from a caller name, a number and a SessionState when run as a
 * Runnable. It fills the two caller labels and hides the voice image. It shows or hides the back,
 * dialpad, output-change and mute buttons by their state flags. It then hides the call_refual view
 * and the function-button row.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlabex.android.endd.univerge.st.imeru.helper.StringUtils;
import com.zenlabex.android.endd.univerge.st.imeru.helper.ViewUtil;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.SessionState;

/**
 * All inputs are fixed at construction, so a state change needs a new instance rather than a
 * second run().
 */
class CallScreenUpdater implements Runnable {
	final CallActivity activity;
	final String name;
	final String number;
	final SessionState callState;

	CallScreenUpdater(CallActivity activity, String name, String number, SessionState callState) {
		this.activity = activity;
		this.name = name;
		this.number = number;
		this.callState = callState;
	}

	@Override
	public void run() {
		TextView nursecallName = (TextView) activity.findViewById(R.id.call_nursecall_name);
		TextView nursecallNumber = (TextView) activity.findViewById(R.id.call_nursecall_number);
		// When StringUtils.hasText accepts the name, the name goes on the top line and the number
		// below. Otherwise the number moves up (for example, name "" and number "201" shows "201"
		// on top), and the second line is cleared and made INVISIBLE, so it still keeps its layout
		// space.
		if (StringUtils.hasText(name)) {
			nursecallName.setText(name);
			nursecallName.setVisibility(View.VISIBLE);
			nursecallNumber.setText(number);
			nursecallNumber.setVisibility(View.VISIBLE);
		} else {
			nursecallName.setText(number);
			nursecallName.setVisibility(View.VISIBLE);
			nursecallNumber.setText(null);
			nursecallNumber.setVisibility(View.INVISIBLE);
		}

		ImageView voiceImage = (ImageView) activity.findViewById(R.id.call_voice_image);
		voiceImage.setVisibility(View.GONE);

		// Each command button is shown only when its flag in the session state is 1
		if (callState.menu == 1) {
			// INVISIBLE rather than GONE keeps each hidden button's slot, so the buttons that
			// remain visible do not shift position.
			ViewUtil.setViewVisibility(activity, R.id.command_backmain, View.VISIBLE);
		} else {
			ViewUtil.setViewVisibility(activity, R.id.command_backmain, View.INVISIBLE);
		}
		if (callState.dialpad == 1) {
			ViewUtil.setViewVisibility(activity, R.id.command_dialpad, View.VISIBLE);
		} else {
			ViewUtil.setViewVisibility(activity, R.id.command_dialpad, View.INVISIBLE);
		}
		if (callState.changeDevice == 1) {
			ViewUtil.setViewVisibility(activity, R.id.command_change_output, View.VISIBLE);
		} else {
			ViewUtil.setViewVisibility(activity, R.id.command_change_output, View.INVISIBLE);
		}
		if (callState.micMute == 1) {
			ViewUtil.setViewVisibility(activity, R.id.command_mute, View.VISIBLE);
		} else {
			ViewUtil.setViewVisibility(activity, R.id.command_mute, View.INVISIBLE);
		}

		// call_refual is removed from the layout entirely, while the function-button row stays
		// INVISIBLE and keeps its space.
		ViewUtil.setViewVisibility(activity, R.id.call_refual, View.GONE);
		ViewUtil.setViewVisibility(activity, R.id.call_function_buttons, View.INVISIBLE);
	}
}
