/*
 * Relays a profile-reset broadcast: when the incoming intent carries the common reset action, it
 * logs it and re-broadcasts the DeviceManager reset action within this app's own package. Any
 * other action is ignored.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

public class CommonReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.zenlabex.android.endd.univerge.st.imeru.service.common.ACTION_RESET_PROFILE".equals(intent.getAction())) {
            Logger log = Logger.getInstance("MainController");
            log.trace("CommonReceiver ACTION_RESET_PROFILE");

            try {
                Intent intent2 = new Intent();
                // Setting the package delivers the relayed broadcast only to receivers in this
                // app.
                intent2.setPackage(context.getPackageName());
                intent2.setAction("com.zenlabex.android.endd.univerge.st.imeru.service.main.DeviceManager.ACTION_RESET_PROFILE");
                context.sendBroadcast(intent2);
            } catch (Exception e) {
                log.error("sendBroadcast error", e);
            }
        }
    }
}
