/*
 * Asks the main controller to export a profile to the given path, where the profile's numeric id
 * arrives as text. The call is made only after the session token passes the level 2 check, and
 * every failure is logged and returned as false.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.helper.StringUtils;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

public class ExportProfile {
    IMainController mainController = null;
    SessionInfo sessionInfo = null;

    public ExportProfile(IMainController mainController, SessionInfo sessionInfo){
        this.mainController = mainController;
        this.sessionInfo = sessionInfo;
    }

    public boolean exportProfile (String mProfileId, String mPath){
        OpenApiLog.getInstance().logDebug("mProfileId["+ mProfileId +"]");
        OpenApiLog.getInstance().logDebug("mPath["+ mPath +"]");

        if(!APILevel.isLevelInRange("2", this.sessionInfo.token)){
            OpenApiLog.getInstance().logInvalidApiLevel("2", this.sessionInfo.token);
            return false;
        }

        try {
            int ProfileId;
            // When StringUtils.isNotEmpty rejects the id, profile 0 is exported. Otherwise "12"
            // parses to 12, while "abc" throws NumberFormatException, which the general catch logs
            // with both parameters before returning false.
            if(StringUtils.isNotEmpty(mProfileId)){
                ProfileId = Integer.parseInt(mProfileId);
            }else{
                ProfileId = (0);
            }
            return this.mainController.exportProfile(ProfileId, mPath);
        } catch (RemoteException e){
            OpenApiLog.getInstance().logError("" + e);
            return false;
        } catch (Exception e) {
            String param = "mProfileId = " + mProfileId;
            param += " mPath = " + mPath;
            OpenApiLog.getInstance().logError("" + e + " " + "" + param);
            return false;
        }
    }
}
