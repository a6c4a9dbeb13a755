/*
 * Runs read-only queries of received instant message history at API level 3: by id, as summaries,
 * by number, or all records. Each method logs its start and returns null if the session token is
 * outside level 3. It then asks the service for the profile in use and fetches that profile's
 * history. Any exception is logged and also becomes null, so null can mean rejected, failed, or
 * what the service itself returned.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level3;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ImHistory;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ImHistorySummary;

public class GetImHistory {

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
	public GetImHistory(IMainController mainController, SessionInfo sessionInfo) {
		this.mainController = mainController;
		this.sessionInfo = sessionInfo;
	}

	public ImHistory getImHistory(int id) {
		OpenApiLog.getInstance().logInfo("getImHistory start.");
		OpenApiLog.getInstance().logDebug("id = " + id);
		// APISpecIDCheck
		if (!APILevel.isLevelInRange("3", sessionInfo.token)) {
			OpenApiLog.getInstance().logInvalidApiLevel("3", sessionInfo.token);
			return null;
		}
		// Starts at -1 so the RemoteException log shows -1 when getUseProfileInfo itself failed.
		// For example, a binder failure on the first call logs "profileId = -1", while a failure
		// in the history call logs the real id.
		int profileId = -1;
		try {
			profileId = mainController.getUseProfileInfo();
			OpenApiLog.getInstance().logDebug("profileId = " + profileId);
			// The record id is passed on as given, together with the resolved profile id; this
			// method does no range check on it.
			return mainController.getImHistoryId(profileId, id);
		} catch (RemoteException e) {
			OpenApiLog.getInstance().logError("getImHistory fail. >> profileId = " + profileId);
		} catch (Exception e) {
			OpenApiLog.getInstance().logError("getImHistory fail. " + e);
		}

		return null;
	}

	/**
	 * Follows the same sequence as getImHistory but takes no id, and returns the service's summary
	 * array for the current profile.
	 */
	public ImHistorySummary[] getImHistorySummary() {
		OpenApiLog.getInstance().logInfo("getImHistorySummary start.");
		// APISpecIDCheck
		if (!APILevel.isLevelInRange("3", sessionInfo.token)) {
			OpenApiLog.getInstance().logInvalidApiLevel("3", sessionInfo.token);
			return null;
		}
		int profileId = -1;
		try {
			profileId = mainController.getUseProfileInfo();
			OpenApiLog.getInstance().logDebug("profileId = " + profileId);
			return mainController.getImHistorySummary(profileId);
		} catch (RemoteException e) {
			OpenApiLog.getInstance().logError("getImHistorySummary fail. >> profileId = " + profileId);
		} catch (Exception e) {
			OpenApiLog.getInstance().logError("getImHistorySummary fail. " + e);
		}
		return null;
	}

	public ImHistory[] getImHistoryTel(String number) {
		OpenApiLog.getInstance().logInfo("getImHistoryTel start.");
		OpenApiLog.getInstance().logDebug("number = " + number);
		// APISpecIDCheck
		if (!APILevel.isLevelInRange("3", sessionInfo.token)) {
			OpenApiLog.getInstance().logInvalidApiLevel("3", sessionInfo.token);
			return null;
		}

		if (number == null || number.length() == 0) {
			OpenApiLog.getInstance().logError("getImHistoryTel invalid parameter. >> number is null or empty.");
		}

		int profileId = -1;
		try {
			profileId = mainController.getUseProfileInfo();
			OpenApiLog.getInstance().logDebug("profileId = " + profileId);
			return mainController.getImHistoryTel(profileId, number);
		} catch (RemoteException e) {
			OpenApiLog.getInstance().logError("getImHistoryTel fail. >> profileId = " + profileId);
		} catch (Exception e) {
			OpenApiLog.getInstance().logError("getImHistoryTel fail. " + e);
		}

		return null;
	}

	/**
	 * Fetches the full received-history list of the current profile through
	 * mainController.getImHistory.
	 */
	public ImHistory[] getImHistoryAll() {
		OpenApiLog.getInstance().logInfo("getImHistoryAll start.");
		// APISpecIDCheck
		if (!APILevel.isLevelInRange("3", sessionInfo.token)) {
			OpenApiLog.getInstance().logInvalidApiLevel("3", sessionInfo.token);
			return null;
		}
		int profileId = -1;
		try {
			profileId = mainController.getUseProfileInfo();
			OpenApiLog.getInstance().logDebug("profileId = " + profileId);
			return mainController.getImHistory(profileId);
		} catch (RemoteException e) {
			OpenApiLog.getInstance().logError("getImHistoryAll fail. >> profileId = " + profileId);
		} catch (Exception e) {
			OpenApiLog.getInstance().logError("getImHistoryAll fail. " + e);
		}

		return null;
	}

}
