/*
 * On click, asks the controller for a manual Wi-Fi scan, but only when activity.dialType is 1,
 * which the action-bar update sets for the SIP side. For any other value it does nothing. The
 * toast shows only after startWifiScan returns, and a RemoteException is logged.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.os.RemoteException;
import android.view.View;
import android.widget.Toast;

class WifiScanClickListener implements View.OnClickListener
{
	final MainActivity activity;

	WifiScanClickListener( MainActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onClick( View v )
	{
		try
		{
			if( 1 == activity.dialType )
			{
				activity.logger.e( "startWifiScan" );
				activity.controller.startWifiScan();
				Toast.makeText( activity.getApplicationContext() , R.string.manual_wifi_scan , Toast.LENGTH_SHORT ).show();
			}
		}
		catch( RemoteException e )
		{
			activity.logger.error( "startWifiScan error[" + e.getMessage() + "]" );
		}
	}
}
