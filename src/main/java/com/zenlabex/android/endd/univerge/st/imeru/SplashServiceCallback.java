/*
 * Drives the splash screen from MainController callbacks. onStateChanged treats lastErrorCode 1 as
 * start-up progress. At initializeState 2 it either tears down the SIP login while an exit is
 * pending, or else imports a profile or may auto-login and open the next screen. At
 * initializeState 0 it either unbinds, stops the service and finishes, or advances start-up
 * through the EULA, battery optimisation and service initialisation. onError shows a restore toast
 * for two codes, tears down on two others while exiting and otherwise shows the log export dialog.
 * Flags on the activity, such as exitRequested and resetProfile, carry decisions between
 * callbacks.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.net.Uri;
import android.os.Environment;
import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore;
import com.zenlabex.android.endd.univerge.st.imeru.helper.StringUtils;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainControllerCallback;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ProfileListInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.SettingsInfo2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.UserInfo;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * スプラッシュコールバック
 */
class SplashServiceCallback extends IMainControllerCallback.Stub {
    /**
     * The splash screen whose fields, service and dialogs every branch below reads or drives.
     */
    final SplashActivity activity;

    SplashServiceCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(ControllerState2 status) throws RemoteException {
        this.activity.log.trace("onTelStateChange profile[" + status.profileId + "] state[" + status.callStatus + "] error[" + Integer.toHexString(status.lastErrorCode) + "]");
        // Only lastErrorCode 1 drives the start-up flow. Every other value goes to showLogExportDialog.
        switch (status.lastErrorCode) {
            case 1:
                // A pending finish request becomes exitRequested only when callStatus is 0. The
                // flag is cleared so it is acted on once.
                if ((status.callStatus == 0) && (true == SettingsStore.isInFinish(this.activity.getApplicationContext()))){
                    SettingsStore.setInFinish(this.activity.getApplicationContext(), false);
                    this.activity.exitRequested = true;
                }
                // reinitializeState 1 skips all callState handling and goes straight to the next screen.
                if(status.reinitializeState == 1){
                    this.activity.log.error("startNextActivity. reinitialize state");
                    SplashActivity.callStartNextActivity2(this.activity, status);
                    break;
                }
                // initializeState 2 and 0 each split on exitRequested; any other value does
                // nothing.
                switch (status.initializeState) {
                    case 2:
                        if (this.activity.exitRequested) {
                            // 切断
                            try {
                                // Exit teardown picks the call for the current SIP login state: 0
                                // uninitializes, 1 or 4 cancel the login in progress, and 2 logs
                                // out. Other states call nothing.
                                switch (status.sipLoginState) {
                                    case 0:
                                        this.activity.log.trace("mStopService is TRUE. uninitialize.");
                                        this.activity.mainService.uninitialize();
                                        break;
                                    case 1:
                                    case 4:
                                        this.activity.log.trace("mStopService is TRUE. systemLoginCancel.");
                                        this.activity.mainService.systemLoginCancel();
                                        break;
                                    case 2:
                                        this.activity.log.trace("mStopService is TRUE. systemLogout.");
                                        this.activity.mainService.systemLogout(true, true);
                                        break;
                                    default:
                                        break;
                                }
                            } catch (RemoteException e) {
                                // Only these teardown calls are guarded; RemoteExceptions
                                // elsewhere in this method leave it through its throws clause.
                                this.activity.handleRemoteError();
                            }
                        } else {
                            // Auto-start is stored from whether the database is ready, on every
                            // non-exit pass through this state.
                            SettingsStore.setAutoStart(this.activity.getApplicationContext(), this.activity.isDbReady());

                            String filePath = null;
                            // The Download folder is searched unless account mode is 1 and
                            // activationState differs from ACTIVATION_INVALID. Because of
                            // short-circuiting, activationState is only read in account mode 1.
                            if (this.activity.getAccountMode() != 1 ||
                                    status.activationState.equals("ACTIVATION_INVALID"))
                            {
                                // ダウンロードフォルダのファイルを拾ってくる。
                                File rootFile = Environment.getExternalStorageDirectory();
                                File downloads = new File(rootFile.toString() + "/Download");
                                // listFiles returns null when the folder is missing or unreadable,
                                // and its order is not defined, so with several matches which one
                                // wins is not fixed.
                                File[] files = downloads.listFiles();
                                if (files != null) {
                                    for (int idx = 0; idx < files.length; ++idx) {
                                        if (files[idx].isFile()) {
                                            String fileName = files[idx].getName().toLowerCase(Locale.ENGLISH);
                                            // Names are lower-cased first, so "ST465Setting_a.IMR"
                                            // matches; the first match in listing order ends the
                                            // search.
                                            if (fileName.startsWith("st465setting_") && (fileName.endsWith(".imr") || fileName.endsWith(".txt"))) {
                                                filePath = files[idx].getPath();
                                                break;
                                            }
                                        }
                                    }
                                }
                            }

                            // A dataUrl takes priority over a downloaded file; in both import
                            // branches the next screen is not started here.
                            if (StringUtils.isNotEmpty(this.activity.dataUrl)) {
                                Uri uri = Uri.parse(this.activity.dataUrl);
                                String uriPath = uri.getPath();
                                // Only the URI's path is passed, with false as the second
                                // argument, where the downloaded file passes true.
                                this.activity.importProfile(uriPath, false);
                            } else {
                                if (filePath != null) {
                                    // データインポート確認へ
                                    this.activity.importProfile(filePath, true);
                                } else {
                                    // With no SIP login yet, the KP profile is applied without
                                    // reset and an auto-login may follow; otherwise the reset path
                                    // below may run.
                                    if (status.sipLoginState == 0) {
                                        int ret = this.activity.applyKpProfile(false);
                                        // Result 2 breaks out of the initializeState switch, so
                                        // neither auto-login nor the next screen happens on this
                                        // callback.
                                        if (ret == 2) {
                                            break;
                                        } else {
                                            this.activity.log.trace("login?...");
                                            int lastServer = this.activity.mainService.getUseProfileInfo();
                                            this.activity.log.trace("前回ログイン" + " プロファイルID[" + lastServer + "]");
                                            ProfileListInfo[] profileListInfos = this.activity.mainService.getProfileListInfo();
                                            // profListSize counts only non-null entries whose
                                            // summary is non-empty; profileListInfos.length counts
                                            // every entry.
                                            int profListSize = 0;
                                            if(profileListInfos != null) {
                                                for (ProfileListInfo info : profileListInfos) {
                                                    if (info != null && info.summary != null && !info.summary.isEmpty()) {
                                                        profListSize++;
                                                    }
                                                }
                                            }
                                            // A last-used profile id of 0 or less means no
                                            // auto-login is attempted.
                                            if (lastServer > 0) {
                                                UserInfo user = this.activity.mainService.getProfileUserInfo(lastServer);
                                                SettingsInfo2 profileInfo = this.activity.mainService.getActivationInfo();
                                                // Login needs a passing activation check plus one
                                                // of: autoLogin 1, an OS reboot, a forced stop,
                                                // exactly one profile entry, or exactly one entry
                                                // with a summary. Example: two entries, one with
                                                // summary "x" and one with a null summary, give a
                                                // length of 2 and a profListSize of 1, so login runs
                                                // even with autoLogin 0.
                                                if (profileInfo != null && SplashActivity.callCheckActivation(this.activity, profileInfo)) {
                                                    this.activity.log.trace("アクティベーションOK. OSからの再起動[" + this.activity.osRebooted + "] 異常終了[" + this.activity.forceStop + "]");
                                                    // OS再起動時は自動ログイン
                                                    if ((user != null && user.autoLogin == 1) || this.activity.osRebooted || this.activity.forceStop || ((profileListInfos != null) && (1 == profileListInfos.length)) || (profListSize == 1)) {
                                                        this.activity.log.trace("systemLogin()...");
                                                        this.activity.applyProfileSettings(lastServer);
                                                        // The next screen starts right after this call, in
                                                        // the same pass.
                                                        this.activity.mainService.systemLogin(lastServer, false);
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // For other retryCount values the reset runs at most once,
                                        // and only with callStatus 0. resetProfile is cleared first
                                        // so a later callback does not repeat it. Result 1 shows
                                        // the posted dialog and anything else the error dialog;
                                        // result 2 also stops before the next screen.
                                        if (status.callStatus == 0 && this.activity.resetProfile) {
                                            this.activity.log.trace("KP reset profile");
                                            this.activity.resetProfile = false;
                                            int ret = this.activity.applyKpProfile(true);
                                            if (ret == 1) {
                                                this.activity.showPostedDialog();
                                            } else {
                                                this.activity.showStartupErrorDialog();
                                            }
                                            if (ret == 2) {
                                                break;
                                            }
                                        }
                                    }
                                    // 次の画面へ
                                    this.activity.log.trace("MainActivity start.");
                                    // Reached after the auto-login path or the reset path unless
                                    // either returned 2; a skipped reset, from non-zero callStatus
                                    // or a cleared resetProfile, also gets here.
                                    SplashActivity.callStartNextActivity2(this.activity, status);
                                }
                            }
                        }
                        break;
                    case 0:
                        if (this.activity.exitRequested) {
                            // The callback is removed and the service unbound only while
                            // mainService is non-null; stopService runs either way.
                            if (this.activity.mainService != null) {
                                this.activity.unregisterCallback();
                                try {
                                    this.activity.log.trace("unbindService");
                                    this.activity.unbindService(this.activity.serviceConnection);
                                } catch (Exception e) {
                                    // A failure while logging the unbind error is caught and
                                    // logged again with just its message and cause.
                                    try {
                                        this.activity.log.error("unbindService. ", e);
                                    } catch (Exception ex) {
                                        this.activity.log.error("unbindService Error.[" + ex.getMessage() + "][" + ex.getCause() + "]");
                                    }
                                }
                            } else {
                                this.activity.log.warn("Already unbindService.");
                            }
                            this.activity.log.trace("ST465 Finish.");
                            try {
                                // Errors from stopService are ignored, so the finish below still
                                // happens.
                                this.activity.stopService(this.activity.serviceIntent);
                            } catch (Exception e) {
                            }
                            SettingsStore.setInLogExport(this.activity.getApplicationContext(), true);
                            this.activity.log.trace("LogExport is true");
                            // Finishing comes only after the service was asked to stop and the
                            // log-export flag was set.
                            this.activity.finish();
                        } else {
                            // On a permission error this callback does nothing more.
                            if (this.activity.permissionError) {
                                // パーミッションエラー
                                break;
                            } else if (SettingsStore.isShowEula(activity.getApplicationContext()) && activity.eulaShown == false) {
                                // EULA表示
                                activity.showEula();
                            } else {
                                // Once initializeService has returned true into
                                // profileImportPending, later callbacks here skip it while the
                                // flag stays true. It is also skipped when
                                // requestBatteryOptimization returns true.
                                if (!this.activity.profileImportPending) {
                                    if (!this.activity.requestBatteryOptimization()) {
                                        this.activity.profileImportPending = this.activity.initializeService();
                                    }
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;

            default:
                this.activity.showLogExportDialog(status.lastErrorCode);
                break;
        }
    }

    /**
     * Messages delivered here are ignored.
     */
    @Override
    public void onEventsReceived(List<String> messages, int arg1) {
    }

    @Override
    public void onError(int error) throws RemoteException {
        this.activity.log.error("error = " + Integer.toHexString(error));
        switch (error) {
            // These two codes only show the restore toast; posting to mHandler runs it on the
            // thread of that handler's looper.
            case -2147483388:
            case -2147483386:
                this.activity.mHandler.post(new RestoreToastTask(this));
                break;

            case -2147483135:
            case -2147483134:
                if(this.activity.exitRequested){
                    // The telephone state is fetched again, so teardown follows the state at the
                    // time of the error.
                    ControllerState2 state = this.activity.mainService.getTelephoneState();
                    if(null != state) {
                        switch (state.sipLoginState) {
                        case 0:
                            // Unlike the teardown in onStateChanged, login state 0 uninitializes
                            // only when initializeState is 2.
                            if(state.initializeState == 2) {
                                this.activity.log.trace("mStopService is TRUE .uninitialize.");
                                this.activity.mainService.uninitialize();
                            }
                            break;
                        case 1:
                        case 4:
                            this.activity.log.trace("mStopService is TRUE. systemLoginCancel.");
                            this.activity.mainService.systemLoginCancel();
                            break;
                        case 2:
                            this.activity.log.trace("mStopService is TRUE. systemLogout.");
                            this.activity.mainService.systemLogout(true, true);
                            break;
                        default:
                            break;
                        }
                    } else {
                        // A null state skips teardown but still breaks, so no dialog is shown.
                        this.activity.log.error("main api result is null");
                    }
                    break;
                }
                // 終了要求がない場合は default の処理へ続く

            default:
                this.activity.showLogExportDialog(error);
                break;
        }
    }
}
