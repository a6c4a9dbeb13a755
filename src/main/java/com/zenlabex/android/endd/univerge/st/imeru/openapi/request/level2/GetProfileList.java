/*
 * Reads the list of profiles from the main controller's getProfileListInfo for a session whose
 * token passes APILevel's level 2 check. Each failure is logged and turned into null, whether it
 * is a rejected level, a remote error or any other exception.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ProfileListInfo;

public class GetProfileList {
    IMainController mainController = null;
    SessionInfo sessionInfo = null;

    public GetProfileList(IMainController mainController, SessionInfo sessionInfo){
        this.mainController = mainController;
        this.sessionInfo = sessionInfo;
    }

    public ProfileListInfo [] getProfileList (){


        if(!APILevel.isLevelInRange("2", this.sessionInfo.token)){
            OpenApiLog.getInstance().logInvalidApiLevel("2", this.sessionInfo.token);
            return null;
        }

        // No parameters are logged here because the call takes none, so both catch branches log
        // only the exception text.
        try {
            return this.mainController.getProfileListInfo();
        } catch (RemoteException e){
            OpenApiLog.getInstance().logError("" + e);
            return null;
        } catch (Exception e) {
            OpenApiLog.getInstance().logError("" + e);
            return null;
        }
    }
}
