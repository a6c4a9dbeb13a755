/*
 * Fetches ringtone info for a profile and a type from the main controller once the session token
 * passes the level 2 check. Both arguments are logged before the check, and every failure is
 * logged and reported as null.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.RingtoneInfo;

public class GetProfileRingtoneInfo {
    IMainController mainController = null;
    SessionInfo sessionInfo = null;

    public GetProfileRingtoneInfo(IMainController mainController, SessionInfo sessionInfo){
        this.mainController = mainController;
        this.sessionInfo = sessionInfo;
    }

    public RingtoneInfo getProfileRingtoneInfo (int mProfileId, int mType){
        OpenApiLog.getInstance().logDebug("mProfileId["+ mProfileId +"]");
        OpenApiLog.getInstance().logDebug("mType["+ mType +"]" );

        // A rejected level returns null before the controller is reached.
        if(!APILevel.isLevelInRange("2", this.sessionInfo.token)){
            OpenApiLog.getInstance().logInvalidApiLevel("2", this.sessionInfo.token);
            return null;
        }

        // Both ints are passed through untouched. A non-remote exception is logged with them, as
        // in "mProfileId = 2 mType = 1", while a RemoteException is logged without them.
        try {
            return this.mainController.getProfileRingtoneInfo(mProfileId, mType);
        } catch (RemoteException e){
            OpenApiLog.getInstance().logError("" + e);
            return null;
        } catch (Exception e) {
            String param = "mProfileId = " + mProfileId;
            param += " mType = " + mType;
            OpenApiLog.getInstance().logError("" + e + " " + "" + param);
            return null;
        }
    }
}
