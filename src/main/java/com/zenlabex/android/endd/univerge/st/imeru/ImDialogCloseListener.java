/*
 * Close-button handler for ImDialogActivity: cancels the activity's processing, resets
 * ContactUtils.currentIndex to -1 and finishes the activity.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;

import com.zenlabex.android.endd.univerge.st.imeru.helper.ContactUtils;

class ImDialogCloseListener implements DialogInterface.OnClickListener
{
	final ImDialogActivity activity;

	ImDialogCloseListener(ImDialogActivity owner_)
	{
		activity=owner_;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.logger.trace("onClick closeButton");
		activity.cancelProcess();
		ContactUtils.currentIndex=-1;
		activity.finish();
	}
}
