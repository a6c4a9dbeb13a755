/*
 * Shows message as a long toast using CallActivity's application context; run it on a thread with
 * a Looper, such as the UI thread.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.widget.Toast;

class ToastRunnable implements Runnable
{
	final CallActivity activity;
	final String message;

	ToastRunnable(CallActivity owner_, String message_)
	{
		activity=owner_;
		message=message_;
	}

	@Override
	public void run()
	{
		Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
	}
}
