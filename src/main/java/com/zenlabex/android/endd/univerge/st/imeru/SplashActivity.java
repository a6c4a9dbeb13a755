/*
 * Runs the launch screen: it checks runtime permissions, starts and binds the MainController
 * service, and then moves on to MainActivity or CallActivity. onCreate reads the launch intent,
 * posts a permission request if needed and starts the service. Helper objects built with this
 * activity (the service connection, the service callback, posted runnables and dialog listeners)
 * receive a reference to it, and reach its steps through package-level methods and the static
 * call* wrappers. Battery-optimization exemption, notification-policy access and the activation
 * check can each pause the flow until onActivityResult resumes it, and flags such as
 * batteryOptRequested, profileImportPending, overlayPermissionPending and exitRequested record
 * which step is outstanding. It also imports profile files and KP profiles through the service and
 * copies their address-book and call-history choices into SettingsStore.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.zenlabex.android.endd.univerge.st.imeru.dialog.CallFatalDialog;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.MessageDialog;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.OkDialog;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.YesNoDialog;
import com.zenlabex.android.endd.univerge.st.imeru.helper.ContactUtils;
import com.zenlabex.android.endd.univerge.st.imeru.helper.ErrorMessages;
import com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore;
import com.zenlabex.android.endd.univerge.st.imeru.helper.ViewUtil;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.PermissionHelper;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.PermissionManager;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ActivationKeyDecoder;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.AddressBookSettings;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.CallHistorySettings;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainControllerCallback;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.MainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ProfileEntry;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ProfileListInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.SettingsInfo2;

import java.io.File;

/**
 * Extends FragmentActivity so that every dialog here can be added through
 * getSupportFragmentManager.
 */
public class SplashActivity extends FragmentActivity {

                OkDialog dialog = null;

                /**
                 * Receives the activation-failure message from startNextActivity2, with info.activationKey
                 * in msg.obj.
                 */
                private final Handler messageHandler = new ActivationKeyHandler(this);

                OkDialog secondaryDialog = null;

                private boolean batteryOptRequested = false;
                private boolean waitingOverlayPermission = false;

 /**
  * Posts DozeDialogRunnable to mHandler rather than acting inline, so the work runs after the
  * current callback, such as onActivityResult, has returned. It is reached when the exemption is
  * refused and when notification-policy access is still missing after its request.
  */
 final void showBatteryOptimizationError() {
		log.trace("Battery Optimization isn't settings");
		mHandler.post(new DozeDialogRunnable(this));
	}

                /**
                 * バッテリーの最適化がOFFになっているかのチェック
                 *
                 * @return 設定画面を表示した、または表示中のとき「true」
                 */
                final boolean requestBatteryOptimization() {
                               // Returns true when the request screen is launched now or a
                               // launched one has not answered yet. Returns false below API 23,
                               // when the app is already exempt and nothing is outstanding, or
                               // when any exception is caught. Example: the first call while not
                               // exempt launches the screen and returns true; a second call before
                               // the result returns true without launching; once the result has
                               // cleared the flag and the app is exempt, it returns false.
                               try {
                                              if(Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
                                                             log.trace("showBatteryOptimizationSettings Start.");
                                                             final String packageName = getPackageName();
                                                             PowerManager pm = (PowerManager) getApplicationContext().getSystemService(POWER_SERVICE);
                                                             boolean isIgnoring = pm.isIgnoringBatteryOptimizations(packageName);
                                                             Intent intent = new Intent();
                                                             log.trace("showBatteryOptimizationSettings packageName[" + packageName + "]");
                                                             log.trace("showBatteryOptimizationSettings isIgnoringBatteryOptimizations[" + isIgnoring + "]");

                                                             // Setting the flag before startActivityForResult
                                                             // keeps a repeated call from launching a second
                                                             // request screen while the first is open.
                                                             if (!isIgnoring && !batteryOptRequested) {
                                                                            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                                                                            intent.setData(Uri.parse("package:" + packageName));
                                                                            batteryOptRequested = true;
                                                                            startActivityForResult(intent, SPLASH_REQ_CODE_BATTERY_OPTIMIZATION);
                                                                            return true;
                                                             }else if (batteryOptRequested) {
                                                                            return true;
                                                             }
                                              }
                               }catch (Exception e) {
                                              log.error("checkDozeMode error", e);
                               }
                               return false;
                }

                /** パーミッションをONにする */
                static final int REQ_CODE01 = 1;

 /**
  * Runs only while no battery-optimization request is outstanding, then posts SplashStartRunnable
  * to mHandler.
  */
 final void showEula() {
		log.trace("showEula Start.");

		// バッテリーの最適化の設定画面を表示したので、次の処理をしない
		if (batteryOptRequested) {
			log.trace("It ends because show battery optimization settings.");
			return;
		}

		// Marked before posting so onRequestPermissionsResult, which tests eulaShown, does not
		// show it again; onSaveInstanceState keeps the flag across recreation.
		eulaShown = true;

		mHandler.post(new SplashStartRunnable(this));
	}

                /** スプラッシュ画面で使用されるハンドラ */
                Handler mHandler = new Handler();
                /**
                 * EULAを表示したかどうか
                 */
                boolean eulaShown = false;
                /**
                 * Integer "ACTION" extra of the launch intent; -1 means none was given, and
                 * startNextActivity2 passes any other value to MainActivity as "historyType".
                 */
                private int launchAction = -1;

 /**
  * Sets exitRequested even when the code has no message. Only when ErrorMessages returns a message
  * for kpLaunchErrorCode does it show a CallFatalDialog with that message, stop the service named
  * by serviceIntent, and set the in-log-export flag in SettingsStore. The message is looked up
  * twice, once for the test and once for the dialog text.
  */
 final void showLogExportDialog(int kpLaunchErrorCode) {
		exitRequested = true;
		// エラー表示
		if (ErrorMessages.getErrorMessage(getApplicationContext(), kpLaunchErrorCode) != null) {
			MessageDialog dialog = null;
			dialog = new CallFatalDialog();
			dialog.setMessage(ErrorMessages.getErrorMessage(getApplicationContext(),
					kpLaunchErrorCode));
			try {
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.add(dialog, null);
				// commitAllowingStateLoss lets the dialog be added even after onSaveInstanceState,
				// where a plain commit throws IllegalStateException; the dialog may then be lost
				// if the activity is recreated.
				transaction.commitAllowingStateLoss();

			} catch (Exception e) {
				log.error("Dialog exception", e);
			}

			// サービス停止
			stopService(serviceIntent);

			SettingsStore.setInLogExport(getApplicationContext(), true);
			log.trace("LogExport is true");
		}
	}

                /**
                 * Log
                 */
                Logger log = Logger.getInstance("iMeRuUI");

                /**
                 * Set to this in onCreate and used for startForegroundService, the
                 * storage-permission checks and the rationale checks in
                 * onRequestPermissionsResult; it stays null until onCreate runs.
                 */
                SplashActivity activity = null;

                /**
                 * マネージャーのOFF状態フラグ
                 */
                boolean forceStop = false;

