/*
 * Callback for the main screen that restarts loader 0 of the history fragment on reload; refresh
 * and post-reload do nothing.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import com.zenlabex.android.endd.univerge.st.imeru.MainActivity;

/**
 * メイン画面制御インタフェースの実装(履歴の再読み込み)
 */
class ReloadListener implements MainActivity.MainCallbacks {

	final HistoryFragment fragment;

	ReloadListener(HistoryFragment fragment) {
		this.fragment = fragment;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenlabex.android.endd.univerge.st.imeru.MainActivity.MainCallbacks#onReload()
	 */
	@Override
	public void onReload() {
		// destroyed is read under the fragment's lock, but the loader is restarted outside it.
		synchronized(fragment.lock) {
			if (fragment.destroyed) {
				return;
			}
		}

		try {
			// Restarts loader 0 with the fragment as its callbacks, discarding earlier results;
			// any failure is only logged.
			fragment.getLoaderManager().restartLoader(0, null, fragment);
		}
		catch (Exception e) {
			fragment.log.error("restartLoader error", e);
		}
	}

	/** 何もしない */
	@Override
	public void onRefresh() {}

	/** 何もしない */
	@Override
	public void onPostReload() {}

}
