package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level5;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

/**
 * callPickup Business logic class for Lv.5
 */
public class CallPickup {
    /**
     * Requires API level 5. Every failure, including the level check and any exception, comes back
     * as false.
     */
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
    public CallPickup(IMainController controller, SessionInfo sessionInfo) {
        this.controller = controller;
        this.sessionInfo = sessionInfo;
    }

    /**
     * Request a call pickup
     * 
     * @param localCaller
     *            caller number
     * @param isLocal
     *            same domain or not
     * @return boolean result
     */
    public boolean pickup(String localCaller, int isLocal) {

        if (!APILevel.isLevelInRange("5", sessionInfo.token)) {
            OpenApiLog.getInstance().logInvalidApiLevel("5", sessionInfo.token);
            return false;
        }

        try {
            // The trailing 0 is what sets this apart from CallPickupWithScreen, which makes the
            // same call with 1. localCaller and isLocal are passed on without checks.
            return controller.callPickup(localCaller, isLocal, 0);
        } catch (RemoteException e) {
            OpenApiLog.getInstance().logError(""+e);
            return false;
        } catch (Exception e) {
            OpenApiLog.getInstance().logError(""+e);
            return false;
        }
    }
}
