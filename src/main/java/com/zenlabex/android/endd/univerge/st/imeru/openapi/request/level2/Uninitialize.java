/*
 * Requests uninitialization from the main controller for a session. The call goes through only if
 * the token's API level range includes 2, and false means either a rejection or a failure.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

public class Uninitialize {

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
	public Uninitialize(IMainController mainController, SessionInfo sessionInfo) {
		this.mainController = mainController;
		this.sessionInfo = sessionInfo;
	}

	public boolean uninitialize() {

		// APISpecIDCheck
		if (!APILevel.isLevelInRange("2", sessionInfo.token)) {
			OpenApiLog.getInstance().logInvalidApiLevel("2", sessionInfo.token);
			return false;
		}

		// A failed remote call is logged and falls through to the final false, the same value a
		// rejected level check returns.
		try {
			return mainController.uninitialize();
		} catch (RemoteException e) {
			OpenApiLog.getInstance().logError("" + e);
		} catch (Exception e) {
			OpenApiLog.getInstance().logError("" + e);
		}

		return false;
	}

}
