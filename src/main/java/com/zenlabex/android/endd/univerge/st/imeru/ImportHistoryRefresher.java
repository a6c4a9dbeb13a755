/*
 * Runnable that only shows the shared service connection error through ViewUtil with the
 * application context; it refreshes no view itself.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import com.zenlabex.android.endd.univerge.st.imeru.helper.ViewUtil;

class ImportHistoryRefresher implements Runnable {

    ImportHistoryRefresher(ImportHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ViewUtil.showServiceConnectError(activity.getApplicationContext());
    }

    final ImportHistoryActivity activity;
}
