/*
 * Starts a test of the incoming-call lamp for a given lamp id through the main controller, after
 * logging the id and checking the session token against API level "2". Unlike the hold tone test,
 * which first translates its id into a label, this test forwards the id directly. The controller's
 * boolean is returned, and every failure path returns false.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

/**
 * 着信ランプの確認を行う。
 */
public class StartIncomingLampTest {
    /** IMainControllerのリモートインターフェイス */
    IMainController mainController = null;
    /** セッション情報 */
    SessionInfo sessionInfo = null;

    /**
     * コンストラクタ
     *
     * @param mainController IMainControllerのリモートインターフェイス
     * @param sessionInfo セッション情報
     */
    public StartIncomingLampTest(final IMainController mainController, final SessionInfo sessionInfo) {
        // Stored as given. startIncomingLampTest reads sessionInfo.token before its try block.
        this.mainController = mainController;
        this.sessionInfo = sessionInfo;
    }

    /**
     * 着信ランプの確認を行う。
     * 着信ランプ ID：Integer型の数値
     *
     * @param lampId 着信ランプ ID
     * @return 要求処理に成功した場合にtrue。
     */
    public boolean startIncomingLampTest(final int lampId) {
        // パラメータログ
        OpenApiLog.getInstance().logDebug("mLampId[" + lampId + "]");

        // APIレベルチェック
        if (!APILevel.isLevelInRange("2", sessionInfo.token)) {
            // 無効なAPIレベルのログを出力する。
            OpenApiLog.getInstance().logInvalidApiLevel("2", sessionInfo.token);
            // 要求処理の結果として、失敗を返す。
            return false;
        }

        try {
        	// The id is not range-checked here; rejecting an unknown id is left to the controller.
        	return mainController.startIncomingLampTest(lampId);

        } catch (RemoteException e) {
            // 例外が発生したログを出力する。
            OpenApiLog.getInstance().logError("" + e);
            // 要求処理の結果として、失敗を返す。
            return false;
        } catch (Exception e) {
            // The lamp id is added to the log only on the generic path.
            String lArgLog = "mLampId = " + lampId;

            // 例外が発生したログを出力する。
            OpenApiLog.getInstance().logError("" + e + " " + lArgLog);
            // 要求処理の結果として、失敗を返す。
            return false;
        }
    }
}
