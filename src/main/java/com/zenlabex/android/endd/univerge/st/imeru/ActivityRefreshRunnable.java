/*
 * Runnable that, when run, calls addCallback on the activity held by the given MainStateCallback.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

class ActivityRefreshRunnable implements Runnable {
	final MainStateCallback callback;
	ActivityRefreshRunnable(final MainStateCallback callback) {
		this.callback = callback;
	}
	@Override
	public void run() {
		callback.activity.addCallback();
	}
}
