/*
 * Returns the user info stored for one profile id, taken from the main controller after the
 * session token passes APILevel's level 2 check. Login makes the same controller call for its
 * credential check, but here the record goes straight to the caller. Any failure is logged and
 * gives null.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.UserInfo;

public class GetProfileUserInfo {
    IMainController mainController = null;
    SessionInfo sessionInfo = null;

    public GetProfileUserInfo(IMainController mainController, SessionInfo sessionInfo){
        this.mainController = mainController;
        this.sessionInfo = sessionInfo;
    }

    public UserInfo getProfileUserInfo (int mProfileId){
        OpenApiLog.getInstance().logDebug("mProfileId["+ mProfileId +"]");

        if(!APILevel.isLevelInRange("2", this.sessionInfo.token)){
            OpenApiLog.getInstance().logInvalidApiLevel("2", this.sessionInfo.token);
            return null;
        }

        // Only the general exception branch records the profile id, so a remote failure leaves no
        // trace of which profile was requested.
        try {
            return this.mainController.getProfileUserInfo(mProfileId);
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
