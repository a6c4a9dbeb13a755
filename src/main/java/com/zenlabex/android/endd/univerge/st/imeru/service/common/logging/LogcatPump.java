/*
 * Streams a running logcat process into a Logger by priority until the owner's stopRequested flag
 * is set. It polls readiness every 200 ms, so the flag is checked even when no output arrives; an
 * interrupt during that wait also sets the flag. Debug and verbose lines are dropped; error,
 * assert and fatal lines go to sink.error, warnings to sink.warn and info to sink.info; anything
 * else is ignored. On exit the child process's streams are closed and the process is destroyed.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.common.logging;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

class LogcatPump implements Runnable {

    /**
     * Source of the logcat command and of the stopRequested flag that ends the loop.
     */
    final Logger owner;
    final Logger sink;

    LogcatPump(Logger owner, Logger sink) { this.owner = owner; this.sink = sink; }

    @Override public void run() {
        java.lang.Process logcat = null;
        BufferedReader reader = null;

        try {

            logcat = Runtime.getRuntime().exec(
                    owner.logcatCommand.toArray(new String[owner.logcatCommand.size()])
            );

            reader = new BufferedReader(new InputStreamReader(logcat.getInputStream()));

            // The label lets the inner wait loop leave both loops at once when a stop is requested
            // or the thread is interrupted.
            pump:
            for (String input = ""; !owner.stopRequested; ) {

                // wait until an input is ready
                while (!reader.ready()) {

                    if (owner.stopRequested) {
                        break pump;
                    }

                    try {

                        Thread.sleep(200);

                    } catch (InterruptedException e) {

                        owner.stopRequested = true;
                        break pump;
                    }
                }

                // readLine returns null at end of stream; a null line is skipped and polling
                // resumes.
                input = reader.readLine();

                // Checks run in order and the first match wins, so a line containing both " D/"
                // and " E/" is dropped. Each marker is matched anywhere in the line, preceded by a
                // space.
                if (input != null) {

                    // empty line: wait and read again
                    if (input.length() == 0) {

                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                        }
                        continue;
                    }

                    // skip debug and verbose logs
                    if (-1 != input.indexOf(" D/") ||
                            -1 != input.indexOf(" V/")) {
                        continue;
                    }

                    if (-1 != input.indexOf(" E/") ||
                            -1 != input.indexOf(" A/") ||
                            -1 != input.indexOf(" F/")) {

                        sink.error(input);
                        continue;
                    }

                    if (-1 != input.indexOf(" W/")) {

                        sink.warn(input);
                        continue;
                    }

                    if (-1 != input.indexOf(" I/")) {

                        sink.info(input);
                        continue;
                    }
                }
            }
        } catch (IOException e) {

            Log.e("ST465_Logger", "IOException [" + e.getMessage() + "] ["
                    + e.getCause() + "]");

        } finally {

            if (logcat != null) {

                try {

                    // close streams
                    logcat.getErrorStream().close();
                    logcat.getInputStream().close();
                    logcat.getOutputStream().close();

                } catch (IOException e) {

                    // ignore
                }

                // destroy runs even when closing a stream failed, because that IOException is
                // caught first.
                logcat.destroy();
            }

            try {

                if (reader != null)
                    reader.close();

            } catch (IOException e) {

                e.printStackTrace();
            }
        }
    }
}
