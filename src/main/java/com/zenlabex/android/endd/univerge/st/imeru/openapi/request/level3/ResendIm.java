/*
 * Resends a recorded instant message, taking the kind, destination address and text from an
 * ImHistory. After the API level 3 check it validates the record and only then calls the service.
 * It returns 0 on success or a negative code for the first problem found.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level3;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.helper.ContactUtils;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ImHistory;

public class ResendIm {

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
	public ResendIm(IMainController mainController, SessionInfo sessionInfo) {
		this.mainController = mainController;
		this.sessionInfo = sessionInfo;
	}

	/**
	 * The checks run in a fixed order and stop at the first failure: null record -201, empty
	 * address -202, bad number format -104, empty message -102, message too wide -105, already
	 * sent -206. For example, an empty address with an empty message returns -202.
	 */
	int checkParam(ImHistory history) {
		OpenApiLog.getInstance().logInfo("checkParam start.");
		if (history == null) {
			OpenApiLog.getInstance().logError("resendIm invalid parameter. >> history is null.");
			return -201;
		}
		if (history.address == null || history.address.length() == 0) {
			OpenApiLog.getInstance().logError("resendIm invalid parameter. >> history.number is null or empty.");
			return -202;
		}
		// hasTranceiverMode is evaluated first, so this check makes a remote call each time it
		// runs. When it returns true the address may be any text; otherwise it may contain only
		// digits and the characters - + # * ; , so "03-1234" passes and "abc" gives -104.
		if (!hasTranceiverMode() && (!history.address.matches("[0-9\\-\\+\\#\\*\\;\\,]+$"))) {
			OpenApiLog.getInstance().logError(
					"resendIm invalid parameter. >> history.number is not match number(" + history.address + ").");
			return -104;
		}
		if (history.message == null || history.message.length() == 0) {
			OpenApiLog.getInstance().logError("resendIm invalid parameter. >> history.message is null or empty.");
			return -102;
		}
		// Width is measured with ContactUtils.displayWidth rather than String.length, and is
		// compared against ContactUtils.maxWidth.
		if (ContactUtils.displayWidth(history.message) > ContactUtils.maxWidth) {
			OpenApiLog.getInstance().logError("resendIm invalid parameter. >> history.message is over length("
					+ ContactUtils.displayWidth(history.message) + ").");
			return -105;
		}
		if (history.state == 1) {
			OpenApiLog.getInstance()
					.logError("resendIm invalid parameter. >> history.sendResult is already sent message.");
			return -206;
		}
		return 0;
	}

	/**
	 * メッセージ送信再送処理.
	 *
	 * @param history
	 *            再送する履歴
	 * @return 実行結果
	 */
	public int resendIm(ImHistory history) {
		OpenApiLog.getInstance().logInfo("resendIm start.");
		// APISpecIDCheck
		if (!APILevel.isLevelInRange("3", sessionInfo.token)) {
			OpenApiLog.getInstance().logInvalidApiLevel("3", sessionInfo.token);
			return -1;
		}

		// 個別チェック
		int check_ret = checkParam(history);
		if (check_ret != 0) {
			return check_ret;
		}

		try {
			OpenApiLog.getInstance().logDebug("id = " + history.kind);
			OpenApiLog.getInstance().logDebug("number = " + history.address);
			OpenApiLog.getInstance().logDebug("message = " + history.message);

			// history.kind is passed as the first argument (the log line above labels it as id). A
			// false result and a RemoteException both give -200.
			return mainController.resendIm(history.kind, history.address, history.message) ? 0
					: -200;
		} catch (RemoteException e) {
			OpenApiLog.getInstance().logError("resendIm fail.");
			return -200;
		} catch (Exception e) {
			OpenApiLog.getInstance().logError("resendIm fail. " + e);
			return -3;
		}
	}

	/**
	 * Reads the transceiver mode setting of the profile in use. A RemoteException is logged and
	 * treated as false, which keeps the number-format check in force.
	 */
	boolean hasTranceiverMode() {
		int profileId = -1;
		try {
			profileId = mainController.getUseProfileInfo();
			return mainController.getProfileTransceiverModeInfo(profileId);
		} catch (RemoteException e) {
			OpenApiLog.getInstance()
					.logError("resendIm getProfileTranceiverModeInfo fail. >> profileId is " + profileId);
			return false;
		}
	}

}
