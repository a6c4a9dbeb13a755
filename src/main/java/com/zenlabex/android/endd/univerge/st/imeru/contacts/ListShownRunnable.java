/*
 * Posted by HistoryFragment.setListShown to switch between the list and the progress bar on the
 * fragment's handler. It does nothing while either view is null, for example before onCreateView
 * sets them or after onDestroy clears listView.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.view.View;

class ListShownRunnable implements Runnable {
	final HistoryFragment fragment;
	final boolean visible;
	
	ListShownRunnable(HistoryFragment fragment, boolean visible) {
		this.fragment = fragment;
		this.visible = visible;
	}

	@Override
	public void run() {
		if (fragment.progressBar == null || fragment.listView == null) {
			return;
		}
		
		fragment.log.info("setListShown(" + visible + ")...");
		if (visible) {
			fragment.listView.setVisibility(View.VISIBLE);
			fragment.listView.setEmptyView(fragment.emptyView);
			fragment.progressBar.setVisibility(View.GONE);
		} else {
			// For a hide request, the progress bar appears only if loading is still true. Because
			// loading is cleared either way, a second queued hide request takes no action.
			if (fragment.loading) {
				fragment.log.info("ProgressBar VISIBLE.");
				fragment.listView.setVisibility(View.GONE);
				fragment.progressBar.setVisibility(View.VISIBLE);
			} else {
				fragment.log.info("ProgressBar no action.");
			}
			fragment.loading = false;
		}
	}

}
