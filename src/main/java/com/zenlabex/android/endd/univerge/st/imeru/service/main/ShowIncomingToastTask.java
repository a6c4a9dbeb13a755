/*
 * Shows MainStrings.toastTerminalIncoming as a toast through the controller's application context,
 * and logs any error instead of throwing it.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.widget.Toast;

class ShowIncomingToastTask implements Runnable {
    final MainController controller;

    ShowIncomingToastTask(MainController mainController) {
        this.controller = mainController;
    }

    @Override
    public void run() {
        this.controller.log.trace("showTostTerminalIncomming START");
        try {
            // Duration 1 is Toast.LENGTH_LONG.
            Toast.makeText(this.controller.getApplicationContext(), MainStrings.toastTerminalIncoming, 1).show();

        } catch (Exception e) {
            this.controller.log.error("error", e);
        }
    }
}
