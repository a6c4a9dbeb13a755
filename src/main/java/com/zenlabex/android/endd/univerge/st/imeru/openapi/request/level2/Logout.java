/*
 * Requests a logout from the main controller for an API client whose session token passes the
 * level "2" check. Unlike its sibling requests, it takes no parameters and logs none before the
 * check. A failed check, a remote failure or any other exception all yield false.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

/**
 * ログアウトを行う。
 */
public class Logout {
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
    public Logout(final IMainController mainController, final SessionInfo sessionInfo) {
        // Stored as given. logout reads sessionInfo.token before its try block, so a null session
        // fails outside the catch handlers.
        this.mainController = mainController;
        this.sessionInfo = sessionInfo;
    }

    /**
     * ログアウト
     *
     * @return 要求処理に成功した場合にtrue。
     */
    public boolean logout() {
        // APIレベルチェック
        if (!APILevel.isLevelInRange("2", sessionInfo.token)) {
            // 無効なAPIレベルのログを出力する。
            OpenApiLog.getInstance().logInvalidApiLevel("2", sessionInfo.token);
            // 要求処理の結果として、失敗を返す。
            return false;
        }

        try {
            // Both flags are constants, so every logout made through this API passes the
            // controller the same options; its boolean result is passed straight back.
            return mainController.systemLogout(true, false);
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
