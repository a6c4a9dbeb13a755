/*
 * Switches the active profile through a remote call to the main controller, but only after an API
 * level check on the session token. The constructor stores the controller and the session.
 * changeProfile then logs the id, checks level "2" against sessionInfo.token and forwards the id.
 * A refused check or any exception becomes false, so callers only ever see a boolean.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

/**
 * プロファイル切り替えを行う。
 */
public class LoginChangeProfile {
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
    public LoginChangeProfile(final IMainController mainController, final SessionInfo sessionInfo) {
        // Both references are kept as given, with no null check. sessionInfo must be non-null
        // before changeProfile runs, because its token is read before the try block.
        this.mainController = mainController;
        this.sessionInfo = sessionInfo;
    }

    /**
     * プロファイル切り替え
     *
     * @param profileId プロファイルID
     * @return 要求処理に成功した場合にtrue。
     */
    public boolean changeProfile(final int profileId) {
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
            // The controller's boolean is returned unchanged, and the second argument is fixed to
            // true for every call made from this class.
            return mainController.systemLoginChangeProfile(profileId, true);
        } catch (RemoteException e) {
            // 例外が発生したログを出力する。
            OpenApiLog.getInstance().logError("" + e);
            // 要求処理の結果として、失敗を返す。
            return false;
        } catch (Exception e) {
            // 例外が発生したログを出力する。
            OpenApiLog.getInstance().logError("" + e);

            // 要求処理の結果として、失敗を返す。
            return false;
        }
    }
}
