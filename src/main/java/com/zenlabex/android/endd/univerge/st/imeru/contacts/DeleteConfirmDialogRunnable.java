/*
 * Defers building a three-button AlertDialog for ImListFragment. The constructor only stores the
 * texts and the key. run builds the dialog and wires the positive, neutral and negative buttons to
 * PositiveDialogClickListener, NeutralDialogClickListener and DismissDialogListener, each holding
 * this runnable.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.app.AlertDialog;

/**
 * Builds and shows a three-button confirm dialog when run from the fragment's handler. key is
 * handed to the button listeners to choose between list and history deletion.
 */
class DeleteConfirmDialogRunnable implements Runnable
{
	final ImListFragment fragment;
	final CharSequence title;
	final CharSequence message;
	final CharSequence positiveText;
	final CharSequence neutralText;
	final CharSequence negativeText;

	final String key;

	/**
	 * The parameter order is positive, key, neutral, negative, and callers must match it.
	 */
	DeleteConfirmDialogRunnable(ImListFragment fragment, CharSequence title, CharSequence message, CharSequence positiveText, String key, CharSequence neutralText , CharSequence negativeText)
	{
		this.fragment = fragment;
		this.title = title;
		this.message = message;
		this.positiveText = positiveText;
		this.key = key;
		this.neutralText = neutralText;
		this.negativeText = negativeText;
	}

	@Override
	public void run()
	{
		// fragment.context must still be valid when run executes. Each run builds a new dialog, so
		// running twice shows two dialogs.
		new AlertDialog.Builder(this.fragment.context)
		.setTitle(this.title).setMessage(this.message)
		.setPositiveButton(this.positiveText, new PositiveDialogClickListener(this))
		.setNeutralButton(this.neutralText, new NeutralDialogClickListener(this))
		.setNegativeButton(this.negativeText, new DismissDialogListener(this)).show();
	}
}
