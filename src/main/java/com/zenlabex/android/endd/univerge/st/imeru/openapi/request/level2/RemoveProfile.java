/*
 * Deletes a profile by id through the main controller once the session token passes the level "2"
 * API check. The id is logged, the level is checked, and then a single remote call decides the
 * result. Both failure paths return false; a RemoteException logs only the exception, while any
 * other exception also logs the id.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

/**
 * プロファイルの削除を行う。
 */
public class RemoveProfile {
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
    public RemoveProfile(final IMainController mainController, final SessionInfo sessionInfo) {
        // No null checks are made. removeProfile dereferences sessionInfo before entering its try
        // block.
        this.mainController = mainController;
        this.sessionInfo = sessionInfo;
    }

    /**
     * プロファイルの削除
     *
     * @param profileId プロファイルID
     * @return 要求処理に成功した場合にtrue。
     */
    public boolean removeProfile(final int profileId) {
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
            // The second argument is always false from this class, and the controller's boolean is
            // the result.
            return mainController.removeProfile(profileId, false);
        } catch (RemoteException e) {
            // 例外が発生したログを出力する。
            OpenApiLog.getInstance().logError("" + e);
            // 要求処理の結果として、失敗を返す。
            return false;
        } catch (Exception e) {
            // Only the generic handler adds the id to the log line.
            String lArgLog = "mProfileId = " + profileId;

            // 例外が発生したログを出力する。
            OpenApiLog.getInstance().logError("" + e + " " + lArgLog);
            // 要求処理の結果として、失敗を返す。
            return false;
        }
    }
}
