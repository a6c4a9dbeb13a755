/*
 * A TimerTask that, on each run, broadcasts an intent with the WIFI_VOIP_COMMUNICATING action
 * through the controller; how often it runs is set by whatever schedules it.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.content.Intent;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

import java.util.TimerTask;

public class WifiVoipKeepAliveTask extends TimerTask {
    private MainController controller = null;
    Logger log = Logger.getInstance("MainController");
    public WifiVoipKeepAliveTask(MainController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void run() {
        // Catching here keeps an exception from escaping run, which would stop a java.util.Timer
        // from running any further tasks.
        try {
            Intent intent = new Intent();
            intent.setAction("android.net.wifi.WIFI_VOIP_COMMUNICATING");
            controller.sendBroadcast(intent);
            log.trace("send intent WIFI_VOIP_COMMUNICATING");
        }
        catch ( Exception e ) {
            log.error("intent error [" + e.getMessage() + "]");
        }
    }
}
