/*
 * Shows the short update-profile toast through the application context. Any exception is logged to
 * the activity's log instead of leaving run.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.widget.Toast;

class UpdateProfileToastTask implements Runnable
{
	final SplashActivity activity;

	UpdateProfileToastTask( SplashActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		try
		{
			Toast.makeText( activity.getApplicationContext() , R.string.toast_update_profile , Toast.LENGTH_SHORT ).show();
		}
		catch( Exception e )
		{
			activity.log.error( "Toast update profile error." , e );
		}
	}
}
