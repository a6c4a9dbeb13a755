/*
 * Fetches the hold tone list from the main controller for a session whose token passes APILevel's
 * level 2 check. A rejected level, a remote error and any other exception each produce a logged
 * error and a null result, so the result alone does not tell which failure happened.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.HoldToneList;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

public class GetHoldToneList {
    IMainController mainController = null;
    SessionInfo sessionInfo = null;

    public GetHoldToneList(IMainController mainController, SessionInfo sessionInfo){
        this.mainController = mainController;
        this.sessionInfo = sessionInfo;
    }

    public HoldToneList [] getHoldToneList (){


        if(!APILevel.isLevelInRange("2", this.sessionInfo.token)){
            OpenApiLog.getInstance().logInvalidApiLevel("2", this.sessionInfo.token);
            return null;
        }

        // Both catch branches log only the exception's string form, because this call takes no
        // parameters to report.
        try {
            return this.mainController.getHoldToneList();
        } catch (RemoteException e){
            OpenApiLog.getInstance().logError("" + e);
            return null;
        } catch (Exception e) {
            OpenApiLog.getInstance().logError("" + e);
            return null;
        }
    }
}
