/*
 * Service connection for the main screen. On connect, it stores the controller and adds the
 * callback. If there are no tabs yet, it builds them and reloads the listeners. It then reads the
 * phone mode and login states and uses them to decide on a Wi-Fi scan, a Bluetooth discovery
 * report and an overlay permission request. If the screen is not running, it keeps the controller
 * only when finishApp is set and otherwise unbinds.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.LoginRequest;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.UserInfo;

class MainServiceConnection implements ServiceConnection {
    final MainActivity activity;

    MainServiceConnection(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder arg1) {
        activity.logger.e("onServiceConnected");
        synchronized (activity.stateLock) {
            if (activity.destroyed || !activity.resumed) {
                activity.logger.e("Activity is not running");
                // When finishApp is set, the callback is still added for the finishing path, but
                // nothing after this block runs.
                if(activity.finishApp) {
                    activity.logger.e("add Callback of Finish");
                    activity.controller = IMainController.Stub.asInterface(arg1);
                    activity.addCallback();
                }else {
                    try {
                        activity.unbindService(activity.serviceConnection);
                    } catch (Exception e) {
                        activity.logger.a("unbindService. ", e);
                    }
                }
                return;
            }
        }
        activity.controller = IMainController.Stub.asInterface(arg1);
        activity.addCallback();
        // Set before getProfileUserInfo below, which reads it.
        activity.profileId = activity.getUseProfileId();
        // 現在のタブ数が0の場合、タブ作成と選択を実施する
        if(activity.tabPagerHelper.getCount() == 0) {
            activity.setTab2();
            activity.setCurrentTab2();
            if (null != activity.mainListener) {
                activity.mainListener.onReload();
            }
            if (null != activity.dialListener) {
                activity.dialListener.onReload();
            }
            if (null != activity.historyListener) {
                activity.historyListener.onReload();
            }
            if (null != activity.serviceListener) {
                activity.serviceListener.reload();
            }
        }

        // These defaults apply when the remote reads fail. on 3 and login 0 allow the Wi-Fi scan,
        // dialLock 2 allows the Bluetooth report, and init 0 skips the overlay check.
        int on = 3;
        int init = 0;
        int login = 0;
        int dialLock = 2;
        try {
            UserInfo userInfo = activity.controller.getProfileUserInfo(activity.profileId);
            if(null != userInfo){
                on = userInfo.usePhoneMode;
            }
            // A null state throws here and the exception is swallowed. init, login and dialLock
            // then keep their defaults, while on may already hold the user's mode.
            ControllerState2 state = activity.getTelephoneState();
            init = state.loginState;
            login = state.sipLoginState;
            dialLock = state.phsLoginState;
        } catch (Exception e) {
        }
        // For example, usePhoneMode 2 skips the scan but leaves wifiScanRequested set, so the
        // request waits for a later connect.
        if (activity.wifiScanRequested && 2 != on && 2 != login) {
            try {
                activity.logger.e("startWifiScan");
                activity.controller.startWifiScan();
            } catch(RemoteException e) {
                activity.logger.a("startWifiScan error[" + e.getMessage() + "]");
            }
            try {
                Toast.makeText(activity.getApplicationContext(), R.string.manual_wifi_scan, Toast.LENGTH_SHORT).show();
            } catch(Exception e) {
                activity.logger.a("error", e);
            } finally {
                // Cleared in finally, so the request is consumed even if the toast fails.
                activity.wifiScanRequested = false;
            }
        }
        // The flag is consumed even when phsLoginState is 1 and no discovery callback runs.
        if (SettingsStore.isNotifyBluetoothDeviceList(activity.getApplicationContext())) {
            // いったんクリアする
            SettingsStore.setNotifyBluetoothDeviceList(activity.getApplicationContext(), false);
            if(1 != dialLock) {
                activity.onBluetoothDiscoveryFinished();
            }
        }
        // Asks for overlay permission only when loginState is 2, proximityType is 0 and overlays
        // cannot be drawn yet; any failure is ignored.
        if(2 == init) {
            try {
                LoginRequest req = activity.controller.getPowerSupplyManagementInfo();
                if (req != null && req.proximityType == 0 && !activity.canDrawOverlays()) {
                    activity.requestOverlayPermission();
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName classname) {
        activity.logger.e("onServiceDisconnected");
        activity.controller = null;
    }
}
