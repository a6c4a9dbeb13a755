/*
 * Deletes received instant message history for the profile in use (one record by id, all records,
 * or those of one number) behind an API level 3 check. Results are int codes: 0 on success, -1 for
 * a rejected level, -300 when the service reports false or the binder call fails, -3 for any other
 * exception, and -301 for a missing number.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level3;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

public class RemoveImHistory {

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
	public RemoveImHistory(IMainController mainController, SessionInfo sessionInfo) {
		this.mainController = mainController;
		this.sessionInfo = sessionInfo;
	}

	public int removeImHistory(int id) {
		OpenApiLog.getInstance().logInfo("removeImHistory start.");
		OpenApiLog.getInstance().logDebug("id = " + id);
		// APISpecIDCheck
		if (!APILevel.isLevelInRange("3", sessionInfo.token)) {
			OpenApiLog.getInstance().logInvalidApiLevel("3", sessionInfo.token);
			return -1;
		}

		try {
			int profileId = mainController.getUseProfileInfo();
			OpenApiLog.getInstance().logDebug("profileId = " + profileId);
			// A false answer and a RemoteException both give -300, so the caller cannot tell them
			// apart; only other exceptions give -3.
			return mainController.removeImHistoryId(profileId, id) ? 0 : -300;
		} catch (RemoteException e) {
			OpenApiLog.getInstance().logInfo("removeImHistory fail.");
			return -300;
		} catch (Exception e) {
			OpenApiLog.getInstance().logError("removeImHistory fail. " + e);
			return -3;
		}
	}

	public int removeImHistoryAll(int protect) {
		OpenApiLog.getInstance().logInfo("removeImHistoryAll start.");
		OpenApiLog.getInstance().logDebug("protect = " + protect);
		// APISpecIDCheck
		if (!APILevel.isLevelInRange("3", sessionInfo.token)) {
			OpenApiLog.getInstance().logInvalidApiLevel("3", sessionInfo.token);
			return -1;
		}

		try {
			int profileId = mainController.getUseProfileInfo();
			OpenApiLog.getInstance().logDebug("profileId = " + profileId);
			// protect is narrowed to 0 or 1 before it reaches the service: 1 stays 1, and any
			// other value, such as 2 or -1, becomes 0.
			if (protect == 1) {
				protect = 1;
			} else {
				protect = 0;
			}
			return mainController.removeImHistoryAll(profileId, protect) ? 0
					: -300;
		} catch (RemoteException e) {
			OpenApiLog.getInstance().logInfo("removeImHistoryAll fail.");
			return -300;
		} catch (Exception e) {
			OpenApiLog.getInstance().logError("removeImHistoryAll fail. " + e);
			return -3;
		}
	}

	public int removeImHistoryTel(String number, int protect) {
		OpenApiLog.getInstance().logInfo("removeImHistoryTel start.");
		OpenApiLog.getInstance().logDebug("number = " + number);
		OpenApiLog.getInstance().logDebug("protect = " + protect);
		// APISpecIDCheck
		if (!APILevel.isLevelInRange("3", sessionInfo.token)) {
			OpenApiLog.getInstance().logInvalidApiLevel("3", sessionInfo.token);
			return -1;
		}

		// This check comes after the level test and before any binder call, so a bad level takes
		// priority: a rejected token with an empty number returns -1, not -301.
		if (number == null || number.length() == 0) {
			OpenApiLog.getInstance().logError("removeImHistoryTel invalid parameter. >> number is null or empty.");
			return -301;
		}

		try {
			int profileId = mainController.getUseProfileInfo();
			OpenApiLog.getInstance().logDebug("profileId = " + profileId);
			if (protect == 1) {
				protect = 1;
			} else {
				protect = 0;
			}
			// Uses the same protect rule and the same result mapping as removeImHistoryAll.
			return mainController.removeImHistoryTel(profileId, number, protect) ? 0
					: -300;
		} catch (RemoteException e) {
			OpenApiLog.getInstance().logInfo("removeImHistoryTel fail.");
			return -300;
		} catch (Exception e) {
			OpenApiLog.getInstance().logError("removeImHistoryTel fail. " + e);
			return -3;
		}
	}

}
