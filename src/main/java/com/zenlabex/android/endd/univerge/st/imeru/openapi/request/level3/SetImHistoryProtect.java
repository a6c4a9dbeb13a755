/*
 * Turns an API level 3 request into a protect or unprotect call on one IM history entry for the
 * profile currently in use, returning 0 or a negative error code. The level check comes first, and
 * the profile ID is fetched from the controller just before the update.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level3;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

/**
 * setImHistoryProtect Business logic class for Lv.3
 */
public class SetImHistoryProtect {
    IMainController controller = null;
    SessionInfo sessionInfo = null;

    /**
     * Constructor
     * 
     * @param controller
     *            controller
     * @param sessionInfo
     *            SessionInfo
     */
    public SetImHistoryProtect(IMainController controller, SessionInfo sessionInfo) {
        this.controller = controller;
        this.sessionInfo = sessionInfo;
    }

    /**
     * Set protect for IM message
     * 
     * @param historyId
     *            IM history ID
     * @param protect
     *            protect IM or not
     * @return int error code
     */
    public int setHistoryProtect(int historyId, int protect) {
        // Parameters are logged before the level check, so rejected requests still leave their
        // values in the debug log.
        OpenApiLog.getInstance().logInfo("setImHistoryProtect start.");
        OpenApiLog.getInstance().logDebug("historyId = " + historyId);
        OpenApiLog.getInstance().logDebug("protect = " + protect);

        if (!APILevel.isLevelInRange("3", sessionInfo.token)) {
            OpenApiLog.getInstance().logInvalidApiLevel("3", sessionInfo.token);
            return -1;
        }

        try {

            // The profile is read on each call rather than stored, so the update targets whichever
            // profile is in use at that moment.
            int profileId = controller.getUseProfileInfo();
            OpenApiLog.getInstance().logDebug("profileId = " + profileId);
            // Only 1 means protect; every other value, such as 2 or -1, is sent as 0.
            boolean result = controller.setImHistoryProtect(profileId, historyId, protect == 1 ? 1
                    : 0);
            // A false result and a RemoteException both give -400; other exceptions give -3.
            if (!result) {
                return -400;
            }

        } catch (RemoteException e) {
            OpenApiLog.getInstance().logError("setImHistoryProtect fail.");
            return -400;
        } catch (Exception e) {
            OpenApiLog.getInstance().logError("setImHistoryProtect fail. " + e);
            return -3;
        }

        return 0;
    }
}
