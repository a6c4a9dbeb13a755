/*
 * Forwards a request to switch the audio device type to the main controller, after checking that
 * the session's token passes APILevel's range test for level 2. Any failure is logged and reported
 * as false, whether it is the level check, a remote call error or another exception.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

public class ChangeAudioDevice {
    IMainController mainController = null;
    SessionInfo sessionInfo = null;

    public ChangeAudioDevice(IMainController mainController, SessionInfo sessionInfo){
        this.mainController = mainController;
        this.sessionInfo = sessionInfo;
    }

    public boolean changeAudioDevice (int mType){
        OpenApiLog.getInstance().logDebug("mType[" + mType +"]" );

        // The controller is not called when this check fails.
        if(!APILevel.isLevelInRange("2", this.sessionInfo.token)){
            OpenApiLog.getInstance().logInvalidApiLevel("2", this.sessionInfo.token);
            return false;
        }

        // RemoteException must be caught before the general Exception because it is a subclass of
        // it. Only the general branch adds mType to the log.
        try {
            return this.mainController.changeAudioDevice(mType);
        } catch (RemoteException e){
            OpenApiLog.getInstance().logError("" + e);
            return false;
        } catch (Exception e) {
            String param = "mType = " + mType;
            OpenApiLog.getInstance().logError("" + e + " " + "" + param);
            return false;
        }
    }
}
