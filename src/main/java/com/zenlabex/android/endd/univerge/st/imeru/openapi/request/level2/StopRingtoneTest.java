/*
 * Asks the main controller to stop the ringtone test for a session whose token is allowed at API
 * level 2, and turns a rejection or an error into false.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

public class StopRingtoneTest {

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
	public StopRingtoneTest(IMainController mainController, SessionInfo sessionInfo) {
		this.mainController = mainController;
		this.sessionInfo = sessionInfo;
	}

	public boolean stopRingtone() {

		// APISpecIDCheck
		if (!APILevel.isLevelInRange("2", sessionInfo.token)) {
			OpenApiLog.getInstance().logInvalidApiLevel("2", sessionInfo.token);
			return false;
		}
		// RemoteException has to be caught before the general Exception. Both handlers only log
		// the exception text, so the return value cannot tell a binder failure from any other
		// error.
		try {
			return mainController.stopRingtoneTest();
		} catch (RemoteException e) {
			OpenApiLog.getInstance().logError("" + e);
		} catch (Exception e) {
			OpenApiLog.getInstance().logError("" + e);
		}

		return false;
	}

}
