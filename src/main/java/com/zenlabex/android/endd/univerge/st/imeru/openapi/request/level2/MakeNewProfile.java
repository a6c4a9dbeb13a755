/*
 * Creates a new profile, optionally as a copy of an existing one, through the main controller. The
 * copy-source id arrives as a string and is turned into an int, with 0 sent when it is blank. A
 * blank name is sent as null. The controller's int reply is mapped to the new id as a string, or
 * to null on failure, so callers must test the result for null rather than for a boolean.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.helper.StringUtils;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

/**
 * 新しいプロファイルを作成する。
 */
public class MakeNewProfile {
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
    public MakeNewProfile(final IMainController mainController, final SessionInfo sessionInfo) {
        this.mainController = mainController;
        this.sessionInfo = sessionInfo;
    }

    /**
     * 新しいプロファイルの追加
     *
     * @param copyProfileId コピー元プロファイルID
     * @param profileName   入力されたプロファイル名
     * @return 要求処理に成功した場合に、新しく追加されたプロファイルID。失敗した場合にnull。
     */
    public String makeNewProfile(final String copyProfileId, final String profileName) {
        // パラメータログ
        OpenApiLog.getInstance().logDebug("mCopyProfileId[" + copyProfileId + "]");
        OpenApiLog.getInstance().logDebug("mProfileName[" + profileName + "]");

        // APIレベルチェック
        if (!APILevel.isLevelInRange("2", sessionInfo.token)) {
            // 無効なAPIレベルのログを出力する。
            OpenApiLog.getInstance().logInvalidApiLevel("2", sessionInfo.token);
            // 要求処理の結果として、失敗を返す。
            return null;
        }

        // Kept in a local so that the exception log reports the name actually sent, which is null
        // when the input was blank.
        String lInputProfileName = profileName;
        try {
            // 0 is the value sent when no source id was given. For example, a null copyProfileId,
            // or one that StringUtils.isValid rejects, leaves 0, while "12" becomes 12.
            int lInputProfileId = 0;
            if (StringUtils.isValid(copyProfileId)) {
                // A non-numeric string such as "abc" throws NumberFormatException here; the
                // generic catch handles it and the method returns null.
                lInputProfileId = Integer.parseInt(copyProfileId);
            }
            if (!StringUtils.isValid(profileName)) {
                lInputProfileName = null;
            }
            // MainControllerのmakeNewProfileメソッドを呼び出し、プロファイルを作成する。
            final int ret = mainController.makeNewProfile(lInputProfileId, lInputProfileName);
            // A reply of 0 is read as failure, so a successful id must be non-zero. For example, a
            // reply of 7 returns "7".
            if (ret != 0) {
                // 正常に処理された場合、要求処理の結果として新しいプロファイルIDを返す。
                return ret + "";
            } else {
                OpenApiLog.getInstance().logError("MainController.makeNewProfile is Failed.");

                // 要求処理の結果として、失敗を返す。
                return null;
            }
        } catch (RemoteException e) {
            // 例外が発生したログを出力する。
            OpenApiLog.getInstance().logError("" + e);
            // 要求処理の結果として、失敗を返す。
            return null;
        } catch (Exception e) {
            // lInputProfileName is used here, so the log shows null rather than the blank input
            // when the name was replaced.
            String lArgLog = "mCopyProfileId = " + copyProfileId + " mProfileName = " + lInputProfileName;

            // 例外が発生したログを出力する。
            OpenApiLog.getInstance().logError("" + e + " " + lArgLog);
            // 要求処理の結果として、失敗を返す。
            return null;
        }
    }
}
