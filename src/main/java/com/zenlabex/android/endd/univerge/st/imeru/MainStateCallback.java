/*
 * Receives main controller events for the main screen and drives login, profile choice, dialogs,
 * the action bar and screen refreshes from them. onStateChanged runs only while the activity is
 * alive and resumed, unless a finish is requested. It then applies the event in a fixed order: PHS
 * status returns early, the profile in use is synced, profile dialogs close on login state 1, the
 * action bar and reinit dialog are updated, and errors, finish handling or profile switching
 * follow before the login-state, notification and reload steps. onError shows errors, except for
 * two codes during a finish, which trigger a logout. onEventsReceived forwards Bluetooth discovery
 * results.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.Intent;
import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.helper.ContactUtils;
import com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore;
import com.zenlabex.android.endd.univerge.st.imeru.helper.ViewUtil;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.CallStateNames;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainControllerCallback;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.MainControllerInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ProfileListInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.UserInfo;

import java.util.List;

/**
 * イベント受信
 */
class MainStateCallback extends IMainControllerCallback.Stub {
    final MainActivity activity;

    /**
     * イベント通知コールバック
     */
    MainStateCallback(MainActivity parent) {
        activity = parent;
    }

    @Override
    public void onStateChanged(ControllerState2 info) throws RemoteException {
        // describeState and stateName are used only to turn the codes into text for this log line.
        activity.logger.debug("onTelStateChange Start. init[" + info.initializeState + "] login[" + MainControllerInfo.describeState(info.loginState)
                + "] login(SIP)[" + MainControllerInfo.describeState(info.sipLoginState) + "] login(PHS)[" + MainControllerInfo.describeState(info.phsLoginState)
                + "] callState[" + CallStateNames.stateName(info.callStatus) + "] error[" + info.lastErrorCode + "]");

        // Activity生存確認
        synchronized (activity.stateLock) {
            // With finishApp set, events continue even for a destroyed or paused activity, so the
            // later destroyed checks are what keep UI work from running in that case.
            if (activity.destroyed || !activity.resumed) {
                activity.logger.debug("Activity is not running");
                // 終了要求中は処理を続行
                if (!activity.finishApp) {
                    return;
                }
            }
        }

        // PHS状態更新
        if (20 == info.eventType) {
            activity.logger.debug("UPDATE_TYPE_PHS_STATUS");
            // Only an activity that is both destroyed and finishing skips the action bar update
            // here.
            if (activity.destroyed && activity.finishApp) {
                activity.logger.info("Activity is destroyed. not update ActionBar");
                return;
            }
            activity.updateActionBarInfo(activity.profileId, info);
            // A pending tab-refresh request is dropped without refreshing, and the return below
            // skips all other handling for this event.
            if (SettingsStore.isMainActivityTabRefresh(activity.getApplicationContext())) {
                SettingsStore.setMainActivityTabRefresh(activity.getApplicationContext(), false);
            }
            return;
        }
        //プロファイル取得
        if (!activity.finishApp) {
            // The profile in use is re-read on every event. When errorCode is 2 and the event
            // carries a nonzero profileId that differs from it, profileId wins and is also kept in
            // ContactUtils.lastIndex.
            activity.profileId = activity.getUseProfileId();
            if (info.profileId != 0 //プロファイル情報
                    && 2 == info.loginState) {
                if (activity.profileId != info.profileId) {
                    activity.controller.setUseProfileInfo(info.profileId);
                    activity.profileId = info.profileId;
                    ContactUtils.lastIndex = info.profileId;
                }
            }
        }
        //プロファイル選択/作成ダイアログ破棄処理
        if (1 == info.loginState) {
            // At login state 1, open profile selection and creation dialogs are closed; each
            // reference is set to null only after a successful dismiss, so a failed dismiss leaves
            // it for a later event.
            if (null != activity.profileSelectDialog) {
                activity.logger.info("プロファイル選択ダイアログ表示中のためダイアログを破棄します");
                try {
                    activity.profileSelectDialog.dismiss();
                    activity.profileSelectDialog = null;
                } catch(Exception e) {
                    activity.logger.error("プロファイル選択ダイアログ削除エラー", e);
                }
            }
            if (null != activity.errorDialog) {
                activity.logger.info("プロファイル作成ダイアログ表示中のためダイアログを破棄します");
                try {
                    activity.errorDialog.dismiss();
                    activity.errorDialog = null;
                } catch(Exception e) {
                    activity.logger.error("プロファイル作成ダイアログ削除エラー", e);
                }
            }
        }
        //プロファイル切り替えフラグ解除
        if (activity.changeProfileFlag) {
            // The profile-change flag is cleared only once SettingsStore reports a re-login
            // request.
            if (SettingsStore.isReLogin(activity.getApplicationContext())) {
                activity.changeProfileFlag = false;
            }
        }

        // ActionBar情報更新
        if (activity.destroyed && activity.finishApp) {
            activity.logger.info("Activity is destroyed. not update ActionBar");
        } else {
            activity.updateActionBarInfo(activity.profileId, info);
        }

        // 再初期化ダイアログの表示/破棄
        if (info.reinitializeState == 1 && info.callStatus == 0) {
            // While reinitializeState is 1 and callStatus is 0, the reinit dialog is opened once and the rest
            // of the event is skipped. Any other state closes an open reinit dialog and continues.
            if (null == activity.secondaryProgressDialog) {
                activity.showReinitDialog();
            }
            return;
        } else if (null != activity.secondaryProgressDialog) {
            activity.dismissReinitDialog();
        }

        // Any lastErrorCode other than 1 is shown as an error and clears the profile-change flag. The
        // finish and profile-switch handling then does not run.
        if (1 != info.lastErrorCode) {
            activity.changeProfileFlag = false;
            activity.dismissProgressDialog();
            activity.showCallbackErrorDialog(info.lastErrorCode);
        } else if (0 == info.loginState) {
            //終了要求の処理
            if (activity.finishApp) {
                // Initialize state 0 tears down the service link and schedules a delayed task, and
                // state 2 calls uninitialize; any other value does nothing and waits for a later
                // event.
                switch(info.initializeState) {
                    case 0:
                        try {
                            if (null != activity.controller) {
                                // The callback is removed before unbinding, and a null controller
                                // is taken to mean the unbind already happened.
                                activity.removeCallback();
                                try {
                                    activity.unbindService(activity.serviceConnection);
                                } catch (Exception e) {
                                    activity.logger.error("unbindService. ", e);
                                }
                            } else {
                                activity.logger.warn("Already unbindService.");
                            }
                            // stopService runs in both cases, and a failure is only logged, so the
                            // log-export flag and delayed task below still run.
                            activity.stopService(activity.controllerIntent);
                        } catch (Exception e) {
                            activity.logger.error("MainController service stop error",e);
                        }

                        SettingsStore.setInLogExport(activity.getApplicationContext(), true);
                        activity.logger.debug("LogExport is true");
                        activity.scheduleDelayedTask();
                        break;
                    case 2:
                        activity.uninitialize();
                        break;
                }
            }
            // プロファイル切り替え処理
            else {
                // 二重実行防止
                if (!activity.changeProfileFlag) {
                    // profileCount counts all profiles and kpProfileCount those with a non-empty
                    // summary, so three profiles with one summary give 3 and 1. importFlag becomes
                    // 1 only when the selection dialog is wanted.
                    int profileCount = 0;
                    int kpProfileCount = 0;
                    int importFlag = -1;
                    activity.logger.debug("change profile.");

                    ProfileListInfo[] profileList = activity.getProfileListInfo();
                    if (null != profileList) {
                        profileCount = profileList.length;
                        for (ProfileListInfo runningProfile : profileList) {
                            if ((null != runningProfile.summary)
                                && !runningProfile.summary.isEmpty()) {
                                kpProfileCount++;
                            }
                        }
                    } else {
                        activity.logger.error("MainController getProfileListInfo error");
                    }

                    // プロファイル全消し時対応
                    if (0 == profileCount) {

                        // With no profiles, a pending main-activity refresh is consumed once: the
                        // refresh runs on the UI thread and showMakeProfile is set.
                        if (SettingsStore.isMainActivityRefresh(activity.getApplicationContext())) {
                            SettingsStore.setMainActivityRefresh(activity.getApplicationContext(), false);
                            Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            activity.runOnUiThread(new ActivityRefreshRunnable(this));
                            activity.showMakeProfile = true;
                        }
                        //プロファイル作成ダイアログ表示
                        if (activity.showMakeProfile
                                && !SettingsStore.isMainActivityRefresh(activity.getApplicationContext())) {

                            // The creation dialog opens only while the refresh flag is clear,
                            // which the block above has just made so when it ran.
                            activity.showMakeProfileDialog();
                        }
                        // Returning here skips the login-state, notification and reload steps for
                        // this event.
                        return;
                    }
                    //プロファイル切り替え
                    else {
                        // A single profile is used directly; failing that, a single profile with a
                        // summary is used; otherwise the choice depends on ContactUtils.lastIndex.
                        if (1 == profileCount) {
                            activity.logger.debug("Profile 1");
                            activity.profileId = profileList[0].id;
                            ContactUtils.lastIndex = activity.profileId;
                        } else if (1 == kpProfileCount) {
                            activity.logger.debug("KP-Profile 1");
                            for (ProfileListInfo runningProfile : profileList) {
                                if ((null != runningProfile.summary)
                                    && !runningProfile.summary.isEmpty()) {
                                    activity.profileId = runningProfile.id;
                                    break;
                                }
                            }
                            ContactUtils.lastIndex = activity.profileId;
                        } else {
                            // With lastIndex at -1, the dialog is wanted when profileId is 0 or
                            // the current profile's autoLogin is 0; null user info leaves
                            // importFlag at -1, so the current profile logs in.
                            if (-1 == ContactUtils.lastIndex) {
                                activity.logger.debug("Profiles");
                                // プロファイルが複数存在する場合は選択ダイアログ表示
                                if (0 != activity.profileId) {
                                    UserInfo selectProfileUser = activity.getProfileUserInfo(activity.profileId);
                                    if (null != selectProfileUser && 0 == selectProfileUser.autoLogin) {
                                        importFlag = 1;
                                    }
                                } else {
                                    importFlag = 1;
                                }
                            } else {
                                activity.logger.debug("ImUtil Profile");
                                // A stored lastIndex is taken directly when some profile has a
                                // summary; when none has one, it is taken only if the controller
                                // returns user info for it.
                                if (0 == kpProfileCount) {
                                    if (null != (activity.getProfileUserInfo(ContactUtils.lastIndex))) {
                                        activity.profileId = ContactUtils.lastIndex;
                                    }
                                } else {
                                    activity.profileId = ContactUtils.lastIndex;
                                }
                            }
                        }

                        // When selection is wanted but showSelectProfile is false, neither the
                        // dialog nor a login happens for this event.
                        if (1 == importFlag && activity.showSelectProfile) {
                            // 取得プロファイルを引数にプロファイル選択ダイアログ表示
                            activity.showSelectProfileDialog(profileList, false);
                        } else {
                            //プロファイル決定済みの場合はログイン
                            if (importFlag != 1 && activity.getTelephoneState().loginState == 0) {
                                // The login state checked here was read from the controller again
                                // rather than taken from this event, and the re-login flag is
                                // cleared before logging in.
                                SettingsStore.setReLogin(activity.getApplicationContext(), false);
                                activity.logger.debug("systemLogin...");
                                activity.systemLogin(activity.profileId);
                            }
                        }
                    }
                }
            }
        }

        if (2 == info.loginState) {

            // Any logged-in event ends a profile change, which reopens the double-run guard above
            // for later logouts.
            activity.changeProfileFlag = false;

            // 付加サービス待機ダイアログ処理
            if (3 == info.eventType) {
                // For connectState 3, callStatus 0 refreshes both listeners and closes the wait
                // dialog, and callStatus 19 opens it.
                if (0 == info.callStatus) {
                    if(activity.mainListener != null) {
                        activity.mainListener.onRefresh();
                    }
                    if(activity.dialListener != null) {
                        activity.dialListener.onRefresh();
                    }
                    activity.dismissAdditionalServiceWaitDialog(info.lastErrorCode);
                } else if(19 == info.callStatus) {
                    activity.showAdditionalServiceWaitDialog();
                }
            }

            if (3 == info.callStatus) { //電話中

                // Entering a call (callStatus 3) cancels a pending finish, restores sensor
                // orientation and closes the progress dialog before CallActivity starts.
                if (activity.finishApp) {
                    // 終了要求フラグ解除
                    activity.finishApp = false;
                    SettingsStore.setInFinish(activity.getApplicationContext(), false);
                    ViewUtil.setSensorOrientation(activity);
                    if (null != activity.progressDialog) {
                        if (activity.progressDialog.isShowing()) {
                            activity.progressDialog.dismiss();
                        }
                    }
                }

                // The peer number goes to CallActivity under the NUMBER extra, and this runs on
                // every event with callStatus 3, not only the first.
                Intent intent = new Intent(activity.getApplicationContext(), CallActivity.class);
                intent.putExtra("NUMBER", info.peerNumber);
                activity.startActivity(intent);
            }

            if (0 == info.callStatus) {
                // usePhoneMode stays -1 when the profile has no user info or the call throws,
                // which counts as a change when the stored phoneMode is 2.
                int usePhoneMode = -1;
                try {
                    UserInfo controllerUserInfo = activity.controller.getProfileUserInfo(activity.profileId);
                    if (null != controllerUserInfo) {
                        usePhoneMode = controllerUserInfo.usePhoneMode;
                    }
                } catch (Exception e) {
                    usePhoneMode = -1;
                }
                // A tab refresh is requested when IM usability changed, or when the phone mode
                // moved to or from 2; for example, phoneMode 1 with usePhoneMode 2 sets the flag,
                // while 0 to 1 does not.
                if (activity.imUsable != activity.isImUsable()
                        && !SettingsStore.isMainActivityTabRefresh(activity.getApplicationContext())) {

                    activity.logger.debug("Tab refresh [IM]");
                    SettingsStore.setMainActivityTabRefresh(activity.getApplicationContext(), true);

                }
                // 電話モード変更時のタブ更新
                else if (usePhoneMode != activity.phoneMode
                        && ( (2 == usePhoneMode || (2 == activity.phoneMode)))) {
                    activity.logger.debug("Tab refresh UsePhoneMode[" + activity.phoneMode + "] >< [" + usePhoneMode + "]");
                    SettingsStore.setMainActivityTabRefresh(activity.getApplicationContext(), true);
                }

                //再ログイン要求時はログイン
                if (SettingsStore.isReLogin(activity.getApplicationContext())) {
                    // A pending re-login takes priority over the screen refresh, whose flag stays
                    // set for a later event to consume.
                    SettingsStore.setReLogin(activity.getApplicationContext(), false);
                    activity.logger.debug("systemLogin...");
                    activity.systemLogin(activity.profileId);
                }
                //画面再表示
                else if (SettingsStore.isMainActivityTabRefresh(activity.getApplicationContext())) {
                    SettingsStore.setMainActivityTabRefresh(activity.getApplicationContext(), false);
                    Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // The flag is cleared before RefreshTask is posted to the UI thread, so a
                    // later event does not post it again unless the flag is set anew.
                    activity.runOnUiThread(new RefreshTask(this));
                }

            }

        } else if (0 != info.loginState) {
            // Login states other than 0 and 2 act only on a pending re-login.
            activity.logger.debug("info.login != MainControllerInfo.LOGIN_LOGOUT");

            //再ログイン要求時はログイン
            if (SettingsStore.isReLogin(activity.getApplicationContext())) {
                SettingsStore.setReLogin(activity.getApplicationContext(), false);
                activity.logger.debug("systemLogin...");
                activity.systemLogin(activity.profileId);
            }
        }

        //表示タブに応じた通知更新
        if (2 == info.initializeState) {
            // At initialize state 2, the dial tab gets its display notification; any other tab, or
            // no tab host, resets notifications.
            if(null != activity.tabHost) {
                String currentTagName = activity.tabHost.getCurrentTabTag();
                if("dial".equals(currentTagName)) {
                    activity.notifyAppDisplayDial();
                } else {
                    activity.resetNotifications();
                }
            } else {
                activity.resetNotifications();
            }
        }

        //更新通知
        if (16 == info.eventType) {
            // A delayed reload is asked for only while both the controller and the service
            // listener exist; exceptions are logged and the remaining steps still run.
            try {
                if (null != activity.controller) {
                    if (null != activity.serviceListener) {
                        activity.serviceListener.reloadDelayed();
                    }
                }
            } catch (Exception e) {
                activity.logger.error(e.toString());
            }
        }

        //PHS発信履歴再読み込み
        if (20202 == info.eventType) {
            // Without a mainListener the PHS history reload is skipped.
            if (activity.mainListener != null) {
                activity.logger.debug("onTelStateChange PHS callhistory reload...");
                activity.mainListener.onPostReload();
            }
        }

        activity.logger.debug("onTelStateChange End.");
    }

