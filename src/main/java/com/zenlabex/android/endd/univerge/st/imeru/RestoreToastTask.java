/*
 * Shows the database_restore message as a long toast on the splash activity's application context;
 * SplashServiceCallback posts it through the activity's handler.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.widget.Toast;

/**
 * リストアトースト表示のタスク
 */
class RestoreToastTask implements Runnable {
    final SplashServiceCallback owner;

    RestoreToastTask(SplashServiceCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Toast.makeText(this.owner.activity.getApplicationContext(), R.string.database_restore, Toast.LENGTH_LONG).show();
    }
}
