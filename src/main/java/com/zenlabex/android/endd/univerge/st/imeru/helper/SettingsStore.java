package com.zenlabex.android.endd.univerge.st.imeru.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * 設定値格納
 */
public class SettingsStore {
    /**
     * デフォルト : メインTAB
     */
    public static final String defaultMainTab = null;
    /**
     * デフォルト : 転送TAB
     */
    public static final String defaultTransferTab = null;
    /**
     * デフォルト : アドレス帳サーバ
     */
    public static final String defaultServerAddressbook = null;
    /**
     * デフォルト : アドレス帳サーバ(転送)
     */
    public static final String defaultServerAddressbookTransfer = null;
    /**
     * デフォルト : 着信履歴サーバ
     */
    public static final String defaultServerCallHistory = null;
    /**
     * デフォルト : 着信履歴サーバ(転送)
     */
    public static final String defaultServerCallHistoryTransfer = null;

    /**
     * Eula表示Flag読み出し
     *
     * @param context コンテキスト
     * @return <code>true</code> - 表示する <code>false</code> - 表示しない
     */
    public static final boolean isShowEula(Context context) {
        // Defaults to true, so the EULA is shown until setShowEula stores false under the same
        // key.
        return getBoolean(context, "KEY_SHOW_EULA", true);
    }

    /**
     * 電話番号警告画面表示Flag読み出し
     *
     * @param context コンテキスト
     * @return <code>true</code> - 表示する <code>false</code> - 表示しない
     */
    public static final boolean isUnlockForTransfer(Context context) {
        // Defaults to false when nothing has been stored under this key.
        return getBoolean(context, "KEY_UNLOCK_FOR_TRANSFER", false);
    }

