/*
 * Triggers the main controller's initialize call, always with the argument true, for a session
 * whose token passes APILevel's level 2 check. The controller's boolean result is passed back, and
 * a rejected level, a remote error or any other exception is logged and gives false.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

public class Initialize {

    IMainController mainController = null;
    SessionInfo sessionInfo = null;

    public Initialize(IMainController mainController, SessionInfo sessionInfo){
        this.mainController = mainController;
        this.sessionInfo = sessionInfo;
    }

    public boolean initialize (){

        if(!APILevel.isLevelInRange("2", this.sessionInfo.token)){
            OpenApiLog.getInstance().logInvalidApiLevel("2", this.sessionInfo.token);
            return false;
        }
        try {
            // This call takes no caller input, so neither catch branch has parameters to log.
            return this.mainController.initialize(true);

        } catch (RemoteException e){
            OpenApiLog.getInstance().logError("" + e);
            return false;
        } catch (Exception e) {
            OpenApiLog.getInstance().logError("" + e);
            return false;
        }
    }
}
