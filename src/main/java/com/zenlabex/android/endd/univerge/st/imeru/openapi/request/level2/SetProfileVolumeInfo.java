/*
 * Changes the microphone and speaker volumes stored in a profile for normal, hands-free and
 * Bluetooth modes. The setter logs all six levels and checks the session token against API level
 * "2". It then requires every level to lie between -5 and 5 before making the remote call, so an
 * out-of-range value never reaches the controller. validateVolumeInfo and isValidVolumeLevel are
 * package-private helpers used for that step, and every failure returns false.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.openapi.APILevel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.SessionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.VolumeInfo;

/**
 * プロファイルに保持されているマイク・スピーカーのボリュームを変更する。
 */
public class SetProfileVolumeInfo {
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
    public SetProfileVolumeInfo(final IMainController mainController, final SessionInfo sessionInfo) {
        // Stored as given. setProfileVolumeInfo reads sessionInfo.token before its try block.
        this.mainController = mainController;
        this.sessionInfo = sessionInfo;
    }

    /**
     * プロファイルに保持されているマイク・スピーカーのボリュームを変更する。<br>
     * プロファイルID：Integer型の数値<br>
     * マイク・スピーカー情報：VolumeInfo<br>
     * 　 通常、ハンズフリー、Bluetoothの各モードのマイク音量・スピーカー音量<br>
     *
     * @param profileId プロファイルID
     * @param info      マイク・スピーカーのボリューム（マイク音量, スピーカー音量）
     * @return 要求処理に成功した場合にtrue。
     */
    public boolean setProfileVolumeInfo(final int profileId, final VolumeInfo info) {
        // パラメータログ
        OpenApiLog.getInstance().logDebug("mProfileId[" + profileId + "]");
        // From this line on, info is read outside the try, so a null info throws to the caller
        // instead of returning false.
        OpenApiLog.getInstance().logDebug("mInfo.normalMic[" + info.normalMic + "]");
        OpenApiLog.getInstance().logDebug("mInfo.normalSpk[" + info.normalSpeaker + "]");
        OpenApiLog.getInstance().logDebug("mInfo.handsfreeMic[" + info.handsFreeMic + "]");
        OpenApiLog.getInstance().logDebug("mInfo.handsfreeSpk[" + info.handsFreeSpeaker + "]");
        OpenApiLog.getInstance().logDebug("mInfo.bluetoothMic[" + info.bluetoothMic + "]");
        OpenApiLog.getInstance().logDebug("mInfo.bluetoothSpk[" + info.bluetoothSpeaker + "]");

        // APIレベルチェック
        if (!APILevel.isLevelInRange("2", sessionInfo.token)) {
            // 無効なAPIレベルのログを出力する。
            OpenApiLog.getInstance().logInvalidApiLevel("2", sessionInfo.token);
            // 要求処理の結果として、失敗を返す。
            return false;
        }

        // 音量情報の有効性チェック。
        if (!validateVolumeInfo(info)) {
            // Validation has already logged which fields failed, so this path returns without
            // another log line.
            return false;
        }

        // This point is reached only when the level check and all six range checks have passed.
        try {
            // IMainControllerのsetVolumeメソッドを呼び出し、マイク・スピーカーのボリュームを変更する。
            return mainController.setProfileVolumeInfo(profileId, info);
        } catch (RemoteException e) {
            // 例外が発生したログを出力する。
            OpenApiLog.getInstance().logError("" + e);
            // 要求処理の結果として、失敗を返す。
            return false;
        } catch (Exception e) {
            // The VolumeInfo values are not repeated here, since they were logged at debug level
            // before the call.
            String lArgLog = "mProfileId = " + profileId;
            // 例外が発生したログを出力する。
            OpenApiLog.getInstance().logError("" + e + " " + lArgLog);
            // 要求処理の結果として、失敗を返す。
            return false;
        }
    }

    /**
     * 引数infoのバリデーションチェックを行う。
     * 一度不正と判定された後は、以降の項目もすべて不正としてログを出力する。
     *
     * @param info マイク音量、スピーカー音量の組み合わせ
     * @return true=情報が正しい
     */
    boolean validateVolumeInfo(final VolumeInfo info) {
        // Starts true and is ANDed with each check, so once it turns false it stays false, and
        // every later field is then logged as invalid too.
        boolean isValid = true;

        // 通常モードスピーカー音量
        isValid &= isValidVolumeLevel(info.normalSpeaker);
        // For example, a normalSpeaker of 6 fails here. This error line and all five later ones
        // then print, even if the other levels are 0, and the result is false.
        if (!isValid) {
            OpenApiLog.getInstance().logError("setProfileVolumeInfo " + "Invalid Parameter. >> VolumeInfo.normalSpk = " + info.normalSpeaker);
        }

        // 通常モードマイク音量
        isValid &= isValidVolumeLevel(info.normalMic);
        if (!isValid) {
            OpenApiLog.getInstance().logError("setProfileVolumeInfo " + "Invalid Parameter. >> VolumeInfo.normalMic = " + info.normalMic);
        }

        // ハンズフリーモードスピーカー音量
        isValid &= isValidVolumeLevel(info.handsFreeSpeaker);
        if (!isValid) {
            OpenApiLog.getInstance().logError("setProfileVolumeInfo " + "Invalid Parameter. >> VolumeInfo.handsfreeSpk = " + info.handsFreeSpeaker);
        }

        // ハンズフリーモードマイク音量
        isValid &= isValidVolumeLevel(info.handsFreeMic);
        if (!isValid) {
            OpenApiLog.getInstance().logError("setProfileVolumeInfo " + "Invalid Parameter. >> VolumeInfo.handsfreehMic = " + info.handsFreeMic);
        }

        // Btスピーカー音量
        isValid &= isValidVolumeLevel(info.bluetoothSpeaker);
        if (!isValid) {
            OpenApiLog.getInstance().logError("setProfileVolumeInfo " + "Invalid Parameter. >> VolumeInfo.bluetoothSpk = " + info.bluetoothSpeaker);
        }

        // Btマイク音量
        isValid &= isValidVolumeLevel(info.bluetoothMic);
        if (!isValid) {
            OpenApiLog.getInstance().logError("setProfileVolumeInfo " + "Invalid Parameter. >> VolumeInfo.bluetoothMic = " + info.bluetoothMic);
        }

        // The result is true only when all six levels are between -5 and 5.
        return isValid;
    }

    /**
     * 引数（各モードの音量）が正常かどうかを判定する。
     * -5から5までの範囲を正常とする。
     *
     * @param lVolumeLevel 各モードの音量
     * @return true=正常
     */
    boolean isValidVolumeLevel(final int lVolumeLevel) {
        // Bounds are inclusive: -5 and 5 pass, while -6 and 6 fail.
        return !(lVolumeLevel < -5 || lVolumeLevel > 5) ? true : false;
    }
}
