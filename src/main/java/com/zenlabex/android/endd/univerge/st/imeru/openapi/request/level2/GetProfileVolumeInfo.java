/*
 * Gets the volume info for one profile id from the main controller, but only for a session whose
 * token passes the level 2 check. The id is logged on entry, and each failure is logged and
 * returns null, which callers must treat as no data.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.VolumeInfo;

public class GetProfileVolumeInfo {
    IMainController mainController = null;
    SessionInfo sessionInfo = null;

    public GetProfileVolumeInfo(IMainController mainController, SessionInfo sessionInfo){
        this.mainController = mainController;
        this.sessionInfo = sessionInfo;
    }

    public VolumeInfo getProfileVolumeInfo (int mProfileId){
        OpenApiLog.getInstance().logDebug("mProfileId["+ mProfileId +"]");

        if(!APILevel.isLevelInRange("2", this.sessionInfo.token)){
            OpenApiLog.getInstance().logInvalidApiLevel("2", this.sessionInfo.token);
            return null;
        }

        // A RemoteException is caught first because it extends Exception. The later branch covers
        // anything else and adds the id to the log message.
        try {
            return this.mainController.getProfileVolumeInfo(mProfileId);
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
