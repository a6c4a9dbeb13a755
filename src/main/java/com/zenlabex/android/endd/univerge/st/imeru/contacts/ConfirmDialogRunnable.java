/*
 * Shows a two-button confirmation dialog in the host fragment's context when run. The positive
 * button hands this runnable to ConfirmCallListener, which reads host and number from it. The
 * negative button's listener does nothing.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.app.AlertDialog;

class ConfirmDialogRunnable implements Runnable {
	final ImListFragment host;
	final String title;
	final String message;
	final String positiveLabel;
	/**
	 * The number is not put into the dialog text; only the positive-button handler uses it, to
	 * check the history summaries and to pass to the host.
	 */
	final String number;
	final String negativeLabel;
	
	ConfirmDialogRunnable(ImListFragment host,
			String title,
			String message,
			String positiveLabel,
			String number,
			String negativeLabel) {

		this.host = host;
		this.title = title;
		this.message = message;
		this.positiveLabel = positiveLabel;
		this.number = number;
		this.negativeLabel = negativeLabel;
	}

	@Override
	public void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(host.context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(positiveLabel, new ConfirmCallListener(this));
		builder.setNegativeButton(negativeLabel, new DismissListener(this));
		builder.show();
	}

}
