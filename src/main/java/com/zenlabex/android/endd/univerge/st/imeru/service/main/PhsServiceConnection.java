/*
 * Handles the Android callbacks for binding to the PHS service. On connect it stores the
 * IPhsController proxy in the shared MainController and registers the controller's callback. It
 * records any failure by setting phsState to -1. It then clears phsBinding and wakes every thread
 * waiting on phsLock, so waiters resume whether the connection worked or not. On disconnect it
 * only drops the proxy.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.IPhsController;

class PhsServiceConnection implements ServiceConnection {

	final MainController controller;

	PhsServiceConnection(MainController mainController) {

		this.controller = mainController;
	}

	@Override
	public void onServiceConnected(ComponentName componentName, IBinder service) {
		this.controller.log.info("phs connected"); //$NON-NLS-1$

		// asInterface returns null for a null binder, which the else branch records as phsState
		// -1.
		this.controller.phsController = IPhsController.Stub.asInterface(service);

		try {
			if (this.controller.phsController != null) {
				this.controller.phsController.registerCallback(this.controller.phsCallback);
				this.controller.phsController.isInitialized();
			} else {
				this.controller.phsState = -1;

				this.controller.log.error("phsCtrl is null error"); //$NON-NLS-1$
			}
		} catch (RemoteException e) {
			this.controller.phsState = -1;

			this.controller.log.error("RemoteException error"); //$NON-NLS-1$
		}
		// Cleared before notifyAll so that woken waiters see the binding as finished.
		this.controller.phsBinding = false;

		// wake up threads waiting for the PHS service binding to finish
		synchronized (this.controller.phsLock) {
			this.controller.phsLock.notifyAll();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName componentName) {
		this.controller.log.info("phs disconnected"); //$NON-NLS-1$

		// phsState and phsBinding are left unchanged here, and no waiter is notified.
		this.controller.phsController = null;
	}
}
