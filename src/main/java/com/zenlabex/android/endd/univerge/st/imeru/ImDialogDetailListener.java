/*
 * Detail-button handler for ImDialogActivity: while the service runs and a pending history entry
 * exists, it opens ImDetailActivity with that entry's address as the SENDER extra. Whichever
 * branch runs, it then cancels processing, resets ContactUtils.currentIndex to -1 and finishes.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;
import android.content.Intent;

import com.zenlabex.android.endd.univerge.st.imeru.helper.ContactUtils;

class ImDialogDetailListener implements DialogInterface.OnClickListener
{
	final ImDialogActivity activity;

	ImDialogDetailListener(ImDialogActivity owner_)
	{
		activity=owner_;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.logger.trace("onClick detailButton");
		if(activity.isServiceRunning())
		{
			Intent i=new Intent(activity.context, ImDetailActivity.class);
			// Without a pending history entry no detail screen is started.
			if(activity.pendingHistory != null)
			{
				i.putExtra("SENDER", activity.pendingHistory.address);
				activity.context.startActivity(i);
			}
		}
		else
		{
			activity.logger.error("MainController is stoped. ImDetailActivity start cancel.");
		}
		activity.cancelProcess();
		ContactUtils.currentIndex=-1;
		activity.finish();
	}
}
