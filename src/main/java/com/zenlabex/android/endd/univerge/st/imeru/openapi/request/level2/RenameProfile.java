/*
 * Renames a profile through the main controller after logging the id and name and checking the
 * session token against API level "2". Unlike profile creation, the name is passed through as
 * received, with no blank or null handling, so any such check is left to the controller. Every
 * failure path returns false. Only the generic exception path adds both arguments to the error
 * log.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

/**
 * プロファイル名を変更する。
 */
public class RenameProfile {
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
    public RenameProfile(final IMainController mainController, final SessionInfo sessionInfo) {
        // Stored as given. renameProfile reads sessionInfo.token outside its try block.
        this.mainController = mainController;
        this.sessionInfo = sessionInfo;
    }

    /**
     * プロファイル名を変更する。
     *
     * @param profileId   プロファイルID
     * @param profileName プロファイル名
     * @return 要求処理に成功した場合にtrue。
     */
    public boolean renameProfile(final int profileId, final String profileName) {
        // パラメータログ
        OpenApiLog.getInstance().logDebug("mProfileId[" + profileId + "]");
        OpenApiLog.getInstance().logDebug("mProfileName[" + profileName + "]");

        // APIレベルチェック
        if (!APILevel.isLevelInRange("2", sessionInfo.token)) {
            // 無効なAPIレベルのログを出力する。
            OpenApiLog.getInstance().logInvalidApiLevel("2", sessionInfo.token);
            // 要求処理の結果として、失敗を返す。
            return false;
        }

        try {
            // The controller's boolean is returned unchanged.
            return mainController.renameProfile(profileId, profileName);
        } catch (RemoteException e) {
            // 例外が発生したログを出力する。
            OpenApiLog.getInstance().logError("" + e);
            // 要求処理の結果として、失敗を返す。
            return false;
        } catch (Exception e) {
            // A null name prints as "null" through string concatenation rather than throwing, so
            // this log line still forms.
            String lArgLog = "mProfileId = " + profileId + " mProfileName = " + profileName;

            // 例外が発生したログを出力する。
            OpenApiLog.getInstance().logError("" + e + " " + lArgLog);
            // 要求処理の結果として、失敗を返す。
            return false;
        }
    }
}
