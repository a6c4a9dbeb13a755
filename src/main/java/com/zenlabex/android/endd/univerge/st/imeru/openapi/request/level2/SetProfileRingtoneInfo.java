/*
 * Changes the default ringtone settings stored in a profile. The profile id, a ringtone type
 * number and a RingtoneInfo are logged, the session token is checked against API level "2", and
 * all three values are forwarded to the main controller in one call. The controller's boolean is
 * returned, and a failed level check or any exception yields false.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.RingtoneInfo;

/**
 * プロファイルに保持されているデフォルトの着信音を変更する。
 */
public class SetProfileRingtoneInfo {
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
    public SetProfileRingtoneInfo(final IMainController mainController, final SessionInfo sessionInfo) {
        // Stored as given. sessionInfo.token is read before the try block in
        // setProfileRingtoneInfo.
        this.mainController = mainController;
        this.sessionInfo = sessionInfo;
    }

    /**
     * プロファイルに保持されているデフォルトの着信音を変更する。
     * <p/>
     * プロファイルID：Integer型の数値
     * 着信音種別　　：Integer型の数値
     * 着信音情報 　：RingtoneInfo
     *
     * @param profileId プロファイルID
     * @param type      着信音種別
     * @param info      着信音情報
     * @return 要求処理に成功した場合にtrue。
     */
    public boolean setProfileRingtoneInfo(final int profileId, final int type, final RingtoneInfo info) {
        // パラメータログ
        OpenApiLog.getInstance().logDebug("mProfileId[" + profileId + "]");
        OpenApiLog.getInstance().logDebug("mType[" + type + "]");
        // From this line on, info is read outside the try, so a null info throws to the caller
        // rather than returning false.
        OpenApiLog.getInstance().logDebug("mInfo.kind[" + info.ringtoneType + "]");
        // Debug labels differ from the fields they print. This line labels ringtoneUri as
        // ringtoneName, and the lines below print startVolume, repeat, loop and fadeIn under the
        // labels ringtoneTime, lampId, vibrationId and normalModeVibration.
        OpenApiLog.getInstance().logDebug("mInfo.ringtoneName[" + info.ringtoneUri + "]");
        OpenApiLog.getInstance().logDebug("mInfo.ringtoneTime[" + info.startVolume + "]");
        OpenApiLog.getInstance().logDebug("mInfo.lampId[" + info.repeat + "]");
        OpenApiLog.getInstance().logDebug("mInfo.lampName[" + info.lampName + "]");
        OpenApiLog.getInstance().logDebug("mInfo.vibrationId[" + info.loop + "]");
        OpenApiLog.getInstance().logDebug("mInfo.vibrationName[" + info.vibrationName + "]");
        OpenApiLog.getInstance().logDebug("mInfo.normalModeVibration[" + info.fadeIn + "]");

        // APIレベルチェック
        if (!APILevel.isLevelInRange("2", sessionInfo.token)) {
            // 無効なAPIレベルのログを出力する。
            OpenApiLog.getInstance().logInvalidApiLevel("2", sessionInfo.token);
            // 要求処理の結果として、失敗を返す。
            return false;
        }

        try {
            // type and info are forwarded unchanged, and their values are not checked in this
            // class.
            return mainController.setProfileRingtoneInfo(profileId, type, info);
        } catch (RemoteException e) {
            // 例外が発生したログを出力する。
            OpenApiLog.getInstance().logError("" + e);
            // 要求処理の結果として、失敗を返す。
            return false;
        } catch (Exception e) {
            // Only the id and type go into the error log, not the RingtoneInfo fields logged at
            // debug level above.
            String lArgLog = "mProfileId = " + profileId + " mType = " + type;

            // 例外が発生したログを出力する。
            OpenApiLog.getInstance().logError("" + e + " " + lArgLog);
            // 要求処理の結果として、失敗を返す。
            return false;
        }
    }
}
