/*
 * Looks up the default device info for one profile id through the main controller after the
 * session token passes the level 2 check. The id is logged before the check, so it appears even
 * for rejected calls. Any failure is logged and returns null.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.DefaultDeviceInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

public class GetProfileDefaultDeviceInfo {
    IMainController mainController = null;
    SessionInfo sessionInfo = null;

    public GetProfileDefaultDeviceInfo(IMainController mainController, SessionInfo sessionInfo){
        this.mainController = mainController;
        this.sessionInfo = sessionInfo;
    }

    public DefaultDeviceInfo getProfileDefaultDeviceInfo (int mProfileId){
        OpenApiLog.getInstance().logDebug("mProfileId["+ mProfileId +"]");

        if(!APILevel.isLevelInRange("2", this.sessionInfo.token)){
            OpenApiLog.getInstance().logInvalidApiLevel("2", this.sessionInfo.token);
            return null;
        }

        // The id goes to the controller unchanged, with no range check here. Only the general
        // exception branch adds it to the error log, for example "mProfileId = 3".
        try {
            return this.mainController.getProfileDefaultDeviceInfo(mProfileId);
        } catch (RemoteException e){
            OpenApiLog.getInstance().logError("" + e);
            return null;
        } catch (Exception e) {
            String param = "mProfileId = " + mProfileId;
            OpenApiLog.getInstance().logError("" + e + " " + "" + param);
            return null;
        }
    }
}
