package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level6;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

/**
 * dialCallWithScreen Business logic class for Lv.6
 */
public class DialCallWithScreen {
    /**
     * Requires API level 6. A failed level check, a false result and any exception all return
     * false, so callers get no error code.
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
    public DialCallWithScreen(IMainController controller, SessionInfo sessionInfo) {
        this.controller = controller;
        this.sessionInfo = sessionInfo;
    }

    /**
     * Request to call with activation of screen
     * 
     * @param localDest
     *            callee number
     * @param isLocal
     *            same domain or not
     * @return boolean result
     */
    public boolean dialWithScreen(String localDest, int isLocal) {

        if (!APILevel.isLevelInRange("6", sessionInfo.token)) {
            OpenApiLog.getInstance().logInvalidApiLevel("6", sessionInfo.token);
            return false;
        }

        try {
            // localDest goes to deleteFor without the number pattern or count checks that SendIm
            // applies. The last argument is always 1.
            return controller.dialCall(localDest, isLocal, 1);
        } catch (RemoteException e) {
            OpenApiLog.getInstance().logError(""+e);
            return false;
        } catch (Exception e) {
            OpenApiLog.getInstance().logError(""+e);
            return false;
        }
    }
}
