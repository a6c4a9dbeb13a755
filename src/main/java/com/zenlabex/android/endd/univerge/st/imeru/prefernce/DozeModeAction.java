/*
 * Opens the system battery-optimization screen for this app when the about preference's count is
 * reached. PowerManager reports whether the package is already exempt. If it is, the general
 * exemption list opens. If not, the per-package request dialog opens with a package URI. Any
 * failure is only logged.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

class DozeModeAction implements AboutPreference.OnCountReachedListener {
    final PhsSettingsPreference owner;

    DozeModeAction(PhsSettingsPreference arg) { owner = arg; }

    @Override
    public void onCountReached() {
        try {
            owner.log.trace("checkDozeMode onCountClicked()");
            Intent intent = new Intent();
            String packageName = owner.host.getContext().getPackageName();

            PowerManager powerManager = (PowerManager)owner.host.getContext().getSystemService(Context.POWER_SERVICE);
            boolean isIgnoringBatteryOptimizations = powerManager.isIgnoringBatteryOptimizations(packageName);

            owner.log.trace("checkDozeMode packageName[" + packageName + "]");
            owner.log.trace("checkDozeMode isIgnoringBatteryOptimizations[" + isIgnoringBatteryOptimizations + "]");

            if(isIgnoringBatteryOptimizations){
                // 最適化無視対象であるならば
                intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            }else{
                // 最適化無視対象でないならば
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                // The request action needs its target as data: "package:" followed by this app's
                // own package name.
                intent.setData(Uri.parse("package:" + packageName));
            }

            // NEW_TASK is needed because the context comes from host.getContext, which is the
            // application context, not an activity. NO_HISTORY keeps the settings screen off the
            // back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            owner.host.getContext().startActivity(intent);

        } catch (Exception e) {
            // Any exception, such as ActivityNotFoundException when no screen handles the action,
            // is logged and swallowed so the tap cannot crash the preference screen.
            owner.log.error("checkDozeMode error", e);
        }
    }
}