                /**
                 * Set in onCreate when PermissionManager.checkPermissions fails, and cleared in
                 * onRequestPermissionsResult once no requested permission comes back denied.
                 */
                boolean permissionError = false;

                /**
                 * 設定初期化のフラグ
                 */
                boolean resetProfile = false;

                /**
                 * プロファイルのインポート保留中か
                 */
                boolean profileImportPending = false;

                /**
                 * パーミッション拒否の状況
                 */
                private boolean permanentlyDenied = false;
                /**
                 * Set by requestAppPermissions when shouldShowRequestPermissionRationale returns
                 * true for at least one denied permission; permanentlyDenied is set when it
                 * returns false for at least one. Both are reset at the start of each check.
                 */
                private boolean rationaleNeeded = false;

                /**
                 * パーミッションのリクエスト種別
                 */
                private int permissionRequestCode = REQ_CODE01;

                /**
                 * Wi-Fiスキャンの指定
                 */
                private boolean wifiScan = false;

                /**
                 * OSの再起動を生じたか
                 */
                boolean osRebooted = false;

                /**
                 * 終了を促されたかどうか
                 */
                boolean exitRequested = false;

                /**
                 * Activityが破棄されたかどうか
                 */
                public boolean destroyed = false;

                /**
                 * Request code for the battery-optimization exemption screen; it differs from
                 * REQ_CODE01 and OVERLAY_PERMISSION_REQ_CODE so onActivityResult can tell the
                 * results apart.
                 */
                private static final int SPLASH_REQ_CODE_BATTERY_OPTIMIZATION = 3104;

                @Override
                protected void onActivityResult(int requestCode, int resultCode, Intent data) {
                               // Dispatches on requestCode: REQ_CODE01 results are ignored, the
                               // two request codes of this class resume the launch flow, and any
                               // other code goes to the superclass, which passes results on to
                               // fragments started from here.
                               log.trace("onActivityResult Start.[" + requestCode + "][" + resultCode + "]");

                               switch (requestCode) {
                               case REQ_CODE01:
                               break;

                               // Only a result that follows a shown notification-policy dialog
                               // (overlayPermissionPending true) can continue. With access granted
                               // and startNextActivity2 waiting, it re-enters startNextActivity2
                               // with the service's current telephone state; missing access, or a
                               // result with no pending dialog, posts the error dialog.
                               case OVERLAY_PERMISSION_REQ_CODE:
                                              if (overlayPermissionPending) {
                                                             overlayPermissionPending = false;
                                                             if (isNotificationPolicyGranted()) {
                                                                            if (waitingOverlayPermission) {
                                                                                           waitingOverlayPermission = false;
                                                                                           try {
                                                                                                          // The broad catch also covers a RemoteException from
                                                                                                          // getTelephoneState and any exception thrown while
                                                                                                          // the next activity is started.
                                                                                                          startNextActivity2(mainService.getTelephoneState());
                                                                                           }catch (Exception e) {
                                                                                                          log.error("Error", e);
                                                                                           }
                                                                            }
                                                             }else {
                                                                            showBatteryOptimizationError();
                                                             }
                                              }else {
                                                             showBatteryOptimizationError();
                                              }
                                              break;

                               // A true batteryOptRequested means this result answers the request
                               // just made. RESULT_OK starts the service and records whether that
                               // worked in profileImportPending, which importProfile requires. If
                               // onStop already cleared the flag, the else branch re-runs the
                               // check: it launches the request again while the app is still not
                               // exempt, and otherwise starts the service unless it already runs.
                               case SPLASH_REQ_CODE_BATTERY_OPTIMIZATION:
                                              if (batteryOptRequested) {
                                                             batteryOptRequested = false;
                                                             if (resultCode == Activity.RESULT_OK) {
                                                                            profileImportPending = initializeService();
                                                             }else {
                                                                            showBatteryOptimizationError();
                                                             }
                                              }else {
                                                             if (!profileImportPending && !requestBatteryOptimization()) {
                                                                            profileImportPending = initializeService();
                                                             }
                                              }
                                              break;

                               default:
                                              super.onActivityResult(requestCode, resultCode, data);
                                              break;
                               }
                }

                /**
                 * Does not call super, so Back leaves the splash screen open; it only sets
                 * exitRequested for the rest of the flow to see.
                 */
                @Override
                public void onBackPressed() {
                               log.trace("onBackPressed Start.");
                               exitRequested = true;

                }

                @Override
                protected void onCreate(Bundle savedInstanceState) {
                               // Order matters: permissions are checked first, safe mode ends the
                               // method before any service is started, the intent extras are
                               // parsed and consumed, and only then is MainController started and
                               // bound. A failed start or bind does not finish the activity; it
                               // logs, may set exitRequested, and starts log archiving when
                               // storage permission is held.
                               super.onCreate(savedInstanceState);

                               activity = this;

                               // ログを作成する
                               log = Logger.getInstance("iMeRuUI");
                               log.trace("onCreate Start.");

                               // A failed check does not stop onCreate; the request dialog is only
                               // posted to mHandler, so the service below is still started while
                               // the user answers.
                               if (!PermissionManager.checkPermissions(this, log)) {
                                              log.error("check permission error");
                                              permissionError = true;
                                              // 許可を要求するダイアログをポップアップ表示
                                              showPermissionRequestDialog();
                               }

                               // destroyed is written under lock here and in onDestroy, so any
                               // code holding the same monitor reads a consistent value.
                               synchronized (lock) {
                                              destroyed = false;
                               }

                               PackageManager pm = getApplicationContext().getPackageManager();
                               // In safe mode only an OK dialog is shown and onCreate returns, so
                               // no launch extras are read and the service is not started;
                               // SafeModeClickListener receives this activity for the button.
                               if(pm.isSafeMode()){
                                              log.trace("is SafeMode");
                                              MessageDialog dialog = new OkDialog();
                                              dialog.setMessageId(R.string.is_safemode);
                                              dialog.setTitleId(R.string.title_main);
                                              dialog.setPositiveListener(new SafeModeClickListener(this));

                                              try {
                                                             FragmentTransaction transaction = getSupportFragmentManager()
                                                                                           .beginTransaction();
                                                             transaction.add(dialog, null);
                                                             transaction.commitAllowingStateLoss();
                                              }catch (Exception e) {
                                                             log.error("Dialog exception", e);
                                              }
                                              return;
                               }

                               // インテントを取得する
                               launchAction = getIntent().getIntExtra("ACTION", -1);
                               // "WiFi_Scan" is not used here; startNextActivity2 passes it on to
                               // MainActivity unchanged.
                               wifiScan = getIntent().getBooleanExtra("WiFi_Scan", false);
                               forceStop = getIntent().getBooleanExtra("isForceStop", false);

                               // The same "ACTION" key is read as an int above and as a String
                               // here; a Bundle returns the default value for the read whose type
                               // does not match what was stored, so at most one of the two carries
                               // a value.
                               String action = getIntent().getStringExtra("ACTION");
                               if ((action != null) && (action.equals("OS-REBOOT"))) {
                                              log.trace("OS-REBOOT!");
                                              Toast.makeText(getApplicationContext(), getString(R.string.os_reboot), Toast.LENGTH_LONG)
                                                                           .show();
                                              // osRebooted later keeps onRequestPermissionsResult
                                              // from showing the EULA.
                                              osRebooted = true;
                               }else {
                                              // A start from the boot receiver counts as an OS reboot.
                                              osRebooted = getIntent().getBooleanExtra("auto_boot", false);
                               }
                               // Removed after both reads so a later read of this intent no longer
                               // finds the action; the local copy in action is still used below.
                               getIntent().removeExtra("ACTION");

                               // resetProfile is reassigned on every create, so a value from an
                               // earlier launch never carries over.
                               if ((action != null) && (action.equals("KP-RESET-PROFILE"))) {
                                              resetProfile = true;
                                              log.trace("KP-RESET-PROFILE!");
                               }else {
                                              resetProfile = false;
                               }

                               String intentAction = getIntent().getAction();
                               // For an ACTION_VIEW launch the data URI string is kept in dataUrl;
                               // importProfile sets it back to null when it completes an import
                               // directly.
                               if (Intent.ACTION_VIEW.equals(intentAction)) {
                                              dataUrl = getIntent().getDataString();
                               }

                               // インポートのカウント数を初期化する
                               ContactUtils.count = 1;

                               // サービスに接続する
                               serviceIntent = new Intent(this, MainController.class);
                               ComponentName cn = null;
                               // From API 26 the code uses startForegroundService; both calls
                               // return the ComponentName of the started service, or null when no
                               // such service exists, which the check below relies on.
                               if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                              cn = startService(serviceIntent);
                               }else {
                                              cn = activity.startForegroundService(serviceIntent);
                               }
                               if (cn != null) {
                                              // Flag 0 leaves out BIND_AUTO_CREATE, so the bind
                                              // attaches to the service just started instead of
                                              // creating one; serviceConnection receives the
                                              // binder.
                                              boolean flag = bindService(serviceIntent, serviceConnection, 0);
                                              if (!flag) {
                                                             log.error("bindService Error." + flag);
                                                             exitRequested = true;
                                                             if (PermissionManager.hasStoragePermission(activity)) {
                                                                            // ログのアーカイブを開始する
                                                                            Logger.startArchiving();
                                                             }
                                              }
                               }else {
                                              log.error("startService Error." + cn);
                                              if (PermissionManager.hasStoragePermission(activity)) {
                                                             // ログのアーカイブを開始する
                                                             Logger.startArchiving();
                                              }
                               }

