/*
 * Timer task that, on each run, broadcasts an intent with a fixed action and the extra state set
 * to 1 through the controller.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.content.Intent;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

import java.util.TimerTask;

/**
 * 端末状態通知クラス<br>
 */

public class PhoneStateBroadcastTask extends TimerTask {
    private MainController controller = null;
    Logger log = Logger.getInstance("MainController");

    public PhoneStateBroadcastTask(MainController controller) {
        this.controller = controller;
    }

    public void run(){
        Intent sendIntent;
        try {
            sendIntent = new Intent();
            sendIntent.setAction("com.android.phone.NCMC_ST460_RUNNING");
            sendIntent.putExtra("state", 1);
            controller.sendBroadcast(sendIntent);
            log.info("send intent com.android.phone.NCMC_ST460_RUNNINNG");
        } catch (Exception e) {
            log.error("intent error [" + e.getMessage() + "]");
        }
    }
}
