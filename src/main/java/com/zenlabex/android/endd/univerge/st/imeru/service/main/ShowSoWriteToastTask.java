/*
 * Shows MainStrings.toastSoWriteResponseSuccess as a toast through the controller's application
 * context, and logs any error instead of throwing it.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.widget.Toast;

class ShowSoWriteToastTask implements Runnable {
    final MainController controller;

    ShowSoWriteToastTask(MainController mainController) {
        this.controller = mainController;
    }

    @Override
    public void run() {
        this.controller.log.trace("showTostSoWriteResponseSuccess START");
        try {
            // Duration 1 is Toast.LENGTH_LONG.
            Toast.makeText(this.controller.getApplicationContext(), MainStrings.toastSoWriteResponseSuccess, 1).show();

        } catch (Exception e) {
            this.controller.log.error("error", e);
        }
    }
}
