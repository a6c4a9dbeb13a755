/*
 * Posted by ServiceListCallbacks.onPostReload. When run it calls the fragment's reload, restarting
 * its loader on the handler's thread.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

class ServiceReloadRunnable implements Runnable {
	final ServiceListCallbacks callbacks;
	
	ServiceReloadRunnable(ServiceListCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	@Override
	public void run() {
		callbacks.fragment.reload();
	}

}
