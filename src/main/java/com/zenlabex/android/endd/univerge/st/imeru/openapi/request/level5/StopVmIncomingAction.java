/*
 * Asks the controller to stop the voice-mail incoming action for sessions whose token passes the
 * API level 5 check. It returns the controller's result, or false when the level check or the
 * remote call fails.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level5;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

/**
 * stopVmIncomingAction Business logic class for Lv.5
 */
public class StopVmIncomingAction {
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
    public StopVmIncomingAction(IMainController controller, SessionInfo sessionInfo) {
        this.controller = controller;
        this.sessionInfo = sessionInfo;
    }

    /**
     * Stop calling voice mail
     * 
     * @return boolean result
     */
    public boolean stopVmIncoming() {

        // Checked before any controller call, so a rejected session has no effect on the
        // voice-mail action.
        if (!APILevel.isLevelInRange("5", sessionInfo.token)) {
            OpenApiLog.getInstance().logInvalidApiLevel("5", sessionInfo.token);
            return false;
        }

        try {
            // The controller's answer is returned as is, and no error code separates a refused
            // stop from a failed level check.
            return controller.stopVmIncomingAction();
        } catch (RemoteException e) {
            // RemoteException and any other exception are handled alike: the exception text is
            // logged and false is returned.
            OpenApiLog.getInstance().logError(""+e);
            return false;
        } catch (Exception e) {
            OpenApiLog.getInstance().logError(""+e);
            return false;
        }
    }
}
