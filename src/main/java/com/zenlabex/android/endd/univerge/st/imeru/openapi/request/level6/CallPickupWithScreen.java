package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level6;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

/**
 * callPickupWithScreen Business logic class for Lv.6
 */
public class CallPickupWithScreen {
    /**
     * Level 6 counterpart of CallPickup. A failed level check, a false result and any exception
     * all return false.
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
    public CallPickupWithScreen(IMainController controller, SessionInfo sessionInfo) {
        this.controller = controller;
        this.sessionInfo = sessionInfo;
    }

    /**
     * Request a call pickup with activation of screen
     * 
     * @param localCaller
     *            caller number
     * @param isLocal
     *            same domain or not
     * @return boolean result
     */
    public boolean pickupWithScreen(String localCaller, int isLocal) {

        if (!APILevel.isLevelInRange("6", sessionInfo.token)) {
            OpenApiLog.getInstance().logInvalidApiLevel("6", sessionInfo.token);
            return false;
        }

        try {
            // Same call as CallPickup except that the last argument is 1 instead of 0. localCaller
            // and isLocal are not checked here.
            return controller.callPickup(localCaller, isLocal, 1);
        } catch (RemoteException e) {
            OpenApiLog.getInstance().logError(""+e);
            return false;
        } catch (Exception e) {
            OpenApiLog.getInstance().logError(""+e);
            return false;
        }
    }
}
