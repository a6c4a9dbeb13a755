/*
 * Lets a session whose token passes the API level 3 check stop the current IM incoming action
 * through the controller. It returns 0 on success, -1 when the level check fails, -600 when the
 * controller reports failure or the remote call fails, and -3 for any other exception.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level3;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

/**
 * stopImIncomingAction Business logic class for Lv.3
 */
public class StopImIncomingAction {
    IMainController controller = null;
    SessionInfo sessionInfo = null;

    /**
     * Constructor
     * 
     * @param controller
     *            controller
     * @param sessionInfo
     *            SessionInfo
     */
    public StopImIncomingAction(IMainController controller, SessionInfo sessionInfo) {
        this.controller = controller;
        this.sessionInfo = sessionInfo;
    }

    /**
     * Stop IM incoming action
     * 
     * @return int error code
     */
    public int stopImIncoming() {
        OpenApiLog.getInstance().logInfo("stopImIncomingAction start.");

        // Checked before the controller is touched, so a rejected session causes no remote call.
        if (!APILevel.isLevelInRange("3", sessionInfo.token)) {
            OpenApiLog.getInstance().logInvalidApiLevel("3", sessionInfo.token);
            return -1;
        }

        try {

            boolean result = controller.stopImIncomingAction();
            // A false result and a RemoteException share -600, so callers cannot tell them apart.
            if (!result) {
                return -600;
            }

        } catch (RemoteException e) {
            OpenApiLog.getInstance().logError("stopImIncomingAction fail.");
            return -600;
        } catch (Exception e) {
            OpenApiLog.getInstance().logError("stopImIncomingAction fail. " + e);
            return -3;
        }

        return 0;
    }
}
