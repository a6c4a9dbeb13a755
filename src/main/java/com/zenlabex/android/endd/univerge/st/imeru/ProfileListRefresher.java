/*
 * Runnable that only shows the shared service connection error through ViewUtil with the
 * application context; it does not reload the list.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import com.zenlabex.android.endd.univerge.st.imeru.helper.ViewUtil;

class ProfileListRefresher implements Runnable {
	ProfileListRefresher(ProfileListActivity activity) {
        this.activity = activity;
    }

    @Override
	public void run() {
        ViewUtil.showServiceConnectError(activity.getApplicationContext());
	}

	final ProfileListActivity activity;
}
