/*
 * Broadcast receiver for the Wi-Fi reconnect retry command. It takes the call controller's retry
 * wake lock and starts a new CallController.WifiRetryThread with timeoutMs -1. Other actions are
 * only traced.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WifiRetryReceiver extends BroadcastReceiver {
    final CallController callController;

    WifiRetryReceiver(CallController controller) {
        this.callController = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.zenlabex.android.endd.univerge.st.imeru.service.main.COMMAND.RETRY_WIFI_CONNECT")) {
            this.callController.logger.info("[AlarmManager] MainControllerInfo.COMMAND_RETRY_WIFI_CONNECT");
            // The wake lock is acquired inside onReceive, before the thread starts. A new thread
            // is built for each broadcast, so repeated broadcasts start several.
            this.callController.acquireRetryWakeLock();
            CallController.WifiRetryThread retryThread = this.callController.new WifiRetryThread();
            retryThread.timeoutMs = -1;
            retryThread.start();
        } else {
            this.callController.logger.trace("Other action[" + action + "]");
        }
    }
}
