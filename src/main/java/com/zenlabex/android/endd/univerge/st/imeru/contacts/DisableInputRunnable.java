/*
 * Disables the history fragment's list so it stops taking taps, and does nothing if the list has
 * not been created yet.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

/**
 * 履歴リストを無効化するRunnable
 */
class DisableInputRunnable implements Runnable {

	final HistoryFragment fragment;

	DisableInputRunnable(HistoryFragment fragment) {
		this.fragment = fragment;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		if (fragment.listView != null) {
			fragment.listView.setEnabled(false);
		}
		
	}

}
