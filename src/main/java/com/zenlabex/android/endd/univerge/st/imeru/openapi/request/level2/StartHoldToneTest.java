/*
 * Plays a hold tone for testing, choosing it by its position in the controller's hold tone list.
 * After the level "2" check on the session token, the id indexes the array returned by
 * getHoldToneList. That entry's label is sent to startHoldToneTest, and the controller's boolean
 * is returned. A failure of either remote call or of the lookup returns false.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

/**
 * 保留音の確認を行う。
 */
public class StartHoldToneTest {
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
    public StartHoldToneTest(final IMainController mainController, final SessionInfo sessionInfo) {
        this.mainController = mainController;
        this.sessionInfo = sessionInfo;
    }

    /**
     * 保留音の確認を行う。
     * 保留音ID：Integer型の数値
     * 保留音一覧に存在する保留音IDのみ有効
     * 存在しない場合はエラー
     *
     * @param holdToneId 保留音ID
     * @return 要求処理に成功した場合にtrue。
     */
    public boolean startHoldToneTest(final int holdToneId) {
        // パラメータログ
        OpenApiLog.getInstance().logDebug("mHoldToneId[" + holdToneId + "]");

        // APIレベルチェック
        if (!APILevel.isLevelInRange("2", sessionInfo.token)) {
            // 無効なAPIレベルのログを出力する。
            OpenApiLog.getInstance().logInvalidApiLevel("2", sessionInfo.token);
            // 要求処理の結果として、失敗を返す。
            return false;
        }

        // Starts empty, so the error log shows an empty name when the failure happens before the
        // lookup completes.
        String holdToneName = "";
        // The id is used as an array index. An id below 0, or at or above the list length, throws
        // ArrayIndexOutOfBoundsException, which the generic handler turns into false.
        try {
            // 保留音IDから保留音名を取得し、試験鳴動を行う。
            holdToneName = mainController.getHoldToneList()[holdToneId].label;

            // The controller receives the label, not the id.
            return mainController.startHoldToneTest(holdToneName);

        } catch (RemoteException e) {
            // 例外が発生したログを出力する。
            OpenApiLog.getInstance().logError("" + e);
            // 要求処理の結果として、失敗を返す。
            return false;
        } catch (Exception e) {
            // holdToneName is empty here when the lookup itself failed, and holds the label when
            // startHoldToneTest threw.
            String lArgLog = "mHoldToneId = " + holdToneId + " holdToneName = " + holdToneName;

            // 例外が発生したログを出力する。
            OpenApiLog.getInstance().logError("" + e + " " + lArgLog);
            // 要求処理の結果として、失敗を返す。
            return false;
        }
    }
}
