/*
 * Routes MainActivity's reload notifications to a ServiceListFragment. onReload restarts loader 0
 * at once, onPostReload posts a ServiceReloadRunnable to the fragment's handler, and onRefresh
 * does nothing. Both acting callbacks first read destroyed under the fragment's lock, and log and
 * return if it is set.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import com.zenlabex.android.endd.univerge.st.imeru.MainActivity;

class ServiceListCallbacks implements MainActivity.MainCallbacks {
	final ServiceListFragment fragment;
	
	ServiceListCallbacks(ServiceListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReload() {
		synchronized (fragment.lock) {
			if (fragment.destroyed) {
				fragment.log.trace("Activity is destroyed");
				return;
			}
		}
		try {
			// A failing restart is logged and swallowed rather than thrown back to the activity.
			fragment.getLoaderManager().restartLoader(0, null, fragment);
		} catch (Exception ex) {
			fragment.log.error("restartLoader error", ex);
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onPostReload() {
		synchronized (fragment.lock) {
			if (fragment.destroyed) {
				fragment.log.trace("Activity is destroyed");
				return;
			}
		}
		fragment.handler.post(new ServiceReloadRunnable(this));
	}

}
