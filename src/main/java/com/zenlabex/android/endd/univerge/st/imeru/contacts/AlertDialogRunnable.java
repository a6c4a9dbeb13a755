/*
 * Builds and shows a one-button alert dialog in the owning fragment's context when run. The title,
 * message and button label are fixed at construction. The button's listener does nothing, so
 * pressing it only closes the dialog.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.app.AlertDialog;

class AlertDialogRunnable implements Runnable {
	final ImListFragment owner;
	final String title;
	final String message;
	final String positiveLabel;
	
	AlertDialogRunnable(ImListFragment owner,
			String title,
			String message,
			String positiveLabel) {
		this.owner = owner;
		this.title = title;
		this.message = message;
		this.positiveLabel = positiveLabel;
	}

	@Override
	public void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(owner.context);
		builder.setTitle(title)
		.setMessage(message)
		.setPositiveButton(positiveLabel, new EmptyClickListener(this))
		.show();
	}

}
