/*
 * Checks a login id and password against the user info stored for a profile and, if they match,
 * asks the main controller to log that profile in. The outcome is a LoginResponse whose success
 * flag and resultCode show which step failed. The steps are checked in a fixed order: API level,
 * empty id, empty password, negative profile id, missing user record, id mismatch, password
 * mismatch and finally the system login call. Each failing step is logged and returns at once.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.helper.StringUtils;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.LoginResponse;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.UserInfo;

public class Login {
    IMainController mainController = null;
    SessionInfo sessionInfo = null;

    public Login(IMainController mainController, SessionInfo sessionInfo){
        this.mainController = mainController;
        this.sessionInfo = sessionInfo;
    }

    public LoginResponse login (String mLoginId, String mPassword, int mProfileId){
        LoginResponse response = new LoginResponse();
        OpenApiLog.getInstance().logDebug("mLoginId["+mLoginId+"]");
        // the password itself is never written to the log
        OpenApiLog.getInstance().logDebug("mPassword[****]");
        OpenApiLog.getInstance().logDebug("mProfileId" + mProfileId +"]");

        // A level failure gives code -200, ahead of any argument check.
        if(!APILevel.isLevelInRange("2", this.sessionInfo.token)){
            OpenApiLog.getInstance().logInvalidApiLevel("2", this.sessionInfo.token);
            response.success = false;
            response.resultCode = -200;
            return response;
        }

        if(!StringUtils.isNotEmpty(mLoginId)){
            OpenApiLog.getInstance().logError("loginID is null.");
            response.success = false;
            response.resultCode = -300;
            return response;
        }

        if(!StringUtils.isNotEmpty(mPassword)){
            OpenApiLog.getInstance().logError("password is null.");
            response.success = false;
            response.resultCode = -301;
            return response;
        }

        // Profile 0 is accepted. Only negative ids, such as -1, are rejected here, with code -302.
        if(mProfileId < 0){
            OpenApiLog.getInstance().logError("Invalid ProfileID(" + mProfileId +".");
            response.success = false;
            response.resultCode = -302;
            return response;
        }
        try {
            // The stored record supplies the expected userId and password, and a missing record
            // gives code -402.
            UserInfo ui = this.mainController.getProfileUserInfo(mProfileId);
            if(ui == null){
                OpenApiLog.getInstance().logError("UserInfo Not Found.");
                response.success = false;
                response.resultCode = -402;
                return response;
            }

            // The id is compared before the password, so a wrong id reports -400 even when the
            // password is also wrong. Both comparisons use String.equals, so they are exact and
            // case-sensitive.
            if(!mLoginId.equals(ui.userId)){
                OpenApiLog.getInstance().logError("loginID incorrect.");
                response.success = false;
                response.resultCode = -400;
                return response;
            }
            if(!mPassword.equals(ui.password)){
                OpenApiLog.getInstance().logError("password incorrect.");
                response.success = false;
                response.resultCode = -401;
                return response;
            }

            // This is reached only when both credentials match. A false result from the controller
            // gives -1, the same code the exception branches below use.
            if(!this.mainController.systemLogin(mProfileId, true)){
                OpenApiLog.getInstance().logError("MainAPI.systemLogin Failed.");
                response.success = false;
                response.resultCode = -1;
                return response;
            }
        } catch (RemoteException e){
            OpenApiLog.getInstance().logError("" + e);
            response.success = false;
            response.resultCode = -1;
            return response;

        } catch (Exception e) {
            String param = "mLoginId = " + mLoginId;
            param += " mPassword = ****";
            param += " mProfileId = " + mProfileId;
            OpenApiLog.getInstance().logError("" + e + " " + "" + param);
            response.success = false;
            response.resultCode = -1;
            return response;
        }
        // Code 0 with success true is set only after every check and the system login have passed.
        response.success = true;
        response.resultCode = 0;
        return response;
    }
}
