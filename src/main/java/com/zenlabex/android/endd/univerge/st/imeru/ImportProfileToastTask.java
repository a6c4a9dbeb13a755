/*
 * Shows a long toast on the application context, using the initial-import message when built with
 * true and the regular import message otherwise.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.widget.Toast;

class ImportProfileToastTask implements Runnable {
    final SplashActivity activity;
    final boolean initial;

    ImportProfileToastTask(SplashActivity parent, boolean init) {
        activity = parent;
        initial = init;
    }

    @Override
    public void run() {
        if (initial) {
            Toast.makeText(activity.getApplicationContext(), R.string.toast_import_profile_init,
                    Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity.getApplicationContext(), R.string.toast_import_profile,
                    Toast.LENGTH_LONG).show();
        }
    }
}
