/*
 * Fetches the vibration list from the main controller when the session token passes APILevel's
 * level 2 check. Each failure is logged and returns null, whether it is a rejected level, a remote
 * error or any other exception, so callers must check for null before using the array.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.VibrationList;

public class GetVibrationList {
    IMainController mainController = null;
    SessionInfo sessionInfo = null;

    public GetVibrationList(IMainController mainController, SessionInfo sessionInfo){
        this.mainController = mainController;
        this.sessionInfo = sessionInfo;
    }

    public VibrationList [] getVibrationList (){


        if(!APILevel.isLevelInRange("2", this.sessionInfo.token)){
            OpenApiLog.getInstance().logInvalidApiLevel("2", this.sessionInfo.token);
            return null;
        }

        // The RemoteException branch must stay ahead of the general one, since RemoteException is
        // a subclass of Exception.
        try {
            return this.mainController.getVibrationList();
        } catch (RemoteException e){
            OpenApiLog.getInstance().logError("" + e);
            return null;
        } catch (Exception e) {
            OpenApiLog.getInstance().logError("" + e);
            return null;
        }
    }
}
