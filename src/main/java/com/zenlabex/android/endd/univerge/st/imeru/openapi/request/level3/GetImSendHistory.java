/*
 * Reads sent (multi-send) instant message history for the profile in use, at API level 3. Both
 * methods log their start and return null for a token outside level 3. They then resolve the
 * profile id before querying, and turn every exception into null.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level3;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ImMultiSendHistory;

public class GetImSendHistory {

	// 設定値
	IMainController mainController = null;
	SessionInfo sessionInfo = null;

	/**
	 * コンストラクタ
	 *
	 * @param mainController
	 *            IMainControllerのバインダーオブジェクト
	 * @param sessionInfo
	 *            セッション情報
	 */
	public GetImSendHistory(IMainController mainController, SessionInfo sessionInfo) {
		this.mainController = mainController;
		this.sessionInfo = sessionInfo;
	}

	public ImMultiSendHistory getImMultiSendHistory(int id) {
		OpenApiLog.getInstance().logInfo("getImSendHistory start.");
		OpenApiLog.getInstance().logDebug("id = " + id);
		// APISpecIDCheck
		if (!APILevel.isLevelInRange("3", sessionInfo.token)) {
			OpenApiLog.getInstance().logInvalidApiLevel("3", sessionInfo.token);
			return null;
		}

		// Stays -1 until getUseProfileInfo returns, so the error log separates a failure while
		// resolving the profile (-1) from a failure in the history lookup.
		int profileId = -1;
		try {
			profileId = mainController.getUseProfileInfo();
			OpenApiLog.getInstance().logDebug("profileId = " + profileId);
			// Looks up a single sent record by id within the current profile.
			return mainController.getImMultiSendHistoryId(profileId, id);
		} catch (RemoteException e) {
			OpenApiLog.getInstance().logError("getImMultiSendHistoryId fail. >> profileId = " + profileId);
		} catch (Exception e) {
			OpenApiLog.getInstance().logError("getImMultiSendHistoryId fail. " + e);
		}
		return null;
	}

	/**
	 * Returns every sent record of the current profile, or null on a rejection or failure.
	 */
	public ImMultiSendHistory[] getImSendHistoryAll() {
		OpenApiLog.getInstance().logInfo("getImSendHistoryAll start.");
		// APISpecIDCheck
		if (!APILevel.isLevelInRange("3", sessionInfo.token)) {
			OpenApiLog.getInstance().logInvalidApiLevel("3", sessionInfo.token);
			return null;
		}

		int profileId = -1;
		try {
			profileId = mainController.getUseProfileInfo();
			OpenApiLog.getInstance().logDebug("profileId = " + profileId);
			return mainController.getImMultiSendHistory(profileId);
		} catch (RemoteException e) {
			OpenApiLog.getInstance().logError("getImMultiSendHistory fail. >> profileId = " + profileId);
		} catch (Exception e) {
			OpenApiLog.getInstance().logError("getImMultiSendHistory fail. " + e);
		}
		return null;
	}

}
