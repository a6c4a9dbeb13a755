/*
 * Any press of the dialog button this is attached to logs the event and finishes the whole
 * CallActivity, not just the dialog.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;

/**
 * 発信中ダイアログ

 */
class DialCancelClickListener implements DialogInterface.OnClickListener{
	final CallActivity activity;

	DialCancelClickListener(CallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.logger.trace("onClick dial cancel");
		activity.finish();
	}
}
