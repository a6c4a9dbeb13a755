/*
 * Stops the hold-tone test through the IMainController binder, but only when the session token's
 * allowed API level range includes level 2. A rejected level, a failed remote call or any other
 * exception all give false.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

public class StopHoldToneTest {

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
	public StopHoldToneTest(IMainController mainController, SessionInfo sessionInfo) {
		this.mainController = mainController;
		this.sessionInfo = sessionInfo;
	}

	/**
	 * sessionInfo must not be null. The level check reads its token outside the try block, so a
	 * null session throws to the caller instead of returning false.
	 */
	public boolean stopHoldTone() {

		// APISpecIDCheck
		if (!APILevel.isLevelInRange("2", sessionInfo.token)) {
			OpenApiLog.getInstance().logInvalidApiLevel("2", sessionInfo.token);
			return false;
		}
		try {
			return mainController.stopHoldToneTest();
		} catch (RemoteException e) {
			OpenApiLog.getInstance().logError("" + e);
		} catch (Exception e) {
			OpenApiLog.getInstance().logError("" + e);
		}

		return false;
	}

}
