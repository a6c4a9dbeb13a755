/*
 * Marks the given profile as the in-use profile through the main controller, after logging the id
 * and checking the session token against API level "2". The id is forwarded as is, and the
 * controller's boolean is returned. A failed check, a remote failure or any other exception
 * returns false, and the id is added to the error log only on the generic path.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

/**
 * 「ご利用プロファイル」マークの付与（有効・無効）を行う。<br>
 */
public class SetUseProfileInfo {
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
    public SetUseProfileInfo(final IMainController mainController, final SessionInfo sessionInfo) {
        // Stored as given. setUseProfileInfo reads sessionInfo.token before its try block.
        this.mainController = mainController;
        this.sessionInfo = sessionInfo;
    }

    /**
     * 「ご利用プロファイル」マークの付与（有効・無効）を行う。<br>
     * プロファイルID：Integer型の数値<br>
     *
     * @param profileId プロファイルID
     * @return 要求処理に成功した場合にtrue。
     */
    public boolean setUseProfileInfo(final int profileId) {
        // パラメータログ
        OpenApiLog.getInstance().logDebug("mProfileId[" + profileId + "]");

        // APIレベルチェック
        if (!APILevel.isLevelInRange("2", sessionInfo.token)) {
            // 無効なAPIレベルのログを出力する。
            OpenApiLog.getInstance().logInvalidApiLevel("2", sessionInfo.token);
            // 要求処理の結果として、失敗を返す。
            return false;
        }

        try {
            // The id is not range-checked here; whether it names an existing profile is left to
            // the controller.
            return mainController.setUseProfileInfo(profileId);
        } catch (RemoteException e) {
            // 例外が発生したログを出力する。
            OpenApiLog.getInstance().logError("" + e);
            // 要求処理の結果として、失敗を返す。
            return false;
        } catch (Exception e) {
            String lArgLog = "mProfileId = " + profileId;

            // 例外が発生したログを出力する。
            OpenApiLog.getInstance().logError("" + e + " " + lArgLog);
            // 要求処理の結果として、失敗を返す。
            return false;
        }
    }
}
