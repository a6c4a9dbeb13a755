/*
 * Binds the main controller to the media service. On connect it wraps the binder as
 * IMediaController, registers the controller's media callback, and initializes the service through
 * setCrossfade with values from the profile's config data, recording failures in mediaState.
 * Whatever the outcome, it then clears mediaInitializing and wakes every thread waiting on
 * mediaLock, so such waiters are released even after an error. Disconnect only drops the
 * controller reference.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.service.media.IMediaController;

class MediaServiceConnection implements ServiceConnection {
	
	final MainController controller;
	
	MediaServiceConnection(MainController controller) {
		this.controller = controller;
	}
	
	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		controller.log.debug("media connected");
		
		// asInterface returns null for a null binder, which the check below routes to mediaState
		// -1.
		controller.mediaController = IMediaController.Stub.asInterface(service);
		
		try {
			if (controller.mediaController != null) {
				controller.mediaController.registerCallback(controller.mediaCallback);
				
				// Defaults used when no profile is loaded are mode 0, buffer size 200 and watch
				// interval 1.
				int audioMode = 0;
				int bufferSize = 200;
				int watchInterval = 1;
				
				// With a profile loaded, connectMode, vibrateDelay and audioRoute supply the mode,
				// buffer size and interval, in that order.
				if (controller.profileManager != null) {
					audioMode = controller.profileManager.configData.connectMode;
					bufferSize = controller.profileManager.configData.vibrateDelay;
					watchInterval = controller.profileManager.configData.audioRoute;
				}
				
				controller.log.debug("[Power supply management]WIFI_MODE[" + audioMode + "]");
				controller.log.debug("AudioTrack buffer size [" + bufferSize + "]");
				controller.log.debug("AudioTrack watch interval [" + watchInterval + "]");
				int result = controller.mediaController.setCrossfade(0, audioMode, bufferSize, watchInterval);
				
				// 1 means the media service was initialized
				if (result != 1) {
					// A failed initialization leaves mediaController set. Only mediaState
					// records the failure.
					controller.mediaState = -2147483392;
					controller.log.error("media initialize error[" + result + "]");
				} else {
					controller.log.info("media initialize success");
				}
			} else {
				controller.mediaState = -1;
				controller.log.error("mediaCtrl is null error");
			}
		} catch (RemoteException e) {
			// A RemoteException from registerCallback or setCrossfade also sets -1, so mediaState
			// does not tell it apart from a null controller.
			controller.mediaState = -1;
			controller.log.error("RemoteException error");
		}
		
		// The flag is cleared before notifyAll, so a woken waiter that rechecks mediaInitializing
		// sees false.
		controller.mediaInitializing = false;
		
		// notifyAll requires holding the mediaLock monitor. Without this block it would throw
		// IllegalMonitorStateException.
		synchronized (controller.mediaLock) {
			controller.mediaLock.notifyAll();
		}
	}
	
	@Override
	public void onServiceDisconnected(ComponentName className) {
		controller.log.debug("media disconnected");
		
		// Only the reference is dropped. mediaState and mediaInitializing keep their values.
		controller.mediaController = null;
	}
}
