/*
 * Runnable that builds one regular log archive through ZipLogArchiver when logging is enabled,
 * logging any exception instead of letting it end the running thread.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.common.logging;

import android.util.Log;

final class LogZipTask implements Runnable {

    @Override public void run() {

        if (LogConfig.enabled == 0x1) {
            try {

                ZipLogArchiver ziplog = new ZipLogArchiver();
                ziplog.createArchive(false);

            } catch (Exception e) {

                Log.e("ST465_Logger", "ZIP ERROR", e);
            }
        }
    }
}