    @Override
    public void onError(int info) {
        activity.logger.debug("onError error:" + info);

        // For these two codes during a finish request, the refused uninitialize is retried through the logout sequence.
        // Without a finish request they fall through to the default handling.
        switch(info) {
            case -2147483135:
            case -2147483134:
                if (activity.finishApp) {
                    activity.systemLogout();
                    break;
                }
            default:
                // Besides the error dialog, both waiting dialogs are closed and the profile-change
                // flag is cleared so a later profile switch can run.
                activity.dismissProgressDialog();
                activity.dismissAdditionalServiceWaitDialog(info);
                activity.changeProfileFlag = false;
                activity.showCallbackErrorDialog(info);
                break;
        }
    }

    @Override
    public void onEventsReceived(List<String> devices, int entries)  {
        // Bluetooth
        activity.logger.debug("[Bluetooth] notifyOnBluetoothDeviceDiscoveryFinish(,) Start.");
        // A null list is ignored; a non-empty list is posted as the found devices, while an empty
        // one posts entries as the discovery result.
        if (null != devices) {
            int count = 0;
            for (String tmp : devices) {
                activity.logger.debug("##_## [Bluetooth] Device [" + tmp + "]");
                count++;
            }
            if (count > 0) {
                activity.postDeviceList(devices);
            } else {
                activity.postBluetoothResult(entries);
            }
        }
    }
}
