/*
 * Routes MainActivity's reload notifications to a HistoryFragment. Each callback first reads the
 * fragment's destroyed flag under its lock and returns if the flag is set. onReload restarts
 * loader 0 at once, onRefresh calls reload2, and onPostReload posts a HistoryReloadRunnable to the
 * fragment's handler.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import com.zenlabex.android.endd.univerge.st.imeru.MainActivity;

class HistoryCallbacks implements MainActivity.MainCallbacks {
	final HistoryFragment fragment;
	
	HistoryCallbacks(HistoryFragment fragment) {
		this.fragment = fragment;
	}
	

	@Override
	public void onReload() {
		synchronized (fragment.lock) {
			if (fragment.destroyed) {
				return;
			}
		}
		
		try {
			// A failing restart is logged and swallowed, so the activity's reload call never sees
			// the exception.
			fragment.getLoaderManager().restartLoader(0, null, fragment);
		} catch (Exception ex) {
			fragment.log.error("restartLoader error", ex);
		}
	}

	@Override
	public void onRefresh() {
		synchronized (fragment.lock) {
			if (fragment.destroyed) {
				return;
			}
		}
		
		fragment.reload2();
	}

	@Override
	public void onPostReload() {
		synchronized (fragment.lock) {
			if (fragment.destroyed) {
				return;
			}
		}
		fragment.handler.post(new HistoryReloadRunnable(this));
	}

}
