/*
 * Forwards a voice-mail call request to the controller for sessions whose token passes the API
 * level 5 check. It returns the controller's boolean result, or false on any failure.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level5;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

/**
 * callVm Business logic class for Lv.5
 */
public class CallVm {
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
    public CallVm(IMainController controller, SessionInfo sessionInfo) {
        this.controller = controller;
        this.sessionInfo = sessionInfo;
    }

    /**
     * Call Voice mail
     * 
     * @param isLocal
     *            same domain or not
     * @return boolean result
     */
    public boolean callVm(int isLocal) {

        // The level is checked first, so a rejected session never reaches the controller.
        if (!APILevel.isLevelInRange("5", sessionInfo.token)) {
            OpenApiLog.getInstance().logInvalidApiLevel("5", sessionInfo.token);
            return false;
        }

        try {
            // isLocal is passed through unchanged, and the second argument is fixed at 0, whereas
            // CallVmWithScreen passes 1 to the same method.
            return controller.callVm(isLocal, 0);
        } catch (RemoteException e) {
            // Both exception paths log the exception text and return false, the same result as a
            // failed call.
            OpenApiLog.getInstance().logError(""+e);
            return false;
        } catch (Exception e) {
            OpenApiLog.getInstance().logError(""+e);
            return false;
        }
    }
}
