/*
 * Returns the incoming lamp list from the main controller, but only when the session token passes
 * APILevel's level 2 check. Every failure path is logged and yields null, including a rejected
 * level, a remote error or another exception, so a null here does not say which step went wrong.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IncomingLampList;

public class GetIncomingLampList {
    IMainController mainController = null;
    SessionInfo sessionInfo = null;

    public GetIncomingLampList(IMainController mainController, SessionInfo sessionInfo){
        this.mainController = mainController;
        this.sessionInfo = sessionInfo;
    }

    public IncomingLampList [] getIncomingLampList (){


        if(!APILevel.isLevelInRange("2", this.sessionInfo.token)){
            OpenApiLog.getInstance().logInvalidApiLevel("2", this.sessionInfo.token);
            return null;
        }

        // RemoteException is caught ahead of the general Exception because it is a subclass, and
        // reversing the order would not compile.
        try {
            return this.mainController.getIncomingLampList();
        } catch (RemoteException e){
            OpenApiLog.getInstance().logError("" + e);
            return null;
        } catch (Exception e) {
            OpenApiLog.getInstance().logError("" + e);
            return null;
        }
    }
}
