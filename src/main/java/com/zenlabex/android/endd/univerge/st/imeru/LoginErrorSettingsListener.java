/*
 * Settings button of the login-error dialog: starts SettingsActivity with the application context,
 * then calls removeCallback on the hosting activity.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;
import android.content.Intent;

class LoginErrorSettingsListener implements DialogInterface.OnClickListener
{
	final LoginErrorController settingsHost;

	LoginErrorSettingsListener(LoginErrorController owner_)
	{
		settingsHost=owner_;
	}
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		settingsHost.activity.logger.trace("onClick loginErrorDialog Settings");
		Intent intent=new Intent(settingsHost.activity.getApplicationContext(), SettingsActivity.class);
		settingsHost.activity.startActivity(intent);
		settingsHost.activity.removeCallback();
	}
}
