/*
 * Turns microphone mute on or off through the main controller, after logging the flag and checking
 * the session token against API level "2". The flag is forwarded unchanged, and the controller's
 * boolean becomes the result. A failed check and any exception both return false, so a false
 * result does not show which step failed.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

/**
 * マイクミュートを有効／無効にする。
 */
public class SetMicMute {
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
    public SetMicMute(final IMainController mainController, final SessionInfo sessionInfo) {
        // Kept as given. setMicMute uses both references and reads the token before its try block.
        this.mainController = mainController;
        this.sessionInfo = sessionInfo;
    }

    /**
     * マイクミュートを有効／無効にする。
     *
     * @param isMute true:有効、 false:無効
     * @return 要求処理に成功した場合にtrue。
     */
    public boolean setMicMute(final boolean isMute) {
        // パラメータログ
        OpenApiLog.getInstance().logDebug("mIsMute[" + isMute + "]");

        // APIレベルチェック
        if (!APILevel.isLevelInRange("2", sessionInfo.token)) {
            // 無効なAPIレベルのログを出力する。
            OpenApiLog.getInstance().logInvalidApiLevel("2", sessionInfo.token);
            // 要求処理の結果として、失敗を返す。
            return false;
        }

        try {
            // Per the parameter's documented meaning, true asks for mute on and false for mute
            // off.
            return mainController.setMicMute(isMute);
        } catch (RemoteException e) {
            // 例外が発生したログを出力する。
            OpenApiLog.getInstance().logError("" + e);
            // 要求処理の結果として、失敗を返す。
            return false;
        } catch (Exception e) {
            // The flag is appended to the error only on the generic path; a RemoteException logs
            // just the exception.
            String lArgLog = "mIsMute = " + isMute;

            // 例外が発生したログを出力する。
            OpenApiLog.getInstance().logError("" + e + " " + lArgLog);
            // 要求処理の結果として、失敗を返す。
            return false;
        }
    }
}
