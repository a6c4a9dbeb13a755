/*
 * Plays a ringtone by name for testing through the main controller, after logging the name and
 * checking the session token against API level "2". The name string is forwarded unchanged, with
 * no blank or null check in this class. The controller's boolean is returned, and a failed check
 * or any exception returns false.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

/**
 * 着信音試聴を行う。
 */
public class StartRingtoneTest {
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
    public StartRingtoneTest(final IMainController mainController, final SessionInfo sessionInfo) {
        // Stored as given. startRingtoneTest reads sessionInfo.token before its try block.
        this.mainController = mainController;
        this.sessionInfo = sessionInfo;
    }

    /**
     * 着信音試聴を行う。
     * 着信音名称：String型<br>
     *
     * @param ringtoneName 着信音名称
     * @return 要求処理に成功した場合にtrue。
     */
    public boolean startRingtoneTest(final String ringtoneName) {
        // パラメータログ
        OpenApiLog.getInstance().logDebug("mRingtoneName[" + ringtoneName + "]");

        // APIレベルチェック
        if (!APILevel.isLevelInRange("2", sessionInfo.token)) {
            // 無効なAPIレベルのログを出力する。
            OpenApiLog.getInstance().logInvalidApiLevel("2", sessionInfo.token);
            // 要求処理の結果として、失敗を返す。
            return false;
        }

        try {
            // Unlike the vibration and lamp tests, this test selects by name rather than by
            // numeric id.
            return mainController.startRingtoneTest(ringtoneName);
        } catch (RemoteException e) {
            // 例外が発生したログを出力する。
            OpenApiLog.getInstance().logError("" + e);
            // 要求処理の結果として、失敗を返す。
            return false;
        } catch (Exception e) {
            // A null name is written as "null" by string concatenation, so this log line still
            // forms.
            String lArgLog = "mRingtoneName = " + ringtoneName;

            // 例外が発生したログを出力する。
            OpenApiLog.getInstance().logError("" + e + " " + lArgLog);
            // 要求処理の結果として、失敗を返す。
            return false;
        }
    }
}
