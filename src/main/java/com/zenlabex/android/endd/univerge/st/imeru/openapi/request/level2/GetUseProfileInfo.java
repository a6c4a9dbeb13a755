/*
 * Asks the main controller which profile is in use and returns its id, after the session token
 * passes the level 2 check. Failures are reported as fixed negative codes rather than null, one
 * code per cause, and each one is logged.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

public class GetUseProfileInfo {
    IMainController mainController = null;
    SessionInfo sessionInfo = null;

    public static int NO_ERROR = -1;
    /**
     * Returned when the session token fails the level 2 check.
     */
    public static int ERROR_NOT_SUPPORTED = -100;
    /**
     * Returned when the controller call throws RemoteException.
     */
    public static int ERROR_REMOTE = -200;
    /**
     * Returned for any other exception thrown by the controller call.
     */
    public static int ERROR_EXCEPTION = -201;

    public GetUseProfileInfo(IMainController mainController, SessionInfo sessionInfo){
        this.mainController = mainController;
        this.sessionInfo = sessionInfo;
    }

    public int getUseProfileId (){

        if(!APILevel.isLevelInRange("2", this.sessionInfo.token)){
            OpenApiLog.getInstance().logInvalidApiLevel("2", this.sessionInfo.token);
            return ERROR_NOT_SUPPORTED;
        }

        try {
            return this.mainController.getUseProfileInfo();
        } catch (RemoteException e){
            OpenApiLog.getInstance().logError("" + e);
            return ERROR_REMOTE;
        } catch (Exception e) {
            OpenApiLog.getInstance().logError("" + e);
            return ERROR_EXCEPTION;
        }
    }
}
