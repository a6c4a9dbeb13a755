/*
 * Binds ChoiceListActivity to the main controller service. On connect it checks, under owner.lock,
 * whether the activity is destroyed or not running, and if so unbinds and returns. Otherwise it
 * stores the controller proxy, registers the callback and passes the controller to
 * onControllerConnected. On disconnect it only clears mainController.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

class MainConnection implements ServiceConnection
{	// MainController handle
	final ChoiceListActivity owner;

	MainConnection(ChoiceListActivity host_)
	{
		owner=host_;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service)
	{
		owner.log.trace("onServiceConnected");
		synchronized(owner.lock)
		{
			if(owner.destroyed || !owner.running)
			{
				owner.log.trace("Activity is not running");
				try
				{
					owner.unbindService(owner.connection);
				}
				catch(Exception e)
				{
					owner.log.error("unbindService. ", e);
				}
				return;
			}
		}

		// The callback is registered before the subclass loads its items.
		owner.mainController=IMainController.Stub.asInterface(service);
		owner.registerCallback();
		owner.onControllerConnected(owner.mainController);
	}

	@Override
	public void onServiceDisconnected(ComponentName className)
	{
		owner.log.trace("onServiceDisconnected");
		owner.mainController=null;
	}
}
