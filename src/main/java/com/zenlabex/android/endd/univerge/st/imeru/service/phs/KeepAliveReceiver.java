/*
 * Handles the periodic keep-alive broadcast for a PhsBluetoothManager. When the expected action
 * arrives, it sends a status request over the open socket and waits on the manager's keepAliveLock
 * for up to versionTimeoutMs. The flag keepAliveWaiting is shared with whatever code answers the
 * request. If the flag is still true after the wait, the socket is closed and set to null. Each
 * handled broadcast that finds keepAliveRegistered true ends by scheduling the next one.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.phs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;

import java.io.IOException;

class KeepAliveReceiver extends BroadcastReceiver{

    final PhsBluetoothManager manager;

    KeepAliveReceiver(PhsBluetoothManager manager){
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.zenlabex.android.endd.univerge.st.imeru.service.main.COMMAND.PHS_KEEP_ALIVE")) {
            manager.log.info("[AlarmManager] MainControllerInfo.COMMAND_PHS_KEEP_ALIVE");
            // Holding keepAliveLock across the check, the request and the wait keeps
            // keepAliveRegistered and keepAliveWaiting consistent. wait releases the lock while it
            // blocks, so other code using the lock can run meanwhile.
            synchronized (manager.keepAliveLock) {
                if (manager.keepAliveRegistered) {
                    ControllerState2 status = manager.controller.getTelephoneState();
                    // The probe runs only with an open socket, no statusThread and a known state.
                    // The hold test reduces to callStatus == 0 || dialType != 2, so it is skipped only
                    // when callStatus is nonzero and dialType is 2.
                    if(manager.socket != null
                            && manager.statusThread == null
                            && status != null
                            && (status.callStatus == 0
                                    || status.callStatus != 0
                                        && status.dialType != 2)) {
                        manager.keepAliveWaiting = true;
                        manager.sendStatusRequest();
                        try {
                            // An interrupt ends the wait early and is ignored, so the check below
                            // treats it like a timeout.
                            manager.keepAliveLock.wait(manager.versionTimeoutMs);
                        } catch (InterruptedException e) {
                        }
                        // No response arrived within the timeout: drop the link
                        if (manager.keepAliveWaiting) {
                            manager.log.error("Keep alive response error. BluetoothSocket close");
                            manager.keepAliveWaiting = false;
                            if(manager.socket != null) {
                                closeSocket();
                            }
                        }
                    }
                    // This runs whether the probe was skipped, answered or timed out, so the cycle
                    // continues until keepAliveRegistered becomes false.
                    manager.scheduleKeepAlive();
                }
            }
        } else {
            manager.log.error("Other action[" + action + "]");
        }

    }

    /**
     * The field is set to null even if close throws, so the next probe skips the request because
     * socket is null.
     */
    private void closeSocket(){
        try {
            manager.socket.close();
        } catch (IOException e1) {
            manager.log.error("mBluetoothSocket close() failed", e1);
        }
        manager.socket = null;
    }
}
