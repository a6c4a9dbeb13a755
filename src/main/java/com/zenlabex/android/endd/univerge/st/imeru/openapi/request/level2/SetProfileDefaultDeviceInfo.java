/*
 * Changes the default audio and video device settings stored in a profile by forwarding a
 * DefaultDeviceInfo to the main controller. The method logs the profile id and the two device
 * fields, then checks the session token against API level "2". It then makes one remote call,
 * whose boolean is the result. Failed checks and exceptions return false.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.DefaultDeviceInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

/**
 * プロファイルに保持されているデフォルトデバイスを変更する。
 */
public class SetProfileDefaultDeviceInfo {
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
    public SetProfileDefaultDeviceInfo(final IMainController mainController, final SessionInfo sessionInfo) {
        // Stored unchecked. setProfileDefaultDeviceInfo uses sessionInfo.token before its try
        // block.
        this.mainController = mainController;
        this.sessionInfo = sessionInfo;
    }

    /**
     * プロファイルに保持されているデフォルトデバイスを変更する。
     * <p/>
     * プロファイルID：Integer型の数値
     * デバイス情報：
     * 　 DefaultDeviceInfo
     * 　 primaryValue:オーディオデバイス
     * 　 useDefaultVideoDevice:ビデオデバイス
     *
     * @param profileId プロファイルID
     * @param info      デフォルトデバイス情報
     * @return 要求処理に成功した場合にtrue。
     */
    public boolean setProfileDefaultDeviceInfo(final int profileId, final DefaultDeviceInfo info) {
        // パラメータログ
        OpenApiLog.getInstance().logDebug("mProfileId[" + profileId + "]");
        // info is dereferenced here, before the level check and outside the try. A null info
        // therefore throws to the caller instead of returning false.
        OpenApiLog.getInstance().logDebug("mInfo.audioDevice[" + info.primaryValue + "]");
        // The log label reads videoDevice, but the value printed is useDefaultVideoDevice, so
        // search logs by the label.
        OpenApiLog.getInstance().logDebug("mInfo.videoDevice[" + info.useDefaultVideoDevice + "]");

        // APIレベルチェック
        if (!APILevel.isLevelInRange("2", sessionInfo.token)) {
            // 無効なAPIレベルのログを出力する。
            OpenApiLog.getInstance().logInvalidApiLevel("2", sessionInfo.token);
            // 要求処理の結果として、失敗を返す。
            return false;
        }

        try {
            // The DefaultDeviceInfo is passed to setDevice with no check of primaryValue or
            // useDefaultVideoDevice.
            return mainController.setProfileDefaultDeviceInfo(profileId, info);
        } catch (RemoteException e) {
            // 例外が発生したログを出力する。
            OpenApiLog.getInstance().logError("" + e);
            // 要求処理の結果として、失敗を返す。
            return false;
        } catch (Exception e) {
            // The generic handler logs the device fields again, so the failure line carries the
            // whole request.
            String lArgLog = "mProfileId = " + profileId + " mInfo.audioDevice = " + info.primaryValue + " mInfo.videoDevice = " + info.useDefaultVideoDevice;

            // 例外が発生したログを出力する。
            OpenApiLog.getInstance().logError("" + e + " " + lArgLog);
            // 要求処理の結果として、失敗を返す。
            return false;
        }
    }
}
