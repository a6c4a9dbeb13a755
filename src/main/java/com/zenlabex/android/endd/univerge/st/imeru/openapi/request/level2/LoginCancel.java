/*
 * Asks the main controller to cancel a system login for a session whose token passes APILevel's
 * level 2 check, and passes back the controller's boolean result. A rejected level, a remote error
 * or any other exception is logged and returned as false.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

public class LoginCancel {
    IMainController mainController = null;
    SessionInfo sessionInfo = null;

    public LoginCancel(IMainController mainController, SessionInfo sessionInfo){
        this.mainController = mainController;
        this.sessionInfo = sessionInfo;
    }

    public boolean loginCancel (){


        if(!APILevel.isLevelInRange("2", this.sessionInfo.token)){
            OpenApiLog.getInstance().logInvalidApiLevel("2", this.sessionInfo.token);
            return false;
        }

        // No arguments are involved, so both catch branches log just the exception text.
        try {
            return this.mainController.systemLoginCancel();
        } catch (RemoteException e){
            OpenApiLog.getInstance().logError("" + e);
            return false;
        } catch (Exception e) {
            OpenApiLog.getInstance().logError("" + e);
            return false;
        }
    }
}
