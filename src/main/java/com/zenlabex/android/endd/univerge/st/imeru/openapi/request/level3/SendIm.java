/*
 * Validates and sends one instant message to up to ten destinations through IMainController,
 * returning 0 or a negative error code. sendIm checks the session token's API level first, then
 * runs validateParams, and calls sendImMulti only when every check passes. validateParams asks the
 * controller for the current profile's transceiver mode through isProfileTransceiverEnabled, so
 * one request can make several controller calls. Any failure in that lookup makes the stricter
 * number-format check apply.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level3;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.helper.ContactUtils;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * sendIm Business logic class for Lv.3
 * 
 */
public class SendIm {
    /**
     * Shared by the profile lookup during validation and by the final send.
     */
    IMainController controller = null;
    /**
     * Only its token is read, to gate sendIm at API level 3.
     */
    SessionInfo sessionInfo = null;

    /**
     * Constructor
     * 
     * @param controller
     *            controller
     * @param sessionInfo
     *            SessionInfo
     */
    public SendIm(IMainController controller, SessionInfo sessionInfo) {
        this.controller = controller;
        this.sessionInfo = sessionInfo;
    }

    /**
     * Check input parameters
     * 
     * @param dest
     *            destination(s)
     * @param body
     *            body
     * @return int error code
     */
    int validateParams(String[] dest, String body) {
        // Checks run in a fixed order and the first failure wins. For example, an eleven-entry
        // list with a repeated number returns -103, not -106, because the count limit is checked
        // after the duplicate and format checks.
        OpenApiLog.getInstance().logInfo("checkParam start.");
        OpenApiLog.getInstance().logDebug("dest = " + Arrays.toString(dest));
        if (dest != null) {
            for (String number : dest) {
                OpenApiLog.getInstance().logDebug("number = " + number);
            }
        }
        OpenApiLog.getInstance().logDebug("body = " + body);

        // A null or empty array is reported with the same -101 as a blank entry.
        if(dest == null || dest.length == 0) {
            OpenApiLog.getInstance().logError("sendIm invalid parameter. >> dest is null.");
            return -101;
        }
        
		// Entries that are only whitespace, such as "  ", count as blank. Entries are not trimmed
		// before the later checks.
		for (String number : dest) {
			if (number.trim().length() == 0) {
				OpenApiLog.getInstance().logError("sendIm invalid parameter. >> dest is empty.");
				return -101;
			}
		}

        // Duplicates are exact string matches, so "123" and "123 " both pass here.
        Set<String> destSet = new HashSet<String>();
        for (String number : dest) {
            if (destSet.contains(number)) {
                OpenApiLog.getInstance().logError("sendIm invalid parameter. >> dest is overlap.");
                return -103;
            }
            destSet.add(number);
        }

        // When transceiver mode is off or cannot be read, each destination may contain only digits
        // and the characters - + # * ; , so "03-1234#" passes and "abc" returns -104. With the
        // mode on, any non-blank text is accepted.
        if(!isProfileTransceiverEnabled()) {
            for (String number : dest) {
                if(!number.matches("[0-9\\-\\+\\#\\*\\;\\,]+$")) {
                    OpenApiLog.getInstance().logError("sendIm invalid parameter. >> dest is not match number("+number+").");
                    return -104;
                }
            }
        }

        // At most ten destinations are allowed, and the count is checked only after the per-entry
        // checks.
        if (dest.length > 10) {
            OpenApiLog.getInstance().logError("sendIm invalid parameter. >> destination over length("+dest.length+").");
            return -106;
        }

        // A body is rejected here only for being null or empty; a body of spaces goes on to the
        // width check.
        if(body == null || body.length() == 0) {
            OpenApiLog.getInstance().logError("sendIm invalid parameter. >> body is null.");
            return -102;
        }

        // Length is measured as ContactUtils.displayWidth rather than character count, and
        // compared against ContactUtils.maxWidth.
        if (ContactUtils.displayWidth(body) > ContactUtils.maxWidth) {
            OpenApiLog.getInstance().logError("sendIm invalid parameter. >> body is over length("+ContactUtils.displayWidth(body)+").");
            return -105;
        }
        return 0;
    }

    /**
     * Send IM of multi-destinations
     * 
     * @param dest
     *            destination(s)
     * @param body
     *            body
     * @return int error code
     */
    public int sendIm(String[] dest, String body) {
        OpenApiLog.getInstance().logInfo("sendIm Start.");

        // The level check comes before validation, so a session that fails it gets -1 even when
        // its parameters are also bad.
        if (!APILevel.isLevelInRange("3", sessionInfo.token)) {
            OpenApiLog.getInstance().logInvalidApiLevel("3", sessionInfo.token);
            return -1;
        }

        // check parameters
        int ret = validateParams(dest, body);
        if (ret != 0) {
            return ret;
        }

        try {
            for (String number : dest) {
                OpenApiLog.getInstance().logDebug("number = " + number);
            }
            OpenApiLog.getInstance().logDebug("body = " + body);

            // execute
            boolean result = controller.sendImMulti(dest, body);
            // A false result from the controller and a RemoteException both map to -100; any other
            // exception maps to -3.
            if (!result) {
                return -100;
            }

        } catch (RemoteException e) {
            OpenApiLog.getInstance().logError("sendImMulti fail.");
            return -100;
        } catch (Exception e) {
            OpenApiLog.getInstance().logError("sendImMulti fail. " + e);
            return -3;
        }

        return 0;
    }

    /**
     * Check operating mode
     * 
     * @return true:Enable false:Not Enable
     */
    boolean isProfileTransceiverEnabled() {
        // Starts at -1 so that the failure log shows -1 when getUseProfileInfo itself threw.
        int profileId = -1;
        try {

            // The profile in use is read on every call, so the answer follows the controller's
            // current profile.
            profileId = controller.getUseProfileInfo();
            OpenApiLog.getInstance().logDebug("profileId = " + profileId);
            return controller.getProfileTransceiverModeInfo(profileId);

        } catch (RemoteException e) {
            OpenApiLog.getInstance().logError("sendIm getProfileTranceiverModeInfo fail. >> profileId is " + profileId);
            // Any failure reports the mode as off, which makes validateParams apply the
            // number-format check to destinations.
            return false;
        } catch (Exception e) {
            OpenApiLog.getInstance().logError("sendIm getProfileTranceiverModeInfo fail. " + e);
            return false;
        }
    }
}
