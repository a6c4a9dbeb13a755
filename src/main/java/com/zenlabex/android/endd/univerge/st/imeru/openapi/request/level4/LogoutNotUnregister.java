/*
 * Passes a logout request to the controller's systemLogout with both flags false, for sessions
 * whose token passes the API level 4 check, and reports the outcome as a boolean.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level4;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

/**
 * logoutNotUnregister Business logic class for Lv.4
 */
public class LogoutNotUnregister {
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
    public LogoutNotUnregister(IMainController controller, SessionInfo sessionInfo) {
        this.controller = controller;
        this.sessionInfo = sessionInfo;
    }

    /**
     * Logout not unregister
     * 
     * @return boolean pass or fail
     */
    public boolean logoutNotUnregister() {

        // Every failure here, including a failed level check, is reported as a plain false with no
        // error code.
        if (!APILevel.isLevelInRange("4", sessionInfo.token)) {
            OpenApiLog.getInstance().logInvalidApiLevel("4", sessionInfo.token);
            return false;
        }

        try {
            // The controller's own return value is passed straight back to the caller.
            return controller.systemLogout(false, false);
        } catch (RemoteException e) {
            // The exception text is logged because the boolean result carries no detail.
            OpenApiLog.getInstance().logError(""+e);
            return false;
        } catch (Exception e) {
            OpenApiLog.getInstance().logError(""+e);
            return false;
        }
    }
}
