package com.zenlabex.android.endd.univerge.st.imeru.dialog;

import android.content.DialogInterface;

/**
 * Listener that tells the registered input callback 
 * once the user enters a name
 */
class InputOkListener implements DialogInterface.OnClickListener {
	
	final InputDialogFragment dialog;
	
	InputOkListener(InputDialogFragment dialog) {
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
