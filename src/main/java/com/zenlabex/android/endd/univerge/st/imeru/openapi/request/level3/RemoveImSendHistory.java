/*
 * Deletes sent instant message history for the current profile, either one record or all of them,
 * after an API level 3 check. It returns 0 on success, -1 for a rejected level, -500 when the
 * service refuses or the remote call fails, and -3 for any other exception.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level3;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

public class RemoveImSendHistory {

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
	public RemoveImSendHistory(IMainController mainController, SessionInfo sessionInfo) {
		this.mainController = mainController;
		this.sessionInfo = sessionInfo;
	}

	public int removeImSendHistory(int id) {
		OpenApiLog.getInstance().logInfo("removeImSendHistory start.");
		OpenApiLog.getInstance().logDebug("id = " + id);
		// APISpecIDCheck
		if (!APILevel.isLevelInRange("3", sessionInfo.token)) {
			OpenApiLog.getInstance().logInvalidApiLevel("3", sessionInfo.token);
			return -1;
		}

		try {
			int profileId = mainController.getUseProfileInfo();
			OpenApiLog.getInstance().logDebug("profileId = " + profileId);
			// -500 here has the role that -300 has for received history: a false result and a
			// RemoteException both map to it.
			return mainController.removeImMultiSendHistoryId(profileId, id) ? 0
					: -500;
		} catch (RemoteException e) {
			OpenApiLog.getInstance().logInfo("removeImSendHistory fail.");
			return -500;
		} catch (Exception e) {
			OpenApiLog.getInstance().logError("removeImSendHistory fail. " + e);
			return -3;
		}
	}

	public int removeImSendHistoryAll() {
		OpenApiLog.getInstance().logInfo("removeImSendHistoryAll start.");
		// APISpecIDCheck
		if (!APILevel.isLevelInRange("3", sessionInfo.token)) {
			OpenApiLog.getInstance().logInvalidApiLevel("3", sessionInfo.token);
			return -1;
		}

		try {
			int profileId = mainController.getUseProfileInfo();
			OpenApiLog.getInstance().logDebug("profileId = " + profileId);
			// Removes all sent records of the profile; unlike the received-history version, it
			// passes no protect flag.
			return mainController.removeImMultiSendHistoryAll(profileId) ? 0
					: -500;
		} catch (RemoteException e) {
			OpenApiLog.getInstance().logInfo("removeImSendHistoryAll fail.");
			return -500;
		} catch (Exception e) {
			OpenApiLog.getInstance().logError("removeImSendHistoryAll fail. " + e);
			return -3;
		}
	}

}