    /**
     * SharedPreferences取得
     *
     * @param context コンテキスト
     * @return コンテキストから得られるSharedPreferences
     */
    private static SharedPreferences getPrefs(Context context) {
        // Every setting in this class lives in one private preferences file named after the
        // package, so each key string must be unique across all getters and setters here.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * キーのチェック
     *
     * @param key キー
     * @return <code>true</code> - 有効なキー<br> <code>false</code> - 無効なキー
     */
    private static final boolean isValidKey(String key) {
        // Keys that fail StringUtils.isNotEmpty are rejected: put methods then return false and
        // get methods return their default without touching the file.
        return StringUtils.isNotEmpty(key);
    }

    /**
     * int型設定値書き込み
     *
     * @param context コンテキスト
     * @param key 設定値のキー
     * @param value 設定値
     * @return <code>true</code> - 成功<br> <code>false</code> - 失敗
     */
    private static final boolean putInt(Context context, String key,
                                        int value) {
        // Returns false when the context is null, the key is rejected or the commit fails.
        boolean result = false;

        if (context != null) {
            // エディタ作成
            Editor editor = getPrefs(context).edit();
            if ((editor != null) && isValidKey(key)) {
                editor.putInt(key, value);
                // commit() writes synchronously and reports whether the value reached storage,
                // which is what this method returns.
                result = editor.commit();
            }
        }

        return result;
    }

    /**
     * 文字列型設定値書き込み
     *
     * @param context コンテキスト
     * @param key 設定値のキー
     * @param value 設定値
     * @return <code>true</code> - 成功<br> <code>false</code> - 失敗
     */
    private static final boolean putString(Context context, String key,
                                           String value) {
        // Returns false when the context is null, the key is rejected or the commit fails.
        boolean result = false;

        if (context != null) {
            // エディタ作成
            Editor editor = getPrefs(context).edit();
            if ((editor != null) && isValidKey(key)) {
                // Passing null for value removes the key, so the getter afterwards yields its
                // default.
                editor.putString(key, value);
                result = editor.commit();
            }
        }

        return result;
    }

    /**
     * boolean型設定値書き込み
     *
     * @param context コンテキスト
     * @param key 設定値のキー
     * @param value 設定値
     * @return <code>true</code> - 成功<br> <code>false</code> - 失敗
     */
    private static final boolean putBoolean(Context context, String key,
                                            boolean value) {
        // Returns false when the context is null, the key is rejected or the commit fails.
        boolean result = false;

        if (context != null) {
            // エディタ作成
            Editor editor = getPrefs(context).edit();
            if ((editor != null) && isValidKey(key)) {
                editor.putBoolean(key, value);
                result = editor.commit();
            }
        }

        return result;
    }

    /**
     * int型設定値読み込み
     *
     * @param context コンテキスト
     * @param key 設定値のキー
     * @param defaultValue 設定値取得失敗時のデフォルト値
     * @return 設定値の値<br> 正常に読めない場合はデフォルト値
     */
    private static final int getInt(Context context, String key,
                                    int defaultValue) {
        // Falls back to defaultValue when the context is null or the key is rejected.
        int result = defaultValue;

        if (context != null) {
            final SharedPreferences pref = getPrefs(context);
            if ((pref != null) && isValidKey(key)) {
                // A key stored with a different type makes SharedPreferences throw
                // ClassCastException, so each key must always be written and read as the same
                // type.
                result = pref.getInt(key, defaultValue);
            }
        }

        return result;
    }

    /**
     * 文字列型設定値読み込み
     *
     * @param context コンテキスト
     * @param key 設定値のキー
     * @param defaultValue 設定値取得失敗時のデフォルト値
     * @return 設定値の値<br> 正常に読めない場合はデフォルト値
     */
    private static final String getString(Context context, String key,
                                          String defaultValue) {
        // Falls back to defaultValue when the context is null or the key is rejected.
        String result = defaultValue;

        if (context != null) {
            final SharedPreferences pref = getPrefs(context);
            if ((pref != null) && isValidKey(key)) {
                result = pref.getString(key, defaultValue);
            }
        }

        return result;
    }

    /**
     * boolean型設定値読み込み
     *
     * @param context コンテキスト
     * @param key 設定値のキー
     * @param defaultValue 設定値取得失敗時のデフォルト値
     * @return 設定値の値<br> 正常に読めない場合はデフォルト値
     */
    private static final boolean getBoolean(Context context, String key,
                                            boolean defaultValue) {

        // Falls back to defaultValue when the context is null or the key is rejected.
        boolean result = defaultValue;

        if (context != null) {
            final SharedPreferences pref = getPrefs(context);
            if ((pref != null) && isValidKey(key)) {
                result = pref.getBoolean(key, defaultValue);
            }
        }

        return result;
    }

    /**
     * 自動スタートフラグ保存
     *
     * @param context COntext
     * @param value 値
     * @return true or false
     */
    public static final boolean setAutoStart(Context context, boolean value) {
        return putBoolean(context, "KEY_AUTO_START", value);
    }

    /**
     * 自動スタートフラグ読み出し
     *
     * @param context COntext
     * @return true or false.
     */
    public static final boolean isAutoStart(Context context) {
        return getBoolean(context, "KEY_AUTO_START", false);
    }

    /**
     * 通話後発信画面書き込み有無フラグ保存
     *
     * @param context Context
     * @param value 値
     * @return true or false
     */
    public static final boolean setClearDialNumber(Context context, boolean value) {
        // The key string is part of the stored data and must match isClearDialNumber exactly;
        // changing its spelling would lose values already saved.
        return putBoolean(context, "KEY_CLEAR_DIAL_NUMBAR", value);
    }

    /**
     * 通話後発信画面書き込み有無フラグ読み出し
     *
     * @param context Context
     * @return true or false.
     */
    public static final boolean isClearDialNumber(Context context) {
        return getBoolean(context, "KEY_CLEAR_DIAL_NUMBAR", false);
    }

    /**
     * メインTAB選択状態保存
     *
     * @param context Context
     * @param value TAG
     * @return true or false
     */
    public static final boolean setMainActivityCurrentTab(Context context, String value) {
        return putString(context, "KEY_MAIN_ACTIVITY_CURRENT_TAB_BY_TAG", value);
    }

    /**
     * メインTAB選択状態読み込み
     *
     * @param context Context
     * @return TAG
     */
    public static final String getMainActivityCurrentTab(Context context) {
        // Returns null when no tab has been saved, since defaultMainTab is null.
        return getString(context, "KEY_MAIN_ACTIVITY_CURRENT_TAB_BY_TAG", defaultMainTab);
    }

    /**
     * アドレス帳サーバ保存
     *
     * @param context context
     * @param value 値
     * @return true or false
     */
    public static final boolean setServerAddressbook(Context context, String value) {
        return putString(context, "KEY_SERVER_ADDRESSBOOK", value);
    }

    /**
     * アドレス帳サーバ保存(転送)
     *
     * @param context context
     * @param value 値
     * @return true or false
     */
    public static final boolean setServerAddressbookTransfer(Context context, String value) {
        return putString(context, "KEY_SERVER_ADDRESSBOOK_TRANSFER", value);
    }

    /**
     * アドレス帳サーバ読出
     *
     * @param context COntext
     * @return 値
     */
    public static final String getServerAddressbook(Context context) {
        return getString(context, "KEY_SERVER_ADDRESSBOOK", defaultServerAddressbook);
    }

    /**
     * アドレス帳サーバ読出(転送)
     *
     * @param context context
     * @return 値
     */
    public static final String getServerAddressbookTransfer(Context context) {
        return getString(context, "KEY_SERVER_ADDRESSBOOK_TRANSFER", defaultServerAddressbookTransfer);
    }

    /**
     * 着信履歴サーバ保存
     *
     * @param context context
     * @param value 値
     * @return true or false
     */
    public static final boolean setServerCallHistory(Context context, String value) {
        return putString(context, "KEY_SERVER_CALLHISTORY", value);
    }

    /**
     * 着信履歴サーバ保存(転送)
     *
     * @param context context
     * @param value 値
     * @return true or false
     */
    public static final boolean setServerCallHistoryTransfer(Context context, String value) {
        return putString(context, "KEY_SERVER_CALLHISTORY_TRANSFER", value);
    }

    /**
     * 着信履歴サーバ読出
     *
     * @param context COntext
     * @return 値
     */
    public static final String getServerCallHistory(Context context) {
        return getString(context, "KEY_SERVER_CALLHISTORY", defaultServerCallHistory);
    }

    /**
     * 着信履歴サーバ読出(転送)
     *
     * @param context COntext
     * @return 値
     */
    public static final String getServerCallHistoryTransfer(Context context) {
        return getString(context, "KEY_SERVER_CALLHISTORY_TRANSFER", defaultServerCallHistoryTransfer);
    }

    /**
     * Eula表示Flag保存
     *
     * @param context context
     * @param value true or false
     * @return true or false
     */
    public static final boolean setShowEula(Context context, boolean value) {
        return putBoolean(context, "KEY_SHOW_EULA", value);
    }

    /**
     * 登録時サーバー確認画面表示フラグ保存
     *
     * @param context context
     * @param value true or false
     * @return true or false
     */
    public static final boolean setServerProfile(Context context, boolean value) {
        // Shares KEY_SERVER_PROFILE with isServerProfile, which defaults to false.
        return putBoolean(context, "KEY_SERVER_PROFILE", value);
    }

    /**
     * 電話番号警告画面表示Flag保存
     *
     * @param context context
     * @param value true or false
     * @return true or false
     */
    public static final boolean setUnlockForTransfer(Context context, boolean value) {
        return putBoolean(context, "KEY_UNLOCK_FOR_TRANSFER", value);
    }


    /**
     * 着信履歴検索オブジェクト保存
     *
     * @param context context
     * @param value 値
     * @return true or false
     */
    public static final boolean setSearchContactObject(Context context, int value) {
        return putInt(context, "KEY_SEARCH_CONTACT_OBJECT", value);
    }

    /**
     * 着信履歴検索オブジェクト読出
     *
     * @param context COntext
     * @return 値
     */
    public static final int getSearchContactObject(Context context) {
        // Defaults to 0 when nothing has been stored.
        return getInt(context, "KEY_SEARCH_CONTACT_OBJECT", 0);
    }

    /**
     * 登録時サーバー確認画面表示フラグ読出
     *
     * @param context COntext
     * @return true or false
     */
    public static final boolean isServerProfile(Context context) {
        return getBoolean(context, "KEY_SERVER_PROFILE", false);
    }

    /**
     * IM有効/無効フラグ読出
     *
     * @param context コンテキスト
     * @return true or false
     * <ul>
     * <li>true : IMが有効</li>
     * <li>false : IMが無効</li>
     * </ul>
     */
    public static final boolean isImEnabled(Context context) {
        return getBoolean(context, "KEY_IM_ENABLED", false);
    }

    /**
     * IM有効/無効フラグ保存
     *
     * @param context コンテキスト
     * @param value IMフラグ
     * @return true or false
     */
    public static final boolean setImEnabled(Context context, boolean value) {
        return putBoolean(context, "KEY_IM_ENABLED", value);
    }

    /**
     * メインActivity終了正常/異常フラグ読出
     *
     * @param context コンテキスト
     * @return true or false
     * <ul>
     * <li>true : Activityでエラー落ちした場合</li>
     * <li>false : Activityが正常に終了した場合</li>
     * </ul>
     */
    public static final boolean isForceStop(Context context) {
        return getBoolean(context, "KEY_FORCE_STOP", false);
    }

    /**
     * メインActivity終了正常/異常フラグ保存
     *
     * @param context コンテキスト
     * @param value 終了フラグ
     * @return true or false
     */
    public static final boolean setForceStop(Context context, boolean value) {
        return putBoolean(context, "KEY_FORCE_STOP", value);
    }

    /**
     * エンドフラグ読出
     *
     * @param context コンテキスト
     * @return true or false
     */
    public static final boolean isInFinish(Context context) {
        return getBoolean(context, "KEY_IN_FINISH", false);
    }

    /**
     * エンドフラグ保存
     *
     * @param context コンテキスト
     * @param value 値
     * @return true or false
     */
    public static final boolean setInFinish(Context context, boolean value) {
        return putBoolean(context, "KEY_IN_FINISH", value);
    }


    /**
     * リコネクト関連フラグ保存
     *
     * @param context COntext
     * @param value true or false
     * @return true or false
     */
    public static final boolean setReLogin(Context context, boolean value) {
        // The trailing underscore is part of the key and must match isReLogin; changing it would
        // lose values already saved.
        return putBoolean(context, "KEY_RE_LOGIN_", value);
    }

    /**
     * リコネクト関連フラグ読出
     *
     * @param context COntext
     * @return true or false.
     */
    public static final boolean isReLogin(Context context) {
        return getBoolean(context, "KEY_RE_LOGIN_", false);
    }

    /**
     * 使用アドレス帳保存
     *
     * @param context COntext
     * @param value 値
     * @return true or false
     */
    public static final boolean setUseAddressbook(Context context, int value) {
        return putInt(context, "KEY_USE_ADDRESSBOOK", value);
    }

    /**
     * 使用アドレス帳読出
     *
     * @param context COntext
     * @return 値
     */
    public static final int getUseAddressbook(Context context) {
        // Defaults to 1, not 0, when nothing has been stored.
        return getInt(context, "KEY_USE_ADDRESSBOOK", 1);
    }

    /**
     * 使用着信履歴保存
     *
     * @param context COntext
     * @param value 値
     * @return true or false
     */
    public static final boolean setUseCallHistory(Context context, int value) {
        return putInt(context, "KEY_USE_CALLHISTORY", value);
    }

    /**
     * 使用着信履歴読出
     *
     * @param context COntext
     * @return 値
     */
    public static final int getUseCallHistory(Context context) {
        // Defaults to 1, not 0, when nothing has been stored.
        return getInt(context, "KEY_USE_CALLHISTORY", 1);
    }

    /**
     * 通話状況リロード状況(BIT1)保存
     *
     * @param context COntext
     * @param value true or false
     * @return true or false
     */
    public static final boolean setReloadTabBit1(Context context, boolean value) {
        // KEY_RELOAD_TAB packs two flags in one int: 0x01 here and 0x02 in setReloadTabBit2.
        // Adding or subtracting 1 happens only after checking the bit, so it flips just that bit,
        // e.g. stored 3 with value false becomes 2.
        int reload = getInt(context, "KEY_RELOAD_TAB", 0);

        if ((isReloadTabBit1(context) && (value == false))) {
            return putInt(context, "KEY_RELOAD_TAB", reload - 1);
        }
        if ((isReloadTabBit1(context) == false) && (value == true)) {
            return putInt(context, "KEY_RELOAD_TAB", reload + 1);
        }
        // The bit already has the requested state, so nothing is written and success is reported.
        return true;
    }

    /**
     * 通話状況リロード状況(BIT1)読出
     *
     * @param context COntext
     * @return true or false.
     */
    public static final boolean isReloadTabBit1(Context context) {
        int reload = getInt(context, "KEY_RELOAD_TAB", 0);
        // Example: stored 2 reads false here but true in isReloadTabBit2.
        return ((reload & 0x01) == 0x01);
    }

    /**
     * 通話状況リロード状況(BIT2)保存
     *
     * @param context COntext
     * @param value true or false
     * @return true or false
     */
    public static final boolean setReloadTabBit2(Context context, boolean value) {
        // Same packing as setReloadTabBit1 with bit 0x02, e.g. stored 1 with value true becomes 3;
        // bit 0x01 is left as it was.
        int reload = getInt(context, "KEY_RELOAD_TAB", 0);

        if ((isReloadTabBit2(context) && (value == false))) {
            return putInt(context, "KEY_RELOAD_TAB", reload - 2);
        }
        if ((isReloadTabBit2(context) == false) && (value == true)) {
            return putInt(context, "KEY_RELOAD_TAB", reload + 2);
        }
        // The bit already has the requested state, so nothing is written and success is reported.
        return true;
    }

    /**
     * 通話状況リロード状況(BIT2)読出
     *
     * @param context COntext
     * @return true or false.
     */
    public static final boolean isReloadTabBit2(Context context) {
        int reload = getInt(context, "KEY_RELOAD_TAB", 0);
        return ((reload & 0x02) == 0x02);
    }

    /**
     * メインActivityリフレッシュフラグ保存
     *
     * @param context コンテキスト
     * @param value 値
     * @return true or false
     */
    public static final boolean setMainActivityRefresh(Context context, boolean value) {
        return putBoolean(context, "KEY_MAIN_ACTIVITY_REFRESH", value);
    }

    /**
     * メインActivityリフレッシュフラグ読出
     *
     * @param context コンテキスト
     * @return true or false
     * <ul>
     * <li>true : リフレッシュする場合</li>
     * <li>false : リフレッシュしない場合</li>
     * </ul>
     */
    public static final boolean isMainActivityRefresh(Context context) {
        return getBoolean(context, "KEY_MAIN_ACTIVITY_REFRESH", false);
    }

    /**
     * ログ出力中のフラグを取得する
     *
     * @param context コンテキスト
     * @return true or false.
     * <ul>
     * <li>true: ログ出力中の場合</li>
     * <li>false: ログ出力中でない場合</li>
     * </ul>
     */
    public static final boolean isInLogExport(Context context) {
        // Defaults to true, so an unset flag reads as log export in progress.
        return getBoolean(context, "KEY_IN_LOG_EXPORT", true);
    }

    /**
     * ログ出力中のフラグをセットする
     *
     * @param context コンテキスト
     * @param value 値
     * @return true or false
     */
    public static final boolean setInLogExport(Context context, boolean value) {
        return putBoolean(context, "KEY_IN_LOG_EXPORT", value);
    }

    /**
     * VoiceTest フラグ保存
     *
     * @param context Context
     * @param value flag
     * @return true or false
     */
    public static final boolean setPhsTestMode(Context context, boolean value) {
        return putBoolean(context, "KEY_PHS_TEST_MODE", value);
    }

    /**
     * VoiceTest フラグ読出
     *
     * @param context COntext
     * @return true or false.
     */
    public static final boolean isPhsTestMode(Context context) {
        return getBoolean(context, "KEY_PHS_TEST_MODE", false);
    }

    /**
     * PHS Test フラグ保存（設定用）
     *
     * @param context Context
     * @param flag flag
     * @return true or false
     */
    public static final boolean setPhsTestModeSettings(Context context, boolean flag) {
        return putBoolean(context, "KEY_PHS_TEST_MODE_SETTINGS", flag);
    }

    /**
     * PHS Test フラグ読出(設定用)
     *
     * @param context Context
     * @return true or false.
     */
    public static final boolean isPhsTestModeSettings(Context context) {
        return getBoolean(context, "KEY_PHS_TEST_MODE_SETTINGS", false);
    }

    /**
     * アプリ起動状態フラグ保存
     *
     * @param context COntext
     * @param value true or false
     * @return true or false
     */
    public static final boolean setOpenAppEnabled(Context context, boolean value) {
        return putBoolean(context, "KEY_OPEN_APP_ENABLED", value);
    }

    /**
     * アプリ起動状態フラグ読出
     *
     * @param context COntext
     * @return true or false.
     */
    public static final boolean isOpenAppEnabled(Context context) {
        return getBoolean(context, "KEY_OPEN_APP_ENABLED", false);
    }

    /**
     * メインActivityタブリフレッシュフラグ保存
     *
     * @param context Context
     * @param value true or false
     * @return true or false
     */
    public static final boolean setMainActivityTabRefresh(Context context, boolean value) {
        return putBoolean(context, "KEY_MAIN_ACTIVITY_TAB_REFRESH", value);
    }

    /**
     * メインActivityタブリフレッシュフラグ読出
     *
     * @param context COntext
     * @return true or false.
     */
    public static final boolean isMainActivityTabRefresh(Context context) {
        return getBoolean(context, "KEY_MAIN_ACTIVITY_TAB_REFRESH", false);
    }

    /**
     * Notification Bluetooth DeviceList保存
     *
     * @param context Context
     * @param value true or false
     * @return true or false
     */
    public static final boolean setNotifyBluetoothDeviceList(Context context, boolean value) {
        return putBoolean(context, "KEY_NOTIFY_BLUETOOTH_DEVICE_LIST", value);
    }

    /**
     * Notification Bluetooth DeviceList読出
     *
     * @param context COntext
     * @return true or false.
     */
    public static final boolean isNotifyBluetoothDeviceList(Context context) {
        return getBoolean(context, "KEY_NOTIFY_BLUETOOTH_DEVICE_LIST", false);
    }

    /**
     * sv9500NewSipフラグ保存（設定用）
     *
     * @param context Context
     * @param flag flag
     * @return true or false
     */
    public static final boolean setSv9500NewSip(Context context, boolean flag) {
        return putBoolean(context, "KEY_SV9500_NEW_SIP", flag);
    }

    /**
     * sv9500NewSipフラグ読出(設定用)
     *
     * @param context Context
     * @return true or false.
     */
    public static final boolean isSv9500NewSip(Context context) {
        return getBoolean(context, "KEY_SV9500_NEW_SIP", false);
    }

    /**
     * 転送TAB選択状態保存
     *
     * @param context Context
     * @param value TAG
     * @return true or false
     */
    public static final boolean setTransferActivityCurrentTab(Context context, String value) {
        return putString(context, "KEY_TRANSFER_ACTIVITY_CURRENT_TAB_BY_TAG", value);
    }

    /**
     * 転送TAB選択状態読込
     *
     * @param context Context
     * @return TAG
     */
    public static final String getTransferActivityCurrentTab(Context context) {
        // Returns null when no tab has been saved, since defaultTransferTab is null.
        return getString(context, "KEY_TRANSFER_ACTIVITY_CURRENT_TAB_BY_TAG", defaultTransferTab);
    }
}
