package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipController;

/**
 * Binding callbacks for the SIP service. The results are written straight into the controller's
 * fields.
 */
class SipServiceConnection implements ServiceConnection {

	final private MainController controller;
	SipServiceConnection(final MainController controller) {
		this.controller = controller;
	}
    
	@Override
    public void onServiceConnected( final ComponentName name, final IBinder service) {
		controller.log.trace("sip connected");

		controller.sipController = ISipController.SipControllerStub.asInterface(service);
        try {
        	if (controller.sipController != null) {
        		controller.sipController.addListener(controller.sipCallback);
        	}
        	else {
				controller.sipState = -1;
        		controller.log.error("sipCtrl is null error");
        	}
        }
        catch (RemoteException e) {
			controller.sipState = -1;
			controller.log.error("RemoteException error");
        }
        
        // Runs on success and on failure alike, so threads waiting on sipLock always wake.
        // sipState is -1 if the listener was not added.
        controller.sipConnecting = false;
        synchronized(controller.sipLock) {
        	controller.sipLock.notifyAll();
        }
        
    }
	
    @Override
	public void onServiceDisconnected( final ComponentName name) {
		controller.log.trace("sip disconnected");
		// Only clears the stub; sipConnecting and sipState keep their values.
		controller.sipController = null;
	}
	
}
