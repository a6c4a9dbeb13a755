/*
 * Runnable that shows an alert on the detail activity's context asking whether to reset its
 * background, using the given button labels. The positive button runs ClearWallpaperClickListener
 * and the negative button DialogNoopClickListener; both receive this runnable to reach the
 * activity.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.app.AlertDialog;

class InitBackgroundDialogRunnable implements Runnable {
	final ImDetailActivity activity;
	final CharSequence positiveText;
	final CharSequence negativeText;
	InitBackgroundDialogRunnable(final ImDetailActivity activity,
			final CharSequence positiveText,
			final CharSequence negativeText) {
		this.activity = activity;
		this.positiveText = positiveText;
		this.negativeText = negativeText;
	}
	@Override
	public void run() {
		new AlertDialog.Builder(this.activity.context)
				.setTitle(this.activity.getString(R.string.imdetail_initbackground_title))
				.setMessage(this.activity.getString(R.string.imdetail_initbackground_message))
				.setPositiveButton(this.positiveText, new ClearWallpaperClickListener(this))
				.setNegativeButton(this.negativeText, new DialogNoopClickListener(this)).show();
	}
}
