package com.zenlabex.android.endd.univerge.st.imeru.dialog;

import android.content.DialogInterface;

/**
 * Callback that will call the plan name listener
 * of the add plan dialog
 */
class PlanNameOkListener implements DialogInterface.OnClickListener {
	
	final AddPlanDialog dialog;
	
	PlanNameOkListener(AddPlanDialog dialog) {
		this.dialog = dialog;
	}

	/*
	 * (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		// The text is passed as entered, including empty. Without a listener, pressing OK does
		// nothing more.
		String text = this.dialog.editText.getEditableText().toString();
		// call the listener with the entered name
		if (this.dialog.listener != null) {
			this.dialog.listener.onNameEntered(text);
		}
	}
}
