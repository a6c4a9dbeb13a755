/*
 * Runs a test vibration chosen by numeric id through the main controller, after logging the id and
 * checking the session token against API level "2". The id goes straight to the controller with no
 * range check here, and its boolean reply is the result. A failed check, a remote failure or any
 * other exception returns false.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

/**
 * バイブレーション試聴を行う。
 */
public class StartVibrationTest {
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
    public StartVibrationTest(final IMainController mainController, final SessionInfo sessionInfo) {
        // Stored as given. startVibrationTest reads sessionInfo.token before its try block.
        this.mainController = mainController;
        this.sessionInfo = sessionInfo;
    }

    /**
     * バイブレーション試聴を行う。
     * バイブレーション ID：Integer型の数値
     *
     * @param vibrationId バイブレーション ID
     * @return 要求処理に成功した場合にtrue。
     */
    public boolean startVibrationTest(final int vibrationId) {
        // パラメータログ
        OpenApiLog.getInstance().logDebug("mVibrationId[" + vibrationId + "]");

        // APIレベルチェック
        if (!APILevel.isLevelInRange("2", sessionInfo.token)) {
            // 無効なAPIレベルのログを出力する。
            OpenApiLog.getInstance().logInvalidApiLevel("2", sessionInfo.token);
            // 要求処理の結果として、失敗を返す。
            return false;
        }

        try {
            // Unlike the hold tone test, no list lookup happens first, so an out-of-range id
            // cannot raise an index error in this class.
            return mainController.startVibrationTest(vibrationId);
        } catch (RemoteException e) {
            // 例外が発生したログを出力する。
            OpenApiLog.getInstance().logError("" + e);
            // 要求処理の結果として、失敗を返す。
            return false;
        } catch (Exception e) {
            // The id is appended to the error only on the generic path; a RemoteException logs
            // just the exception.
            String lArgLog = "mVibrationId = " + vibrationId;

            // 例外が発生したログを出力する。
            OpenApiLog.getInstance().logError("" + e + " " + lArgLog);
            // 要求処理の結果として、失敗を返す。
            return false;
        }
    }

}
