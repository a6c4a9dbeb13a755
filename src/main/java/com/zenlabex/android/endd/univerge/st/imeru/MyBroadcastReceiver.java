/*
 * On boot completed, starts SplashActivity in a new task when the auto-start or force-stop setting
 * from SettingsStore is on and no service with the MainController class name is running. Any other
 * broadcast action only produces the start and end trace lines. The launch intent always carries
 * auto_boot true, and carries isForceStop true only when that setting is on.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

import java.util.List;

public class MyBroadcastReceiver extends BroadcastReceiver{
    Logger log = Logger.getInstance("iMeRuUI");

    @SuppressWarnings("deprecation")
    private boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context
                .ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager
                .getRunningServices(Integer.MAX_VALUE);
        for (int i = 0; i < services.size(); i++) {
            if ((services.get(i).service.getClassName()).equals("com.zenlabex.android.endd.univerge" +
                    ".st.imeru.service.main.MainController")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        log.trace("Start.");

        if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            log.trace(("ACTION_BOOT_COMPLETED."));
            boolean isAutoStartMode = SettingsStore.isAutoStart(context);
            boolean isForceStop = SettingsStore.isForceStop(context);
            if(!isServiceRunning(context)) {
                if ((isAutoStartMode) || (isForceStop)) {
                    log.trace("ST465 AUTO START? Auto Start[" + isAutoStartMode + "] Force Stop[" + isForceStop + "]");
                    Intent i = new Intent(context, SplashActivity.class);
                    i.putExtra("auto_boot", true);
                    if (isForceStop) {
                        i.putExtra("isForceStop", true);
                    }
                    // Needed because the activity is started from a receiver's context rather than
                    // from an activity.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            }
        }
        log.trace("End.");
    }
}
