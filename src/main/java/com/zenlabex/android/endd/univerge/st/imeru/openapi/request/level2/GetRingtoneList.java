/*
 * Retrieves the ringtone list from the main controller for a session whose token passes APILevel's
 * level 2 check. A rejected level, a remote error and any other exception all end in a logged
 * error and a null result, so callers must check for null before reading the array.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.RingtoneList;

public class GetRingtoneList {
    IMainController mainController = null;
    SessionInfo sessionInfo = null;

    public GetRingtoneList(IMainController mainController, SessionInfo sessionInfo){
        this.mainController = mainController;
        this.sessionInfo = sessionInfo;
    }

    public RingtoneList [] getRingtoneList (){


        if(!APILevel.isLevelInRange("2", this.sessionInfo.token)){
            OpenApiLog.getInstance().logInvalidApiLevel("2", this.sessionInfo.token);
            return null;
        }

        // Neither catch branch has a parameter to report, so both log only the exception's string
        // form.
        try {
            return this.mainController.getRingtoneList();
        } catch (RemoteException e){
            OpenApiLog.getInstance().logError("" + e);
            return null;
        } catch (Exception e) {
            OpenApiLog.getInstance().logError("" + e);
            return null;
        }
    }
}
