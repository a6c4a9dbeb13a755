/*
 * A bound Android service that acts as the central controller for the calling stack, with its main
 * instance kept in static fields. On creation it records the application context and its own
 * instance in static fields, starts log archiving when storage permission is granted, and logs
 * device, network and package details. It also sets up the notification manager and prepares
 * intents for the SIP, PHS, media and keep-alive services. Clients bind to get the binder stub and
 * call initialize and uninitialize, which move the static initializeState and hand the heavy work
 * to InitializeTask on the handler or UninitializeTask on a new thread. Errors and telephone state
 * changes fan out to every registered IMainControllerCallback, each broadcast guarded by
 * callbackLock, and onDestroy unbinds and stops the child services in a fixed order.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.IKeepAliveService;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.KeepAliveService;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.PermissionManager;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.network.NetworkInfoUtil;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.IMediaController;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.IMediaControllerCallback;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.MediaController;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.PhsController;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.IPhsController;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.IPhsControllerCallback;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipController;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.SipController;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.SipControllerCallback;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class MainController extends Service {

    /**
     * Created when the class is initialized, so the no-argument constructor binds it to the looper
     * of that thread; every toast task and InitializeTask posted through it runs there.
     */
    static Handler handler = new Handler();
    /**
     * These statics let the static accessors below reach the running service; appContext, instance
     * and dbDir are filled at the start of onCreate, before any other step uses them.
     */
    static Context appContext = null;
    static MainController instance = null;
    /**
     * Reset to 0 in onCreate and onDestroy, set to 1 by initialize and to 3 by uninitialize;
     * getters and uninitialize treat only 2 as the ready state.
     */
    static int initializeState = 0;
    static String dbDir = null;

    /**
     * Clients register here through the binder; RemoteCallbackList permits one broadcast at a
     * time, so every beginBroadcast/finishBroadcast pair in this class runs inside callbackLock.
     */
    RemoteCallbackList<IMainControllerCallback> callbacks = new RemoteCallbackList<>();

    /**
     * Set from the sttestMode argument of initialize and decides whether the force-stop flag is
     * written as true or false.
     */
    boolean openApiMode = false;

    HistoryDatabase historyDatabase = null;
    MainNotificationManager mainNotificationManager = null;

    CallController statesManager = null;
    ProfileManager profileManager = null;
    CallHistoryManager callHistoryManager = null;
    ImManager imManager = null;
    DbAccessor favoriteManager = null;


    Logger log = Logger.getInstance("MainController");
    Logger settingLog = Logger.getInstance("MainController_Setting");

    ISipController sipController = null;
    Intent sipIntent = null;
    boolean sipConnecting = false;
    int sipState = 1;

    IPhsController phsController = null;
    Intent phsIntent = null;
    boolean phsBinding = false;
    int phsState = 1;

    IMediaController mediaController = null;
    Intent mediaIntent = null;
    boolean mediaInitializing = false;
    int mediaState = 1;

    IKeepAliveService keepAliveService = null;
    Intent keepAliveIntent = null;

    String packageName = "";

    /**
     * Replaced by Build.VERSION.SDK_INT each time logSystemInfo runs; the initial value only holds
     * before that.
     */
    int sdkVersion= 0xf;

    Object stateLock = new Object();
    Object sipLock = new Object();
    Object phsLock = new Object();
    Object mediaLock = new Object();
    /**
     * Held around every broadcast on callbacks and around callbacks.kill in onDestroy, so a
     * broadcast and teardown cannot overlap.
     */
    Object callbackLock = new Object();

    /**
     * 日付時間フォーマット
     */
    private DateFormat dateFormat =
            new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");

    //reinitialize prm
    int pendingLoginId = -1;

    /**
     * One stub instance serves every client; onBind returns it whatever the intent.
     */
    private final IMainController.Stub binder = new MainControllerStub(this);

    /**
     * Each connection and callback adapter receives this service so it can write the matching
     * controller field and state back into it.
     */
    ServiceConnection sipConnection = new SipServiceConnection(this);

    SipControllerCallback sipCallback = new SipCallbackAdapter(this);

    ServiceConnection phsConnection = new PhsServiceConnection(this);

    IPhsControllerCallback phsCallback = new PhsCallbackAdapter(this);

    ServiceConnection mediaConnection = new MediaServiceConnection(this);

    IMediaControllerCallback mediaCallback = new MediaCallbackAdapter(this);

    ServiceConnection keepAliveConnection = new KeepAliveConnection(this);

    /**
     * Builds the external storage path plus "/ST465/Logs"; for a storage path of
     * "/storage/emulated/0" the logger gets "/storage/emulated/0/ST465/Logs".
     */
    final void ensureLogDirectory(){
        String path = Environment.getExternalStorageDirectory().getPath();
        path += "/ST465";
        path += "/Logs";
        Logger.setLogDirectory(path);
    }

    /**
     * ｼｽﾃﾑ情報ﾛｸﾞ出力．
     */
    private void logSystemInfo() {

        // Writes a block of build, telephony, network, uptime, time zone, package and Wi-Fi sleep
        // details to settingLog; besides logging, its only side effect on this object is updating
        // sdkVersion.
        settingLog.trace("System info brand             ["
                + Build.BRAND + "]");
        // From API 21 the separate 32-bit and 64-bit ABI lists are logged, one line per entry;
        // older systems log the single CPU_ABI field instead.
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            for (String abi : Build.SUPPORTED_32_BIT_ABIS) {
                settingLog.trace("System info cpu (32bit)       ["
                        + abi + "]");
            }
            for (String abi : Build.SUPPORTED_64_BIT_ABIS) {
                settingLog.trace("System info cpu (64bit)       ["
                        + abi + "]");
            }
        } else {
            settingLog.trace("System info cpu               ["
                    + Build.CPU_ABI + "]");
        }
        settingLog.trace("System info manufacturer      ["
                + Build.MANUFACTURER + "]");
        settingLog.trace("System info model             ["
                + Build.MODEL + "]");
        settingLog.trace("System info version release   ["
                + Build.VERSION.RELEASE + "]");

        sdkVersion = Build.VERSION.SDK_INT;
        settingLog.trace("System info version sdk       ["
                + Build.VERSION.SDK_INT + "]");
        settingLog.trace("System info build No.         ["
                + Build.ID + "]");

        settingLog.trace("System info build No. (S)     ["
                + Build.VERSION.INCREMENTAL + "]");

        //電話情報
        try {
            // The whole telephony and MAC section shares one try, so any exception, such as a
            // SecurityException when phone-state permission is missing, skips every remaining line
            // of it and is logged with its message and cause.
            TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);

            //端末ID(IMEI)
            String deviceId = tm.getDeviceId();
            String deviceSoftwareVersion = tm.getDeviceSoftwareVersion();

            settingLog.trace("Device ID     (IMEI)          ["
                    + deviceId + "]");
            settingLog.trace("Device Software Version       ["
                    + deviceSoftwareVersion + "]");

            String simSerialNumber = tm.getSimSerialNumber();
            String subscriberId = tm.getSubscriberId();

            settingLog.trace("Serial Number (ICCID)         ["
                    + simSerialNumber + "]");
            settingLog.trace("Subscriber ID (IMSI)          ["
                    + subscriberId + "]");

            String networkOperatorName = tm.getNetworkOperatorName();
            String networkOperator = tm.getNetworkOperator();

            settingLog.trace("Network Operator              ["
                    + networkOperatorName + " (" + networkOperator + ")]");

            String simOperatorName = tm.getSimOperatorName();
            String simOperator = tm.getSimOperator();

            settingLog.trace("SIM Operator                  ["
                    + simOperatorName + " (" + simOperator + ")]");


            // MACアドレス(Wi-Fi)
            if (23 <= Build.VERSION.SDK_INT) {
                // From SDK 23 the Wi-Fi MAC is not read at all and a fixed mask is logged in its
                // place.
                settingLog.trace("MAC Address (Wi-Fi)           ["
                        + "**.**.**.**.**.**"
                        + "]");
            } else {
                // Below SDK 23 the address comes from the current WifiInfo.
                WifiManager wm = (WifiManager)getSystemService(WIFI_SERVICE);
                WifiInfo wi = wm.getConnectionInfo();

                if (wi != null) {
                    settingLog.trace("MAC Address (Wi-Fi)           ["
                            + wi.getMacAddress()
                            + "]");
                } else {
                    // Here wi is null, so string concatenation prints the text "null".
                    settingLog.trace("MAC Address (Wi-Fi)           ["
                            + wi // null
                            + "]");
                }
            }
            // MACアドレス
            Map<String, String> unsafeMacAddressMap =
                    NetworkInfoUtil.getMacAddresses();
            // One line per entry from NetworkInfoUtil, value first and key in parentheses; an
            // empty map logs nothing.
            for (Map.Entry<String, String> e : unsafeMacAddressMap.entrySet()) {
                settingLog.trace("MAC Address                   ["
                        + e.getValue() + " (" + e.getKey() + ")]");
            }
        } catch (Exception e) {
            log.error("Exception ["
                    + e.getMessage() + "] ["
                    + e.getCause() + "]", e);
        }

        //起動時間
        long time = SystemClock.elapsedRealtime();
        settingLog.trace("System info time since boot   [" + time + "ms]");
        try {
            // Splits uptime in milliseconds into whole days, hours, minutes and seconds by
            // repeated remainders; for 90061000 ms this gives 1 day, 1 hour, 1 minute and 1
            // second.
            long day = time / (86400 * 1000);
            long hour = (time % (86400 * 1000)) / (3600 * 1000);
            long minute = ((time % (86400 * 1000)) % (3600 * 1000)) / (60 * 1000);
            long second = (((time % (86400 * 1000)) % (3600 * 1000)) % (60 * 1000)) / 1000;
            settingLog.trace("                              ["
                    + "約 " + day + "日" + hour + "時間" + minute + "分" + second + "秒" + "]");
        } catch (Exception e) {
            //do nothing
        }

        //タイムゾーン
        TimeZone timeZone = TimeZone.getDefault();
        // Raw offset excludes daylight saving and integer division drops partial hours, so a +5:30
        // zone (19800000 ms) prints "UTC+5"; negative offsets keep their own minus sign and zero
        // prints "UTC+0".
        int timeOffset = timeZone.getRawOffset() / (3600 * 1000);
        settingLog.trace("System info TimeZone          [" + timeZone.getID() + " " + timeZone.getDisplayName() + " UTC" + (timeOffset < 0 ? timeOffset : "+"+timeOffset) + "時間]");

        // These two version lines are fixed text, not read from the package.
        settingLog.trace("ST465Lib versionCode          [9100001]");
        settingLog.trace("ST465Lib versionName          [9.1.0.1]");

        //Application Information
        PackageManager pm = getPackageManager();

        if (pm != null) {
            try {
                // Looks up this app's own package; a missing package or any other failure is
                // logged and the remaining package lines are skipped.
                PackageInfo info =
                        pm.getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);

                settingLog.trace("package info packageName      [" + info.packageName + "]");
                settingLog.trace("package info versionCode      [" + info.versionCode + "]");
                settingLog.trace("package info versionName      [" + info.versionName + "]");

                // インストール日時
                Date firstInstallTime  = new Date(info.firstInstallTime);
                // Install and update times are formatted with dateFormat in the default time zone.
                settingLog.trace("package info firstInstallTime [" + dateFormat.format(firstInstallTime) + "]");
                // 最終更新日時
                Date lastUpdateTime = new Date(info.lastUpdateTime);
                settingLog.trace("package info lastUpdateTime   [" + dateFormat.format(lastUpdateTime) + "]");
                // ターゲットとなるAndroidバージョン
                if (info.applicationInfo != null) {
                    int sdkNumTarget = info.applicationInfo.targetSdkVersion;
                    settingLog.trace("targetSdkVersion              [" + sdkNumTarget + "]");
                }
            } catch (PackageManager.NameNotFoundException e) {
                log.error("getPackageInfo error", e);
            } catch (Exception e) {
                log.error("getPackageInfo error", e);
            }
        } else {
            log.error("getPackageManager error");
        }

        // Maps the raw wifi_sleep_policy value 0, 1 or 2 to a label; null or any other value logs
        // "Unknown settings" with the raw value in parentheses.
        String wifiPolicy = Settings.System.getString(getContentResolver(), "wifi_sleep_policy");
        String wifiOnDuringSleep = "Unknown settings";
        if("0".equals(wifiPolicy)) {
            wifiOnDuringSleep = "Turn off when screen off";
        } else if("1".equals(wifiPolicy)) {
            wifiOnDuringSleep = "Never when plugged in";
        } else if("2".equals(wifiPolicy)) {
            wifiOnDuringSleep = "Never";
        }
        settingLog.trace("System Wi-Fi Info {Keep Wi-Fi on during sleep}["+
                wifiOnDuringSleep + "(" + wifiPolicy + ")]");
    }

    @Override
    public IBinder onBind(Intent intent) {
        log.trace("bind");
        return binder;
    }


    @Override
    public void onCreate() {
        // Order matters here: the static context and instance must be set before the permission
        // check, the settings store and logSystemInfo use them.
        super.onCreate();
        log.trace("onCreate START");
        appContext = getApplicationContext();
        instance = this;
        dbDir = getFilesDir().getPath();

        // Archiving needs write access to external storage, so without that permission it is
        // skipped and only an error is logged.
        if (PermissionManager.hasStoragePermission(appContext)) {
            Logger.startArchiving();
        } else {
            log.error("WRITE_EXTERNAL_STORAGE permission error. skip zip.");
        }

        // Clears the export flag so a later onStartCommand does not repeat the archive and
        // system-info logging that this creation already did.
        SettingsStore.setInLogExport(appContext, false);

        initializeState = 0;
        logSystemInfo();

        try {
            // A failure to load strings is logged but creation continues, and packageName is then
            // read from MainStrings regardless.
            MainStrings.loadStrings(appContext);
        } catch (Exception e) {
            log.error("onCreate read resource error", e);
        }
        NotificationManager notificationManager =
                (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        mainNotificationManager = new MainNotificationManager(MainController.this, appContext, notificationManager);

        packageName = MainStrings.getPackageName();

        // The foreground notification is started only when the package name matches exactly; any
        // other package runs without it.
        if ("com.zenlabex.android.endd.univerge.st.imeru".equals(packageName)) {
            mainNotificationManager.startForegroundDummy2();
        } else {
            log.trace("not startForegroundDummy(), "
                    + "because package name is ["
                    + packageName + "]");
        }

        // Intents are created once and reused by the bind, stop and destroy paths.
        if (sipIntent == null) {
            sipIntent = new Intent(this, SipController.class);
        }
        if (phsIntent == null) {
            phsIntent = new Intent(this, PhsController.class);
        }
        if (mediaIntent == null) {
            mediaIntent = new Intent(this, MediaController.class);
        }

        // The keep-alive intent exists only for the matching package; for any other package
        // keepAliveIntent stays null, and onDestroy uses it under the same package check.
        if ("com.zenlabex.android.endd.univerge.st.imeru".equals(packageName)) {
            log.trace("new Intent of KeepAliveService.");
            if (keepAliveIntent == null) {
                keepAliveIntent = new Intent(this, KeepAliveService.class);
            }
        } else {
            log.trace("not new Intent of KeepAliveService, "
                    + "because package name is ["
                    + packageName + "]");
        }

        log.trace("onCreate END");
    }

    /*******************************************************************************/
    /* onLowMemory                                                                 */
    /*******************************************************************************/
    @Override
    public void onLowMemory() {
        if (log != null) {
            try {
                log.trace("Low Memory...");
            } catch (Exception e) {
                // do nothing
            }
        }
        super.onLowMemory();
    }

    /******************************************************************************/
    /* onDestroy                                                                  */
    /******************************************************************************/
    @Override
    public void onDestroy() {
        // Teardown runs in a fixed order: drop callbacks, stop the call controller and history
        // database, then unbind and stop the SIP, PHS, media and keep-alive services.
        log.trace("onDestroy START");

        synchronized (callbackLock) {
            // kill unregisters every callback, so later notify calls find an empty list and
            // broadcast to no one.
            callbacks.kill();
        }
        if (statesManager != null) {
            statesManager.stopMiaSrvController();
            statesManager = null;
        }

        if (historyDatabase != null) {
            historyDatabase.uninitialize();
            historyDatabase = null;
        }

        // Each child service is unbound only if its handle is set; unbindService throws
        // IllegalArgumentException when the connection is not bound, which is caught and logged so
        // the rest of the teardown still runs.
        if (sipController != null) {
            try {
                sipController.getState();
            } catch (RemoteException e) {
                log.error("sip unInitialize error");
            }

            try {
                unbindService(sipConnection);
            } catch (IllegalArgumentException e) {
                log.error("sip unbindService error");
            }

            sipController = null;
        }
        // stopService runs even when the handle was null, since the intent was created in
        // onCreate.
        stopService(sipIntent);
        if (phsController != null) {
            try {
                phsController.disconnect();
            } catch (RemoteException e) {
                log.error("phs disconnect error");
            }

            try {
                phsController.isPending();
            } catch (RemoteException e) {
                log.error("phs unInitialize error");
            }

            try {
                unbindService(phsConnection);
            } catch (IllegalArgumentException e) {
                log.error("phs unbindService error");
            }

            phsController = null;
        }
        stopService(phsIntent);

        if (mediaController != null) {
            try {
                unbindService(mediaConnection);
            } catch (IllegalArgumentException e) {
                log.error("media unbindService error");
            }
            mediaController = null;
        }
        stopService(mediaIntent);

        // Uses the same package test as onCreate, so keepAliveIntent is non-null whenever this
        // branch runs.
        if ("com.zenlabex.android.endd.univerge.st.imeru".equals(packageName)) {
            // keepAlive service stopService
            if (keepAliveService != null) {
                try {
                    log.trace("[KeepAlive] unbindService()");
                    unbindService(keepAliveConnection);
                } catch (IllegalArgumentException e) {
                    log.error("[KeepAlive] KA unbindService error");
                }
                keepAliveService = null;
            }
            log.trace("[KeepAlive] stopService()");
            stopService(keepAliveIntent);
        }
        // Resetting to 0 means a later onCreate starts from the uninitialized state.
        initializeState = 0;
        if (mainNotificationManager != null) {
            mainNotificationManager.uninitialize2();
            mainNotificationManager = null;
        }
        log.trace("onDestroy END");
        super.onDestroy();
    }

    /*******************************************************************************/
    /* onTrimMemory                                                                 */
    /*******************************************************************************/
    @Override
    public void onTrimMemory(int level) {
        if (log != null) {
            try {
                log.trace("Trim Memory...["+level+"]");
            } catch (Exception e) {
                // do nothing
            }
        }
        super.onTrimMemory(level);
    }

    /******************************************************************************/
    /* onStartCommand                                                             */
    /******************************************************************************/
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Because of START_STICKY, the system can restart this service after killing it and
        // deliver a null intent, which is the case handled first.
        log.trace("onStartCommand START ID[" + startId + "] Flags[" + flags + "] Intent[" + intent + "]");

        if(intent == null) {
            log.trace("There is a possibility that ST465 was restarted by OS.");

            try {
                // This local name shadows the field and is read from the running instance; only
                // the matching package relaunches its splash activity with the ACTION extra set to
                // "OS-REBOOT".
                String packageName = instance.getPackageName();
                if(packageName.equals("com.zenlabex.android.endd.univerge.st.imeru")) {
                    log.trace("intent service restart Activity["+"com.zenlabex.android.endd.univerge.st.imeru"+"]["+"com.zenlabex.android.endd.univerge.st.imeru.SplashActivity"+"]");
                    Intent intent2 = new Intent();
                    intent2.setClassName("com.zenlabex.android.endd.univerge.st.imeru", "com.zenlabex.android.endd.univerge.st.imeru.SplashActivity");
                    intent2.setAction("android.intent.action.VIEW");
                    // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent2.putExtra("ACTION", "OS-REBOOT");
                    instance.startActivity(intent2);
                } else {
                    log.trace("unmatch package name. not startActivity. packageName["+packageName+"]");
                }
            } catch (Exception e) {
                log.error("startActivity error", e);
            }
        }

        // When the stored export flag is set, the logs are archived (with storage permission), the
        // flag is cleared so the export runs once, and system info is logged again.
        if (SettingsStore.isInLogExport(appContext)) {
            log.trace("log export.");

            if (PermissionManager.hasStoragePermission(appContext)) {
                Logger.startArchiving();
            }

            SettingsStore.setInLogExport(appContext, false);

            logSystemInfo();
        }

        log.trace("onStartCommand END");
        // START_STICKY asks the system to recreate the service after it is killed, which leads to
        // the null-intent branch above.
        return START_STICKY;
    }

    /**
     * 接続済みBluetooth機器のうち名前が"Carrity-BR"で始まるものの名前一覧を取得
     *
     * @return 機器名一覧（未initialize時、または取得できない場合はnull）
     */
    public static List<String> getBluetoothDeviceNames() {
        // Returns null unless initializeState is 2 and the instance, controller and bonded-device
        // set are all present; otherwise the list holds only names starting with "Carrity-BR", so
        // bonded devices named "Carrity-BR01" and "Headset" give ["Carrity-BR01"], and no match
        // gives an empty list.
        ArrayList<String> deviceNames = null;
        if (MainController.initializeState != 2) {
            return null;
        }
        if (MainController.instance != null) {
            CallController controller = MainController.instance.statesManager;
            if (controller != null) {
                Set<BluetoothDevice> devices = controller.audioRouter.getBondedDevices();
                if (devices != null) {
                    deviceNames = new ArrayList<>();
                    for (BluetoothDevice device : devices) {
                        if (device.getName() != null && device.getName().startsWith("Carrity-BR")) {
                            deviceNames.add(device.getName());
                        }
                    }
                }
            }
        }
        return deviceNames;
    }

    /**
     * PhsSettingInfo取得
     *
     * @return CallSettings
     */
    public static CallSettings getCurrentPhsSettingInfo() {
        // Static entry point for code without a service reference; returns null until onCreate has
        // set the instance.
        if (MainController.instance != null) {
            return MainController.instance.getPhsSettingInfo();
        }
        return null;
    }

    /**
     * TelephoneState取得
     *
     * @return ControllerState2
     */
    public static ControllerState2 getCurrentTelephoneState() {
        if (MainController.instance != null) {
            return MainController.instance.getTelephoneState();
        }
        return null;
    }

    /**
     * エラーコールバック
     *
     * @param type エラータイプ
     */
    public void notifyOnError(int type) {
        // Delivers synchronously on the calling thread; an exception from one callback is logged
        // and the loop moves on to the next.
        log.trace("notifyOnError start [" + type + "]");
        synchronized (callbackLock) {
            try {
                final int beginBroadcast = callbacks.beginBroadcast();
                // With no callbacks the loop is skipped, but finishBroadcast is still reached so
                // the broadcast is closed.
                if (beginBroadcast <= 0) {
                    // do nothing
                } else {
                    for (int i = 0; i < beginBroadcast; i++) {
                        try {
                            log.info("error callback ["
                                    + callbacks.getBroadcastItem(i).
                                    getClass().getName() + "]");
                            callbacks.getBroadcastItem(i).onError(type);
                        } catch (Exception e) {
                            log.error("error callback error", e);
                        }
                    }
                }
                callbacks.finishBroadcast();
            } catch (Exception e) {
                log.error("error callback error", e);
            }
        }
        log.info("notifyOnError end");
    }

    /**
     * Each toast method posts a task to the shared handler so the toast is shown on the handler's
     * looper thread rather than the caller's.
     */
    public void showWriteResponseFailToast() {
        handler.post(new ShowWriteResponseFailToast(this));
    }

    public void showSoWriteToast() {
        handler.post(new ShowSoWriteToastTask(this));
    }

    public void showWriteStateStartToast() {
        handler.post(new ShowWriteStateStartToast(this));
    }

    public void showWriteStateWriteToast() {
        handler.post(new ShowWriteStateWriteToast(this));
    }

    /**
     * Incomingトースト表示
     */
    public void showIncomingToast() {
        handler.post(new ShowIncomingToastTask(this));
    }
    /**
     * 非同期エラーコールバック
     *
     * @param type エラータイプ
     */
    public void notifyError(int type) {
        // The error is delivered on a new thread, so callers such as initialize return before any
        // callback runs.
        ErrorNotifyThread thread = new ErrorNotifyThread();
        thread.errorCode = type;
        thread.start();
    }
    /**
     * STATUS変化コールバック
     *
     * @param controlState ステータス
     */
    public void notifyTelStateChange(ControllerState2 controlState) {
        // Logs the event fields, may advance a pending reinitialize, then broadcasts the same
        // object to every callback.
        log.trace("notifyOnTelStateChange start. type["
                + controlState.eventType + "] init["
                + controlState.initializeState + "] login["
                + controlState.sipLoginState + "] state["
                + controlState.callStatus + "] profile["
                + controlState.profileId + "] err["
                + controlState.loginState + "]");

        // A pending login id of 0 or more marks a reinitialize in progress; reinitializeWork runs
        // before the broadcast, so clients see reinitializeState 0 when that step finishes the
        // sequence.
        if (pendingLoginId >= 0) {
            controlState.reinitializeState = 1;  //reinitialize=start
            reinitializeWork(controlState);
        }
        synchronized (callbackLock) {
            try {
                final int beginBroadcast = callbacks.beginBroadcast();
                if (beginBroadcast <= 0) {
                    // do nothing
                } else {
                    for (int i = 0; i < beginBroadcast; i++) {
                        try {
                            log.info("callback ["
                                    + callbacks.getBroadcastItem(i).
                                    getClass().getName() + "]");
                            callbacks.getBroadcastItem(i).onStateChanged(controlState);
                        } catch (Exception e) {
                            log.error("callback error", e);
                        }
                    }
                }
                callbacks.finishBroadcast();
            } catch (Exception e) {
                log.error("callback list error", e);
            }

        }
        log.info("notifyOnTelStateChange end");

    }


    /*******************************************************************************/
    /* Get系                                                                       */
    /*******************************************************************************/
    /**
     * TelephoneStateの取得処理．
     *
     * @return ControllerState2
     */
    public ControllerState2 getTelephoneState() {

        // Returns a placeholder object until initialization is complete; state 3 also falls to the
        // default case.
        log.info("TelephoneState START");
        ControllerState2 controleState = null;

        // When not initialized, a fresh ControllerState2 reports only callState: 3 while state is
        // 1, and 1 otherwise. In state 2 the result is null if statesManager is missing.
        if (initializeState != 2) {
            controleState = new ControllerState2();
            switch (initializeState) {
                case 1:
                    controleState.initializeState = 3;
                    break;
                default:
                    controleState.initializeState = 1;
                    break;
            }
        } else {
            if (statesManager != null) {
                // In the ready state the result comes from the call controller; if that controller
                // is missing, null is returned after logging.
                controleState = statesManager.cloneTelState();
            } else {
                log.error("statesManager is null error");
            }
        }

        log.info("TelephoneState END");
        return controleState;
    }

    public void notifyBluetoothDeviceDiscoveryFinish(ArrayList<String> devices, int selectedDeviceIndex) {
        log.trace("[Bluetooth] notifyOnBluetoothDeviceDiscoveryFinish Start.");
        // 通知先へ1件でも届けられればfalse
        boolean deviceListNull = true;
        synchronized (callbackLock) {
            try {

                final int beginBroadcast = callbacks.beginBroadcast();
                if (beginBroadcast <= 0) {
                    // do nothing
                } else {
                    for (int i = 0; i < beginBroadcast; i++) {
                        try {
                            log.info("callback ["
                                    + callbacks.getBroadcastItem(i).
                                    getClass().getName() + "]");
                            deviceListNull = false;
                            callbacks.getBroadcastItem(i).
                                    onEventsReceived(devices, selectedDeviceIndex);
                        } catch (Exception e) {
                            log.error("callback error", e);
                        }
                    }
                }
                callbacks.finishBroadcast();
            } catch (Exception e) {
                log.error("callback list error", e);
            }

        }
        // The delivery result is stored only for the matching package.
        if (instance.getPackageName().equals("com.zenlabex.android.endd.univerge.st.imeru")) {
            SettingsStore.setNotifyBluetoothDeviceList(getApplicationContext(), deviceListNull);
        }
        log.info("notifyOnTelStateChange end");
    }

    /**
     * 再initialize処理
     */
    private void reinitializeWork(ControllerState2 controlState) {
        // Advances a reinitialize one step per state event: eventType 3 with callStatus 0 sends
        // the lamp state, eventType 2 with sipLoginState 0 uninitializes, and eventType 1
        // initializes when its initializeState is 0 or finishes when it is 2.
        log.trace("reinitializeWork start");
        // Reinitialize steps through the states. On connectState 3 with callStatus 0 it logs out.
        // On connectState 2 with retryCount 0 it uninitializes. On connectState 1 with callState 0
        // it initializes again, and with callState 2 it logs back in and finishes. Each call
        // passes true so the pending-id guard in initialize and uninitialize lets it through.
        switch (controlState.eventType) {
            case 3:
                if (controlState.callStatus == 0) {
                    log.trace("reinitializeWork logout");
                    try {
                        statesManager.sendLampState(true, true);
                    } catch (Exception e) {
                        log.error("reinitializeWork systemLogout error", e);
                    }
                }
                break;
            case 2:
                if (controlState.sipLoginState == 0) {
                    log.trace("reinitializeWork uninitialize");
                    try {
                        // uninitialize and initialize only start their work and return, so the
                        // next step follows from a later state notification that passes through
                        // this method again.
                        uninitialize(true);
                    } catch (Exception e) {
                        log.error("reinitializeWork uninitialize error", e);
                    }
                }
                break;
            case 1:
                if (controlState.initializeState == 2) {
                    // A pending id of 0 finishes the sequence without sending the login command;
                    // only positive ids are sent.
                    if (pendingLoginId > 0) {
                        log.trace("reinitializeWork login");
                        try {
                            statesManager.sendCommand1001(pendingLoginId);
                        } catch (Exception e) {
                            log.error("reinitializeWork systemLogin error", e);
                        }
                    }
                    log.trace("reinitializeWork reinitialize finish");
                    // Clearing the id to -1 ends the reinitialize, so notifyTelStateChange stops
                    // calling this method.
                    controlState.reinitializeState = 0;  //reinitialize=finish
                    pendingLoginId = -1;
                } else if (controlState.initializeState == 0) {
                    log.trace("reinitializeWork initialize");
                    try {
                        initialize(true, false);
                    } catch (Exception e) {
                        log.error("reinitializeWork initialize error", e);
                    }
                }
                break;
            default:
                break;
        }
        log.trace("reinitializeWork end");
    }
    /**
     * Compares the full class name against every running service the ActivityManager reports; an
     * empty list returns false.
     */
    static boolean isServiceRunning(Context context, final String className) {
        ActivityManager manager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = manager.getRunningServices(Integer.MAX_VALUE);

        for(int i = 0; i < serviceList.size(); i++) {
            if(serviceList.get(i).service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * PhsSettingInfoの取得処理．
     *
     * @return CallSettings
     */
    public CallSettings getPhsSettingInfo() {
        log.trace("_getPhsSettingInfo START");

        // Only the ready state, 2, returns settings; in any other state the error is logged and
        // null is returned.
        if (initializeState != 2) {
            log.error("Initialize states["
                    + initializeState + "] error");
            return null;
        }

        CallSettings phsSettingInfo = profileManager.getPhsSettingInfo();

        log.info("_getPhsSettingInfo END");
        return phsSettingInfo;

    }


    /**
     * Every path returns true; a rejection is reported only through an asynchronous notifyError
     * code, and the force-stop flag is written before any check, even when initialization is then
     * refused.
     */
    public boolean initialize(boolean isReinitialize, boolean sttestMode) {
        log.trace("initialize START");

        openApiMode = sttestMode;
        if (!openApiMode) {
            log.trace("[ST465   ] setForceStop(true)");
            SettingsStore.setForceStop(getApplicationContext(), true);
        } else {
            log.trace("[Open API] setForceStop(false)");
            SettingsStore.setForceStop(getApplicationContext(), false);
        }

        //permission check
        if (!PermissionManager.checkPermissions(appContext, log)) {
            log.error("initialize permission error");
            notifyError(-2147483392);
            return true;
        }

        // Accepts only state 0; calling again while state is 1, 2 or 3 sends the
        // already-initialized error code instead.
        if (initializeState != 0) {
            log.error("Initialize states["
                    + initializeState + "] error");
            notifyError(-2147483391);
            return true;
        } else if (!isReinitialize && pendingLoginId >= 0) {
            /*再initialize関連追加処理*/
            log.error("reinitialize states error");
            notifyError(-2147483387);
            return true;
        }
        // Setting state 1 before posting blocks a second initialize while InitializeTask is still
        // queued.
        initializeState = 1;

        InitializeTask initiRunnable = new InitializeTask(this);

        handler.post(initiRunnable);

        SettingsStore.setPhsTestMode(getApplicationContext(), false);

        log.info("initialize END");
        return true;
    }

    /**
     * Like initialize, every path returns true and rejections come back through notifyError; the
     * force-stop flag is cleared before any check runs.
     */
    public boolean uninitialize(boolean isReinitialize) {
        log.trace("uninitialize START");
        log.trace("[ST465   ] setForceStop(false)");
        SettingsStore.setForceStop(getApplicationContext(), false);
        if (initializeState != 2) {
            log.error("Initialize states["
                    + initializeState + "] error");
            notifyError(-2147483135);
            return true;
        } else if (statesManager.checkLoginState() != 1) {
            log.error("login states error");
            notifyError(-2147483134);
            return true;
        } else if (!isReinitialize && pendingLoginId >= 0) {
            /*再initialize関連追加処理*/
            log.error("reinitialize states error");
            notifyError(-2147483133);
            return true;
        }
        // State 3 makes getters return placeholders and blocks new initialize calls while
        // UninitializeTask runs on its own thread rather than on the handler.
        initializeState = 3;

        UninitializeTask uninitiRunnable = new UninitializeTask(this);
        new Thread(uninitiRunnable).start();

        log.info("uninitialize END");
        return true;
    }



    /*******************************************************************************/
    /* 内部クラス                                                                  */
    /*******************************************************************************/
    private class ErrorNotifyThread extends Thread {
        /**
         * errorCode must be set before start; run then delivers it through notifyOnError on this
         * thread, where callbackLock orders it with other broadcasts.
         */
        public int errorCode = -1;
        @Override
        public void run() {
            super.run();
            notifyOnError(errorCode);
        }
    }

}
