/*
 * Timer task that finishes MainActivity once no log export is in progress. While Logger reports
 * archiving, it asks the activity to schedule it again, so the finish waits. Otherwise it sets
 * sensor orientation, clears the in-finish setting and then finishes the activity.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore;
import com.zenlabex.android.endd.univerge.st.imeru.helper.ViewUtil;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

import java.util.TimerTask;

/**
 * タイマータスク。
 */
class MainActivityTimerTask extends TimerTask {
    final MainActivity activity;

    MainActivityTimerTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (Logger.isArchiving()) {
            this.activity.scheduleDelayedTask(); // ログエクスポート中の場合は遅らせる。
        } else {
            ViewUtil.setSensorOrientation(this.activity);
            SettingsStore.setInFinish(this.activity.getApplicationContext(), false);
            this.activity.finish();
        }
    }
}
