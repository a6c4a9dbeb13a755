/*
 * Changes the user id, password and auto-login setting stored in a profile by passing a UserInfo
 * to the main controller. The method logs the profile id, the user id and the auto-login flag,
 * with the password masked. It then checks the session token against API level "2" and makes one
 * remote call. The controller's boolean is returned, and any refusal or exception gives false.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.UserInfo;

/**
 * プロファイルに保持されているユーザーIDとパスワードを変更する。
 */
public class SetProfileUserInfo {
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
    public SetProfileUserInfo(final IMainController mainController, final SessionInfo sessionInfo) {
        // Stored unchecked. setProfileUserInfo reads sessionInfo.token before its try block.
        this.mainController = mainController;
        this.sessionInfo = sessionInfo;
    }

    /**
     * プロファイルに保持されているユーザーIDとパスワードを変更する。
     * プロファイルID：Integer型の数値
     * ユーザー情報　：
     * 　 UserInfo
     * 　 id:ユーザーID
     * 　 passwd:パスワード
     * 　 auto:ユーザーID、パスワードの自動入力
     *
     * @param profileId   プロファイルID
     * @param info        ユーザー情報（ユーザーID, パスワード, 自動入力）
     * @return 要求処理に成功した場合にtrue。
     */
    public boolean setProfileUserInfo(final int profileId, final UserInfo info) {
        // パラメータログ
        OpenApiLog.getInstance().logDebug("mProfileId[" + profileId + "]");
        // info is dereferenced here, outside the try, so a null info throws to the caller instead
        // of returning false.
        OpenApiLog.getInstance().logDebug("mInfo.id[" + info.userId + "]");
        // パスワードはログに出力しない。
        OpenApiLog.getInstance().logDebug("mInfo.passwd[****]");
        OpenApiLog.getInstance().logDebug("mInfo.auto[" + info.autoLogin + "]");

        // APIレベルチェック
        if (!APILevel.isLevelInRange("2", sessionInfo.token)) {
            // 無効なAPIレベルのログを出力する。
            OpenApiLog.getInstance().logInvalidApiLevel("2", sessionInfo.token);
            // 要求処理の結果として、失敗を返す。
            return false;
        }

        try {
            // The whole UserInfo, password included, goes to the controller; this class keeps none
            // of it.
            return mainController.setProfileUserInfo(profileId, info);
        } catch (RemoteException e) {
            // 例外が発生したログを出力する。
            OpenApiLog.getInstance().logError("" + e);
            // 要求処理の結果として、失敗を返す。
            return false;
        } catch (Exception e) {
            // The error log carries only the profile id, so neither the user id nor the password
            // appears on failure.
            String lArgLog = "mProfileId = " + profileId;

            // 例外が発生したログを出力する。
            OpenApiLog.getInstance().logError("" + e + " " + lArgLog);
            // 要求処理の結果として、失敗を返す。
            return false;
        }
    }
}
