/*
 * Broadcast receiver for the SIP re-login command. It takes a wake lock on the call controller and
 * starts a CallController.ReloginTimer carrying the reason from the intent. Other actions are only
 * traced.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ReloginReceiver extends BroadcastReceiver {
    final CallController callController;

    ReloginReceiver(CallController controller) {
        this.callController = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.zenlabex.android.endd.univerge.st.imeru.service.main.COMMAND.SIP_RE_LOGIN")) {
            this.callController.logger.trace("[AlarmManager] MainControllerInfo.COMMAND_RE_LOGIN");
            // The wake lock is acquired inside onReceive, before the timer is started.
            this.callController.acquireReRegisterWakeLock();
            CallController.ReloginTimer reloginTimer = this.callController.new ReloginTimer();
            // The reason is read from an int extra under the same key as the action, and a missing
            // extra gives 0. The delay is set to -1 before start, and a new timer is built for
            // every broadcast.
            reloginTimer.reloginReason = intent.getIntExtra("com.zenlabex.android.endd.univerge.st.imeru.service.main.COMMAND.SIP_RE_LOGIN", 0);
            reloginTimer.reloginDelayMs = -1;
            reloginTimer.start();
        } else {
            this.callController.logger.trace("Other action[" + action + "]");
        }
    }
}
