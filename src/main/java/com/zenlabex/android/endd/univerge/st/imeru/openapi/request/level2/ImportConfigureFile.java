/*
 * Has the main controller import a configuration file from a given path once the session token
 * passes the level 2 check. Unlike ExportProfile, it also rejects a path that
 * StringUtils.isNotEmpty does not accept, and does so before any remote call.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.helper.StringUtils;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

public class ImportConfigureFile {
    IMainController mainController = null;
    SessionInfo sessionInfo = null;

    public ImportConfigureFile(IMainController mainController, SessionInfo sessionInfo){
        this.mainController = mainController;
        this.sessionInfo = sessionInfo;
    }

    public boolean importConfigureFile (String mPath){
        OpenApiLog.getInstance().logDebug("mPath["+ mPath +"]");

        if(!APILevel.isLevelInRange("2", this.sessionInfo.token)){
            OpenApiLog.getInstance().logInvalidApiLevel("2", this.sessionInfo.token);
            return false;
        }

        // An empty path returns false without any error log, so unlike the level check above this
        // case leaves no trace in the log.
        if(!StringUtils.isNotEmpty(mPath)){
            return false;
        }
        // A RemoteException is logged bare, while other exceptions are logged with the path
        // appended as "mPath = ...".
        try {
            return this.mainController.importConfigureFile(mPath);
        } catch (RemoteException e){
            OpenApiLog.getInstance().logError("" + e);
            return false;
        } catch (Exception e) {
            String param = "mPath = " + mPath;
            OpenApiLog.getInstance().logError("" + e + " " + "" + param);
            return false;
        }
    }
}
