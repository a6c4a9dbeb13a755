package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level6;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

/**
 * callVmWithScreen Business logic class for Lv.6
 *
 */
public class CallVmWithScreen {
    /**
     * Level 6 counterpart of CallVm. A failed level check, a false result and any exception all
     * return false.
     */
    IMainController controller = null;
    SessionInfo sessionInfo = null;

    /**
     * Constructor
     * 
     * @param controller controller
     * @param sessionInfo SessionInfo
     */
    public CallVmWithScreen(IMainController controller, SessionInfo sessionInfo) {
        this.controller = controller;
        this.sessionInfo = sessionInfo;
    }

    /**
     * Call Voice mail with activation of screen
     * 
     * @param isLocal same domain or not
     * @return boolean result
     */
    public boolean callVmWithScreen(int isLocal) {

        if (!APILevel.isLevelInRange("6", sessionInfo.token)) {
            OpenApiLog.getInstance().logInvalidApiLevel("6", sessionInfo.token);
            return false;
        }

        try {
            // The only difference from CallVm is passing 1 instead of 0 as the second argument.
            return controller.callVm(isLocal, 1);
        } catch (RemoteException e) {
            OpenApiLog.getInstance().logError(""+e);
            return false;
        } catch (Exception e) {
            OpenApiLog.getInstance().logError(""+e);
            return false;
        }
    }
}
