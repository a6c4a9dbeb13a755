/*
 * Posted by HistoryCallbacks.onPostReload. When run it calls the fragment's reload2, so the reload
 * happens on the handler's thread.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

class HistoryReloadRunnable implements Runnable {
	final HistoryCallbacks callbacks;
	
	HistoryReloadRunnable(HistoryCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	@Override
	public void run() {
		callbacks.fragment.reload2();
	}

}
