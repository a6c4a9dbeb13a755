/*
 * Forwards a request to stop the incoming-lamp test to the IMainController binder once the session
 * token passes the level 2 range check, and reports the outcome as a boolean.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

public class StopIncomingLampTest {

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
	public StopIncomingLampTest(IMainController mainController, SessionInfo sessionInfo) {
		this.mainController = mainController;
		this.sessionInfo = sessionInfo;
	}

	/**
	 * Returns false in three cases: the token is outside level 2, the remote call throws
	 * RemoteException, or anything else is thrown. Otherwise it passes through the service's own
	 * result.
	 */
	public boolean stopIncomingLamp() {

		// APISpecIDCheck
		if (!APILevel.isLevelInRange("2", sessionInfo.token)) {
			OpenApiLog.getInstance().logInvalidApiLevel("2", sessionInfo.token);
			return false;
		}
		try {
			return mainController.stopIncomingLampTest();
		} catch (RemoteException e) {
			OpenApiLog.getInstance().logError("" + e);
		} catch (Exception e) {
			OpenApiLog.getInstance().logError("" + e);
		}

		return false;
	}

}
