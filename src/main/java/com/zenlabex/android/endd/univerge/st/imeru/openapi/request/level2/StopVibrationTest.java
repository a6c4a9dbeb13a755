/*
 * Stops the vibration test: it checks that level 2 is allowed for the session token, then returns
 * whatever stopVibrationTest on the service binder reports.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

public class StopVibrationTest {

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
	public StopVibrationTest(IMainController mainController, SessionInfo sessionInfo) {
		this.mainController = mainController;
		this.sessionInfo = sessionInfo;
	}

	public boolean stopVibration() {

		// APISpecIDCheck
		if (!APILevel.isLevelInRange("2", sessionInfo.token)) {
			OpenApiLog.getInstance().logInvalidApiLevel("2", sessionInfo.token);
			return false;
		}
		try {
			return mainController.stopVibrationTest();
		} catch (RemoteException e) {
			OpenApiLog.getInstance().logError("" + e);
		} catch (Exception e) {
			OpenApiLog.getInstance().logError("" + e);
		}

		return false;
	}

}