                               log.trace("onCreate End.");
                }

                @Override
                protected void onDestroy() {
                               // Marks destroyed under lock first, then, only while a service
                               // reference is held, removes the callback before unbinding so the
                               // service stops calling into this activity. Exceptions from
                               // unbindService, for example when the connection is no longer
                               // registered, are ignored.
                               log.trace("onDestroy Start");
                               synchronized (lock) {
                                              destroyed = true;
                               }

                               if (mainService != null) {
                                              // サービスの通知先を登録解除する
                                              unregisterCallback();
                                              try {
                                                             // サービスから切断する
                                                             unbindService(serviceConnection);
                                              }catch (Exception e) {
                                              }
                               }else {
                                              log.warn("Already unbindService.");
                               }

                               super.onDestroy();
                               log.trace("onDestroy End.");
                }

                @Override
                public void onLowMemory() {
                               log.trace("onLowMemory Start.");
                               // OSの推奨でdalvik heapを手軽に開放する

                               Runtime run = Runtime.getRuntime();
                               // gc is only a request to the runtime; the logged maximum, total
                               // and free heap bytes show what it achieved.
                               run.gc();

                               log.trace("M[" + run.maxMemory() + "] T[" + run.totalMemory() + "] F["
                                                            + run.freeMemory() + "]");

                               super.onLowMemory();
                }

                @Override
                protected void onNewIntent(Intent intent) {
                               super.onNewIntent(intent);

                               log.trace("onNewIntent Start.");
                               // setIntent makes the new intent the one getIntent returns from now
                               // on; the extras parsing in onCreate does not run again here.
                               setIntent(intent);
                }

                @Override
                protected void onPause() {
                               log.trace("onPause Start.");
                               super.onPause();

                               log.trace("onPause End");

                }

                @TargetApi(23)
                @Override
                public void onRequestPermissionsResult(int requestCode, String permissions[],
                                              int[] grantResults) {
                               // Only answers to permissionRequestCode are handled. Each denied
                               // entry is classified by shouldShowRequestPermissionRationale:
                               // false sets rationale, true sets rationaleShown, and any denial
                               // clears success. With an empty grantResults array the loop does
                               // nothing and success stays true.
                               int i;
                               if (requestCode == permissionRequestCode) {
                                              log.trace("RequestPermissions End");
                                              boolean rationale = false;
                                              boolean rationaleShown = false;
                                              boolean success = true;
                                              for (i = 0; i < grantResults.length; i++) {
                                                             //拒否されていた場合
                                                             if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                                                                            if (!activity
                                                                                                          .shouldShowRequestPermissionRationale(permissions[i])) {
                                                                                           success = false;
                                                                                           rationale = true;
                                                                            }else {
                                                                                           success = false;
                                                                                           rationaleShown = true;
                                                                            }
                                                             }
                                              }

                                              // On success the EULA is shown only when
                                              // SettingsStore asks for it, it has not been shown
                                              // and the launch was not an OS reboot. Otherwise,
                                              // while no import is pending, the battery exemption
                                              // is requested, and if that reports nothing to wait
                                              // for, the service is initialized and the result
                                              // stored in profileImportPending.
                                              if (success) {
                                                             log.trace("RequestPermissions success");
                                                             permissionError = false;
                                                             if (SettingsStore.isShowEula(getApplicationContext()) && !eulaShown
                                                                                           && !osRebooted) {
                                                                            showEula();
                                                             }else {
                                                                            if (!profileImportPending && !requestBatteryOptimization()) {
                                                                                           profileImportPending = initializeService();
                                                                            }
                                                             }
                                              }else {
                                                             log.trace("RequestPermissions fail");
                                                             //権限のステータスが 許可しない ＋ "今後表示しない" の場合
                                                             if (permanentlyDenied && !rationaleShown && rationale) {
                                                                            openAppDetailsSettings();
                                                                            finish();
                                                             }else {
                                                                            showPermissionFinishDialog();
                                                             }
                                              }
                               }
                }

                @Override
                protected void onRestoreInstanceState(Bundle savedInstanceState) {
                               log.trace("onRestoreInstanceState Start.");
                               super.onRestoreInstanceState(savedInstanceState);

                               // Restores eulaShown saved under "isEULAShown" so a recreated
                               // activity does not show the EULA a second time.
                               eulaShown = savedInstanceState.getBoolean("isEULAShown");
                }

                @Override
                protected void onResume() {
                               log.trace("onResume Start.");
                               super.onResume();

                               log.trace("onResume End.");

                }

                @Override
                protected void onSaveInstanceState(Bundle outState) {
                               log.trace("onSaveInstanceState Start.");
                               super.onSaveInstanceState(outState);

                               outState.putBoolean("isEULAShown", eulaShown);
                }

                @Override
                protected void onStop() {
                               super.onStop();
                               log.trace("onStop Start.");
                               // When the activity was stopped while the exemption request was
                               // open, clearing the flag sends the later result to the re-check
                               // branch of onActivityResult and lets showEula run again.
                               batteryOptRequested = false;
                }

                @Override
                public void onTrimMemory(int level) {
                               log.trace("onTrimMemory Start.[" + level + "]");
                               super.onTrimMemory(level);
                }

                /**
                 * プロフィール更新のメッセージを表示する
                 */
                final void showPostedDialog() {
                               // Posting through mHandler runs the task on the thread that built
                               // the activity, since Handler() binds to the looper of the thread
                               // that creates it, which is the field initializer's thread.
                               mHandler.post(new UpdateProfileToastTask(this));
                }

                /**
                 * プロファイルの設定をApplyする
                 */
                final void applyProfileSettings(int id) {
                               // Reads the profile's address-book and call-history settings from
                               // the service and stores each as a code in SettingsStore: local
                               // only 1, server only 2, both 3, neither 0, where a flag counts
                               // only when it equals 1. Example: useLocalAddressbook 0 and
                               // useServerAddressbook 1 store 2. A changed code flags the main
                               // screen's tabs for refresh. A RemoteException leaves that part
                               // null, so it is logged and skipped while the other part still
                               // runs.
                               AddressBookSettings settings = null;
                               try {
                                              settings = mainService.getProfileAddressbookSettingInfo(id);
                               }catch (RemoteException e) {
                                              handleRemoteError();
                                              log.error(e.toString());
                               }
                               if (settings != null) {
                                              int oldUseAddressbook = SettingsStore.getUseAddressbook(getApplicationContext());
                                              if ((settings.useLocalAddressbook == 1) && (settings.useServerAddressbook == 1)) {
                                                             SettingsStore.setUseAddressbook(getApplicationContext(), 3);
                                                             if (3 != oldUseAddressbook) {
                                                                            SettingsStore.setMainActivityTabRefresh(getApplicationContext(), true);
                                                             }
                                              }else if (settings.useLocalAddressbook == 1) {
                                                             SettingsStore.setUseAddressbook(getApplicationContext(), 1);
                                                             if (1 != oldUseAddressbook) {
                                                                            SettingsStore.setMainActivityTabRefresh(getApplicationContext(), true);
                                                             }
                                              }else if (settings.useServerAddressbook == 1) {
                                                             SettingsStore.setUseAddressbook(getApplicationContext(), 2);
                                                             if (2 != oldUseAddressbook) {
                                                                            SettingsStore.setMainActivityTabRefresh(getApplicationContext(), true);
                                                             }
                                              }else {
                                                             SettingsStore.setUseAddressbook(getApplicationContext(), 0);
                                                             if (0 != oldUseAddressbook) {
                                                                            SettingsStore.setMainActivityTabRefresh(getApplicationContext(), true);
                                                             }
                                              }
                                              // The server address-book strings are stored for
                                              // every mode, including 0.
                                              SettingsStore.setServerAddressbook(getApplicationContext(),
                                                                           settings.kpAddressbook);
                                              SettingsStore
                                                                           .setServerAddressbookTransfer(getApplicationContext(),
                                                                                                         settings.kpAddressbookTransfer);
                               }else {
                                              log.error("KP getProfileAddressbookSettingInfo error.");
                               }

                               CallHistorySettings item = null;
                               try {
                                              item = mainService.getProfileCallHistoryDisplaySettingInfo(id);
                               }catch (RemoteException e) {
                                              handleRemoteError();
                                              log.error(e.toString());
                               }
                               // Same mapping as for the address book; the tab-refresh flag is
                               // only ever set to true here and never cleared.
                               if (item != null) {
                                              int oldUseCallHistory = SettingsStore
                                                                           .getUseCallHistory(getApplicationContext());
                                              if ((item.useLocalCallHistory == 1) && (item.useServerCallHistory == 1)) {
                                                             SettingsStore.setUseCallHistory(getApplicationContext(), 3);
                                                             if (3 != oldUseCallHistory) {
                                                                            SettingsStore.setMainActivityTabRefresh(getApplicationContext(), true);
                                                             }
                                              }else if (item.useLocalCallHistory == 1) {
                                                             SettingsStore.setUseCallHistory(getApplicationContext(), 1);
                                                             if (1 != oldUseCallHistory) {
                                                                            SettingsStore.setMainActivityTabRefresh(getApplicationContext(), true);
                                                             }
                                              }else if (item.useServerCallHistory == 1) {
                                                             SettingsStore.setUseCallHistory(getApplicationContext(), 2);
                                                             if (2 != oldUseCallHistory) {
                                                                            SettingsStore.setMainActivityTabRefresh(getApplicationContext(), true);
                                                             }
                                              }else {
                                                             SettingsStore.setUseCallHistory(getApplicationContext(), 0);
                                                             if (0 != oldUseCallHistory) {
                                                                            SettingsStore.setMainActivityTabRefresh(getApplicationContext(), true);
                                                             }
                                              }
                                              SettingsStore.setServerCallHistory(getApplicationContext(),
                                                                           item.kpCallHistory);
                                              SettingsStore.setServerCallHistoryTransfer(getApplicationContext(),
                                                                           item.kpCallHistoryTransfer);
                               }else {
                                              log.error("KP getProfileCallHistoryDisplaySettingInfo error.");
                               }
                }

                /** サービスとの接続 */
                ServiceConnection serviceConnection = new SplashServiceConnection(this);

                /** <code>MainService</code>のインスタンス */
                IMainController mainService = null;

                /** <code>MainService</code>へ登録する<code>Callback</code> */
                private IMainControllerCallback serviceCallback = new SplashServiceCallback(this);

                /** オーバーレイパーミッションのリクエストコード */
                private static final int OVERLAY_PERMISSION_REQ_CODE = 3105;

                /**
                 * True from showing the notification-policy dialog until the
                 * OVERLAY_PERMISSION_REQ_CODE result; while true, showOverlayPermissionDialog does
                 * not show it again and startNextActivity2 stops to wait.
                 */
                boolean overlayPermissionPending = false;

                /** サービスへのインテント */
                Intent serviceIntent = null;

                /**
                 * Monitor guarding destroyed.
                 */
                Object lock = new Object();

                /** 指定したActivity上でパーミッション許可のためのダイアログをポップアップ表示 */
                @TargetApi(23)
                private void requestAppPermissions(Activity activity) {
                               // Counts denied permissions among
                               // PermissionManager.requiredPermissions and sorts each by
                               // shouldShowRequestPermissionRationale into rationaleNeeded or
                               // permanentlyDenied. When every permission is granted nothing is
                               // requested and no flag is set.
                               int[] permissionGranteds = new int[PermissionManager.requiredPermissionCount];
                               int deniedCount = 0;

                               permanentlyDenied = false;
                               rationaleNeeded = false;

                               for (int i = 0; i < PermissionManager.requiredPermissionCount; i++) {
                                              permissionGranteds[i] = activity
                                                                           .checkSelfPermission(PermissionManager.requiredPermissions[i]);

                                              //許可しない場合
                                              if (permissionGranteds[i] == PackageManager.PERMISSION_DENIED) {
                                                             deniedCount++;
                                                             //「今後表示しない」のチェックボックスの状態
                                                             boolean showPermissionRequest = activity
                                                                                           .shouldShowRequestPermissionRationale(PermissionManager.requiredPermissions[i]);
                                                             if (!showPermissionRequest) {
                                                                            permanentlyDenied = true;
                                                             }else {
                                                                            rationaleNeeded = true;
                                                             }
                                                             //エラーのログを吐く
                                                             log.error("checkSelfPermission error. Permission="
                                                                                           + PermissionManager.requiredPermissions[i] + " show="
                                                                                           + showPermissionRequest);
                                              }
                               }
                               //許可しないがある場合
                               if (deniedCount > 0) {
                                              //許可ＯＦＦと「今後表示しない」が混在しない場合はアプリからリクエストする
                                              if (rationaleNeeded != permanentlyDenied) {
                                                             // The app asks itself only when exactly one kind of
                                                             // denial is present. Example: two denied, both with
                                                             // rationale true, gives rationaleNeeded true and
                                                             // permanentlyDenied false, so both are requested;
                                                             // one of each makes both flags true, so the App
                                                             // settings screen opens instead. The second loop
                                                             // re-reads each state to fill the deniedCount slots
                                                             // in order.
                                                             log.trace("RequestPermissions Start");
                                                             int j = 0;
                                                             String[] permissions = new String[deniedCount];
                                                             for (int i = 0; i < PermissionManager.requiredPermissionCount; i++) {
                                                                            permissionGranteds[i] = activity
                                                                                                          .checkSelfPermission(PermissionManager.requiredPermissions[i]);
                                                                            if (permissionGranteds[i] == PackageManager.PERMISSION_DENIED) {
                                                                                           permissions[j] = PermissionManager.requiredPermissions[i];
                                                                                           j++;
                                                                            }
                                                             }
                                                             //パーミッションのリクエスト
                                                             activity.requestPermissions(permissions, permissionRequestCode);
                                              //許可しないと「今後表示しない」が混在した場合はアプリの設定画面を表示する。
                                              }else {
                                                             // Open Application Settings
                                                             openAppDetailsSettings();
                                                             // finish ends the splash screen right after the
                                                             // settings screen is started.
                                                             finish();
                                              }
                               }
                }

                /**
                 * プロファイルが有効かどうかをチェックする
                 *
                 * @return 有効な場合は「true」、有効でない場合「false」
                 */
                private boolean isAccountActive(int id) {
                               // Returns the service's transceiver-mode value for the profile, or
                               // false after a RemoteException, which also sets exitRequested
                               // through handleRemoteError.
                               boolean result = false;
                               try {
                                              result = mainService.getProfileTransceiverModeInfo(id);
                               }catch (RemoteException e) {
                                              handleRemoteError();
                                              log.error(e.toString());
                               }
                               return result;
                }

                /**
                 * サービスを開始する
                 *
                 * @return 成功した場合は「true」
                 */
                final boolean initializeService() {
                               // Catches every Exception, so a null mainService also yields false;
                               // unlike most service calls here it does not call
                               // handleRemoteError. Callers store the result in
                               // profileImportPending, which importProfile requires to be true.
                               boolean result = false;
                               try {
                                              result = mainService.initialize(false);
                               }catch (Exception e) {
                                              log.error(e.toString());
                               }
                               return result;
                }

 /**
  * Only posts ResetProfileToastTask to mHandler.
  */
 final void showStartupErrorDialog() {
		mHandler.post(new ResetProfileToastTask(this));

	}

                /**
                 * サービスの通知先を登録解除する
                 */
                final void unregisterCallback() {
                               // Does nothing without a service reference; a RemoteException sets
                               // exitRequested through handleRemoteError. startNextActivity2 calls
                               // it before leaving and onDestroy calls it again.
                               if (mainService != null) {
                                              try {
                                                             mainService.removeCallback(serviceCallback);
                                              }catch (RemoteException e) {
                                                             handleRemoteError();
                                                             log.error(e.toString());
                                              }

                               }
                }

                /**
                 * 次のActivityを起動する
                 */
                private void startNextActivity2(ControllerState2 state) {

                               // Only reinitializeState 0 runs the activation check. Any other state, and a
                               // null state, skip it.
                               if ((state != null) && (state.reinitializeState == 0)) {
                                              SettingsInfo2 info = null;
                                              try {
                                                             info = mainService.getActivationInfo();
                                              }catch (RemoteException e) {
                                                             handleRemoteError();
                                                             log.error(e.toString());
                                              }
                                              // A failed activation hands info.activationKey to
                                              // messageHandler and stops here without leaving the
                                              // splash screen. If getConfig fails, info is null
                                              // and the activation check is skipped.
                                              if ((info != null) && (checkActivation(info) == false)) {
                                                             // Message.obtain takes a message from the global
                                                             // pool; obj carries the key string for the handler.
                                                             Message msg = Message.obtain();
                                                             if (info != null) {
                                                                            msg.obj = info.activationKey;
                                                             }
                                                             messageHandler.sendMessage(msg);
                                                             return;
                                              }

                                              // オーバーレイパーミッションの判定
                                              if (overlayPermissionPending == true) {
                                                             // checkActivation has just called
                                                             // showOverlayPermissionDialog, so a dialog shown
                                                             // there sets overlayPermissionPending and the flow
                                                             // stops here until onActivityResult calls this
                                                             // method again.
                                                             waitingOverlayPermission = true;
                                                             log.trace("startNextActivity() End, wait Overlay permission...");
                                                             return;
                                              }
                               }else {
                                              log.info("skip activation.");
                               }

                               if (state != null) {
                                              // callStatus 0 or 19 leads to MainActivity, and any
                                              // other value leads to CallActivity.
                                              if ((state.callStatus == 0) || (state.callStatus == 19)) {
                                                             log.trace("MainActivity Start.");
                                                             // CLEAR_TOP with SINGLE_TOP reuses an existing
                                                             // MainActivity in the task, removing activities
                                                             // above it and delivering this intent to its
                                                             // onNewIntent instead of creating another instance.
                                                             Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                                             intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                                                           | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                             intent.putExtra("WiFi_Scan", wifiScan);
                                                             if (launchAction != -1) {
                                                                            intent.putExtra("historyType", launchAction);
                                                             }

                                                             // The "transceiver" extra is the service's
                                                             // transceiver-mode flag for state.profileId, false
                                                             // if that call failed.
                                                             intent.putExtra("transceiver", isAccountActive(state.profileId));

                                                             // サービスの通知先を登録解除する
                                                             unregisterCallback();

                                                             startActivity(intent);
                                                             // overridePendingTransition applies to the
                                                             // startActivity just made, so it must follow it; the
                                                             // fade is skipped when sipLoginState is 2.
                                                             if (2 != state.sipLoginState) {
                                                                            overridePendingTransition(R.animator.splash_fade_in, R.animator.splash_fade_out);
                                                             }
                                                             finish();
                                              }else {
                                                             log.trace("CallActivity Start.");
                                                             // CallActivity gets no extras or flags, and here the
                                                             // callback is removed after starting it rather than
                                                             // before.
                                                             startActivity(new Intent(getApplicationContext(), CallActivity.class));

                                                             // サービスの通知先を登録解除する
                                                             unregisterCallback();

                                                             finish();
                                              }
                               }else {
                                              log.error("info is NULL.");
                               }
                }

                /**
                 * Adds serviceCallback to the service so it can notify this activity;
                 * unregisterCallback undoes it. Does nothing without a service reference.
                 */
                final void registerCallback() {

                               if (mainService != null) {
                                              try {
                                                             // サービスの通知先を登録する
                                                             mainService.addCallback(serviceCallback);
                                              }catch (RemoteException e) {
                                                             handleRemoteError();
                                                             log.error(e.toString());
                                              }
                               }

                }

                /**
                 * デュアルモードかどうかを取得する
                 *
                 * @return デュアルモードの場合は「true」
                 */
                final boolean isDbReady() {
                               // Returns the service's auto-start value. Any exception, including
                               // one from a null mainService, sets exitRequested through
                               // handleRemoteError and yields false.
                               try {
                                              return mainService.getServiceAutoStartInfo();
                               }catch (Exception e) {
                                              handleRemoteError();
                                              log.error(e.toString());
                               }

                               return false;
                }

                /**
                 * DB(認証)のチェックを行う
                 *
                 * @return 認証モード
                 */
                final int getAccountMode() {

                               // Returns the service's terminal-import value, or 0 after any
                               // exception, which also sets exitRequested.
                               try {
                                              return mainService.getTerminalImportInfo();
                               }catch (Exception e) {
                                              handleRemoteError();
                                              log.error(e.toString());
                               }
                               return 0;
                }

                /**
                 * KPのプロファイルを取り込む
                 *
                 * @param reconnect プロファイルが変わった場合に切り替えを行うときは「true」
                 * @return 0:取り込みなし、1:変更なし、2:再初期化、3:プロファイル変更
                 */
                final int applyKpProfile(boolean reconnect) {
                               // Reads the device status string through PermissionHelper and, when
                               // it is non-empty, imports it through the service. A successful
                               // import (code 1 with at least one ID) makes its first ID the
                               // active profile, marks the server profile in SettingsStore, copies
                               // that profile's display settings and removes other profiles that
                               // carry a summary. The return value then follows priority and
                               // whether the active profile changed.
                               ProfileListInfo[] profiles = null;
                               String kpProfile;
                               try {
                                              kpProfile = PermissionHelper.getDeviceStatus(getApplicationContext());
                               }catch (Exception e) {
                                              log.error("KP getProfile error [" + e.toString() + "]", e);
                                              kpProfile = null;
                               }
                               // A null status is only logged here; it then takes the result-0
                               // path below.
                               if (kpProfile == null) {
                                              log.trace("KP getProfile error");
                               }

                               int currentId;
                               try {
                                              currentId = mainService.getUseProfileInfo();
                               }catch (RemoteException e) {
                                              handleRemoteError();
                                              log.error(e.toString());
                                              // With currentId 0 after a failure, the unchanged
                                              // test below fails unless the imported ID is also 0.
                                              currentId = 0;
                               }

                               int result;
                               if (kpProfile != null && kpProfile.length() > 0) {
                                              log.trace("KP profile import start");
                                              ProfileEntry entry;
                                              try {
                                                             entry = mainService.importKpConfigureString(kpProfile);
                                              }catch (RemoteException e) {
                                                             handleRemoteError();
                                                             log.error(e.toString());
                                                             entry = null;
                                              }
                                              int[] ids;
                                              // The assignment inside the condition fills ids only
                                              // after entry is known non-null with code 1.
                                              if (entry != null && entry.code == 1 && (ids = entry.profileIds) != null && ids.length > 0) {
                                                             int profileId = ids[0];
                                                             log.trace("KP set use profile. ID:" + profileId);
                                                             try {
                                                                            mainService.setUseProfileInfo(profileId);
                                                             }catch (RemoteException e) {
                                                                            handleRemoteError();
                                                                            log.error(e.toString());
                                                             }
                                                             SettingsStore.setServerProfile(getApplicationContext(), true);
                                                             applyProfileSettings(profileId);

                                                             ProfileListInfo[] currentProfiles;
                                                             try {
                                                                            currentProfiles = mainService.getProfileListInfo();
                                                             }catch (RemoteException e) {
                                                                            handleRemoteError();
                                                                            log.error(e.toString());
                                                                            currentProfiles = null;
                                                             }
                                                             if (currentProfiles != null) {
                                                                            // Profiles listed in the import are kept; a profile
                                                                            // missing from it is removed only when its summary
                                                                            // is non-empty, so profiles without one stay.
                                                                            // Example: imported IDs [4, 6] and current profiles
                                                                            // 4, 5 (summary set) and 7 (no summary) remove only
                                                                            // 5.
                                                                            for (int i = 0; i < currentProfiles.length; i++) {
                                                                                           // 取り込んだKPプロファイルに含まれないものは削除する
                                                                                           boolean found = false;
                                                                                           for (int j = 0; j < entry.profileIds.length; j++) {
                                                                                                          if (entry.profileIds[j] == currentProfiles[i].id) {
                                                                                                                         found = true;
                                                                                                          }
                                                                                           }
                                                                                           if (!found && currentProfiles[i].summary != null && currentProfiles[i].summary.length() > 0) {
                                                                                                          log.trace("KP remove umpath profile. ID:" + currentProfiles[i].id + " KP_ID:" + currentProfiles[i].summary);
                                                                                                          try {
                                                                                                                         mainService.removeProfile(currentProfiles[i].id, true);
                                                                                                          }catch (RemoteException e) {
                                                                                                                         handleRemoteError();
                                                                                                                         log.error(e.toString());
                                                                                                          }
                                                                                           }
                                                                            }
                                                             }

                                                             // Example of the result: priority 1 reinitializes,
                                                             // clears profileImportPending and returns 2 whatever
                                                             // the IDs. Otherwise a first ID of 4 equal to
                                                             // currentId 4 with count 2 returns 1; the same ID
                                                             // with count 1, or a different ID, returns 3 and
                                                             // logs out first when reconnect is true.
                                                             if (entry.priority == 1) {
                                                                            log.trace("KP profile import reinitialize");
                                                                            try {
                                                                                           mainService.reinitialize(profileId);
                                                                            }catch (RemoteException e) {
                                                                                           handleRemoteError();
                                                                                           log.error(e.toString());
                                                                            }
                                                                            profileImportPending = false;
                                                                            result = 2;
                                                             }else if (currentId == profileId && entry.count != 1) {
                                                                            result = 1;
                                                             }else {
                                                                            if (reconnect) {
                                                                                           log.trace("KP change profile");
                                                                                           try {
                                                                                                          mainService.systemLogout(false, true);
                                                                                           }catch (RemoteException e) {
                                                                                                          handleRemoteError();
                                                                                                          log.error(e.toString());
                                                                                           }
                                                                            }
                                                                            result = 3;
                                                             }
                                              }else {
                                                             log.error("KP profile import error");
                                                             result = 0;
                                              }
                               }else {
                                              result = 0;
                               }

                               // Result 0 (no status, an empty one or a failed import) removes
                               // every profile with a non-empty summary and logs out when
                               // reconnect is true, both only if the list was fetched. If the
                               // server-profile flag was set, it is cleared, the display settings
                               // are reset and MainActivity is flagged for refresh.
                               if (result == 0) {
                                              try {
                                                             profiles = mainService.getProfileListInfo();
                                              }catch (RemoteException e) {
                                                             handleRemoteError();
                                                             log.error(e.toString());
                                              }
                                              if (profiles != null) {
                                                             // KPから取り込んだプロファイルを削除する
                                                             for (int i = 0; i < profiles.length; i++) {
                                                                            if (profiles[i].summary != null && profiles[i].summary.length() > 0) {
                                                                                           log.trace("KP remove profile. ID:" + profiles[i].id + " KP_ID:" + profiles[i].summary);
                                                                                           try {
                                                                                                          mainService.removeProfile(profiles[i].id, true);
                                                                                           }catch (RemoteException e) {
                                                                                                          handleRemoteError();
                                                                                                          log.error(e.toString());
                                                                                           }
                                                                            }
                                                             }
                                                             if (reconnect) {
                                                                            log.trace("KP logout profile");
                                                                            try {
                                                                                           mainService.systemLogout(false, true);
                                                                            }catch (RemoteException e) {
                                                                                           handleRemoteError();
                                                                                           log.error(e.toString());
                                                                            }
                                                             }
                                              }
                                              if (SettingsStore.isServerProfile(getApplicationContext())) {
                                                             log.trace("ServerProfile is disable");
                                                             SettingsStore.setServerProfile(getApplicationContext(), false);
                                                             resetProfileDisplaySettings();
                                                             SettingsStore.setMainActivityRefresh(getApplicationContext(), true);
                                              }
                               }
                               return result;
                }

                /**
                 * アドレス帳と発着信履歴の表示設定を初期化する
                 */
                private void resetProfileDisplaySettings() {
                               // Keeps the value 1 and resets any other to 0 with empty server
                               // strings, also flagging tab refresh. Example: address book 3
                               // becomes 0 with its strings cleared, while call history 1 is
                               // untouched. A value already 0 is still rewritten and still flags a
                               // refresh.
                               if (1 != SettingsStore.getUseAddressbook(getApplicationContext())) {
                                              log.trace("Reset UseAddressBook");
                                              SettingsStore.setUseAddressbook(getApplicationContext(), 0);
                                              SettingsStore.setMainActivityTabRefresh(getApplicationContext(), true);
                                              SettingsStore.setServerAddressbook(getApplicationContext(), "");
                                              SettingsStore.setServerAddressbookTransfer(getApplicationContext(), "");
                               }
                               if (1 != SettingsStore.getUseCallHistory(getApplicationContext())) {
                                              log.trace("Reset UseCallHistory");
                                              SettingsStore.setUseCallHistory(getApplicationContext(), 0);
                                              SettingsStore.setMainActivityTabRefresh(getApplicationContext(), true);
                                              SettingsStore.setServerCallHistory(getApplicationContext(), "");
                                              SettingsStore.setServerCallHistoryTransfer(getApplicationContext(), "");
                               }
                }

                private void showPermissionFinishDialog() {
                               // エラーメッセージを表示する
                               log.trace("show SelfPermissionFinishDialog");
                               // Posted through mHandler like the other dialogs here, so it runs
                               // after the current callback returns.
                               mHandler.post(new ShowFinishDialogRunnable(this));
                }

                /**
                 * Deletes the file at path if it exists; a missing file, a failed delete and any
                 * exception, such as a null path in new File, are only logged.
                 */
                final void deleteProfileFile(String path) {
                               log.trace("start [" + path + "]");
                               try {
                                              File file = new File(path);

                                              if (file.exists()) {
                                                             if (file.delete() == false) {
                                                                            log.error("delete error");
                                                             }
                                              }else {
                                                             log.error("file is not found error");
                                              }

                               }catch (Exception e) {
                                              log.error("Exception error", e);
                               }
                }

                /**
                 * Called from onCreate; posting delays the dialog until onCreate, including the
                 * service start, has finished.
                 */
                private void showPermissionRequestDialog() {
                               log.trace("show SelfPermissionRequestDialog");
                               mHandler.post(new ShowPermissionDialogRunnable(this));
                }

                /**
                 * Decodes the activation key; the decoder's "ACTIVATION_INVALID" result means
                 * failure and returns false before parsing. Otherwise parseSettings fills the
                 * settings, optionA 1 disables IM in SettingsStore and any other value enables it,
                 * and the notification-policy dialog is shown if needed, its return value unused.
                 * The method then returns true.
                 */
                private boolean checkActivation(SettingsInfo2 mSettings) {
                               log.trace("isActivated Start.");
                               ActivationKeyDecoder dec = new ActivationKeyDecoder();
                               // KeyVal値
                               String dec1 = dec.decodeToBinary(mSettings.activationKey);
                               if ("ACTIVATION_INVALID".equals(dec1)) {
                                              log.error("isActivated error.");
                                              return false;
                               }

                               // パース値
                               mSettings.parseSettings(dec1);

                               // オプション[A]
                               if (1 == mSettings.optionA) {
                                              log.trace("##_## isActivated IM not use.");
                                              SettingsStore.setImEnabled(getApplicationContext(), false);
                               }else {
                                              log.trace("##_## isActivated IM use.");
                                              SettingsStore.setImEnabled(getApplicationContext(), true);
                               }

                               showOverlayPermissionDialog();
                               return true;
                }

 /**
  * Called after caught service failures: it sets exitRequested and shows the connection error
  * through ViewUtil, but does not finish the activity itself.
  */
 final void handleRemoteError() {
		// アクティビティ終了
		exitRequested = true;

		ViewUtil.showServiceConnectError(getApplicationContext());
	}

                /**
                 * Open Application Settings
                 */
                private void openAppDetailsSettings() {
                               // The package URI is built from this app's own package name, so the
                               // system opens this app's details page, where permissions can be
                               // granted by hand.
                               log.trace("open ApplicationDetailsSettings");
                               Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                               intent.setData(Uri.fromParts("package", getPackageName(), null));
                               startActivity(intent);
                }

 /**
  * Needs profileImportPending, which records a successful initializeService. If the service
  * returns a non-empty message, a YesNo dialog asks first and the method returns, leaving the rest
  * and the file deletion to its listeners. Otherwise it clears dataUrl, uninitializes the service,
  * clears profileImportPending, posts a success or error toast and deletes the file when delete is
  * true.
  */
 final void importProfile(String filePath, boolean delete) {
                               // プロファイルのインポートが可能な状態でなければ、失敗を表示する
                               if (profileImportPending) {
                                              ProfileEntry entry;
                                              try {
                                                             entry = mainService.importConfigureFileWithGetError(filePath, 0);
                                              }catch (RemoteException e) {
                                                             handleRemoteError();
                                                             log.error(e.toString());
                                                             entry = null;
                                              }
                                              if (entry != null) {
                                                             if (entry.message != null
                                                                                           && entry.message.length() != 0) {
                                                                            log.trace("update YesNo Dialog displayed. ID=" + entry.message);
                                                                            // 更新確認ダイアログを表示する
                                                                            YesNoDialog ynDlg = new YesNoDialog();
                                                                            ynDlg.setTitleId(R.string.import_profile);
                                                                            ynDlg.setMessage(String.format(getApplicationContext()
                                                                                                                         .getString(R.string.message_update_profile),
                                                                                                           entry.message));
                                                                            // Not cancelable, so the dialog ends only through
                                                                            // one of its two listeners.
                                                                            ynDlg.setCancelable(false);
                                                                            ynDlg.setPositiveListener(new ImportConfirmClickListener(this,
                                                                                                           filePath,
                                                                                                           delete));

                                                                            ynDlg.setNegativeListener(new SplashUpdateClickListener(
                                                                                                           this, delete, filePath));

                                                                            ynDlg.show(getSupportFragmentManager(),
                                                                                                           "import_profile");
                                                                            return;
                                                             }
                                              }
                                              dataUrl = null;
                                              try {
                                                             // マネージャー切断
                                                             mainService.uninitialize();
                                              }catch (RemoteException e) {
                                                             handleRemoteError();
                                                             log.error(e.toString());
                                              }

                                              // プロファイルのインポートが完了する
                                              profileImportPending = false;

                                              // Only code 1 counts as success; a null entry after
                                              // a RemoteException takes the error branch with an
                                              // empty message, as does an entry whose label is
                                              // null.
                                              if (entry != null && entry.code == 1) {
                                                             log.trace("import profile success");
                                                             mHandler.post(new ImportProfileToastTask(this, delete));
                                              }else {
                                                             log.trace("import profile fail");
                                                             String errorMessage = "";
                                                             if (entry != null && entry.label != null) {
                                                                            errorMessage = entry.label;
                                                             }
                                                             mHandler.post(new ImportErrorToast(this, delete, errorMessage));

                                              }

                                              if (delete) {
                                                             deleteProfileFile(filePath);
                                              }
                               }else {
                                              // Without a pending import, a non-cancelable failure
                                              // dialog offers a retry through
                                              // SplashRetryClickListener, and the file is still
                                              // deleted when delete is true.
                                              OkDialog failureDialog = new OkDialog();
                                              failureDialog.setTitleId(R.string.import_profile_failure_title);
                                              failureDialog.setMessageId(R.string.import_profile_failure);
                                              failureDialog.setCancelable(false);
                                              failureDialog.setPositiveListener(new SplashRetryClickListener(this));
                                              try {
                                                             FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                                             transaction.add(failureDialog, null);
                                                             transaction.commitAllowingStateLoss();
                                              }catch (Exception e) {
                                                             log.error("Dialog exception", e);
                                              }

                                              if (delete) {
                                                             deleteProfileFile(filePath);
                                              }
                               }

                }

                /**
                 * Data string of an ACTION_VIEW launch, set in onCreate; importProfile resets it
                 * to null after a direct import.
                 */
                String dataUrl = null;

                @TargetApi(23)
                private boolean isNotificationPolicyGranted() {
                               // From API 23 the answer comes from
                               // NotificationManager.isNotificationPolicyAccessGranted.
                               log.trace("checkOtherPermission01() Start.");

                               // 「通知ポリシーへのアクセス許可」の許可確認 Androidの６未満は確認しない。
                               if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                              return true;
                               }
                               NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                                                            .getSystemService(NOTIFICATION_SERVICE);
                               boolean permission01Granted = notificationManager.isNotificationPolicyAccessGranted();
                               log.trace("checkOtherPermission01() End. [" + permission01Granted + "]");

                               return permission01Granted;
                }

                @TargetApi(23)
                private boolean showOverlayPermissionDialog() {
                               // Returns false when notification-policy access is already granted
                               // (always so below API 23, through isNotificationPolicyGranted) or
                               // an exception is caught, and true when the dialog is shown now or
                               // was shown and its result is still pending. The message names the
                               // app; OK goes to NotificationPolicyDialogListener and Cancel to
                               // SplashCancelListener.
                               try {
                                              log.trace("showOtherPermission01() Start.");

                                              // 権限の許可を確認
                                              if (isNotificationPolicyGranted()) {
                                                             log.trace("showOtherPermission01() End, Permission OK.");
                                                             return false;
                                              }

                                              //API23以降
                                              if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
                                                             if (overlayPermissionPending) {
                                                                            log.trace("showOtherPermission01() End.");
                                                                            return true;
                                              }
                               MessageDialog otherPermissionDialog = new YesNoDialog();
               otherPermissionDialog.setMessage(String.format(
                                              getString(R.string.self_permission_request_message_etc),
                                              getString(R.string.app_name)));

               otherPermissionDialog.setPositiveButton(R.string.ok, new NotificationPolicyDialogListener(this));
               otherPermissionDialog.setNegativeButton(R.string.cancel, new SplashCancelListener(this));

               FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
               transaction.add(otherPermissionDialog, "other_permission01_dialog");
               transaction.commitAllowingStateLoss();
               // Set only after the commit call returns, so an exception before it leaves the flag
               // false and a later call tries again.
               overlayPermissionPending = true;
               log.trace("showOtherPermission01() End. (Dialog)");
               return true;
                                              }
                               }catch (Exception e) {
                                              log.error("showOtherPermission01() error", e);
                               }

                               log.trace("showOtherPermission01() End.");
                               return false;
                }

                /**
                 * These static wrappers let other classes holding a SplashActivity reach its
                 * private methods checkActivation, requestAppPermissions and startNextActivity2.
                 */
                static boolean callCheckActivation(SplashActivity activity, SettingsInfo2 settings) {
                               return activity.checkActivation(settings);
                }

                /**
                 * target is passed separately, so the permission checks and the request run
                 * against that Activity while the denial flags are still set on this one.
                 */
                static void callRequestAppPermissions(SplashActivity activity, Activity target) {
                               activity.requestAppPermissions(target);
                }

                /**
                 * A null state logs an error and leaves the splash screen open.
                 */
                static void callStartNextActivity2(SplashActivity activity, ControllerState2 state) {
                               activity.startNextActivity2(state);
                }
}
