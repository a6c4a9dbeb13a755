/*
 * Refreshes the base station settings screen from the current settings and a login state. run
 * reads getPhsInfo() once, looks up each preference it updates by key, and does nothing further
 * when the settings are null. Otherwise it refreshes the device name list and takes one of two
 * paths on callback.phsLoginState: state 2 blanks the text summaries and disables the editable
 * items, and any other state fills the summaries from the settings fields and re-enables items. It
 * ends by notifying the construction settings and top screen adapters so the nested lists redraw.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.helper.ViewUtil;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.CallSettings;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;

/**
 * 基地局状態更新タスク
 *
 */
class PhsStatusUpdateTask implements Runnable{

    /**
     * 基地局情報共通Fragment
     */
    final PhsSettingsPreference phsFragment;

    /**
     * 基地局状態
     */
    final ControllerState2 callback;

    /**
     * コンストラクタ
     *
     * @param phs 基地局情報共通Fragment
     * @param callback 基地局状態
     */
    PhsStatusUpdateTask(PhsSettingsPreference phs, ControllerState2 callback) {
        // Both fields are fixed at construction; callback supplies only phsLoginState, while the
        // values shown come from getPhsInfo() at run time.
        this.phsFragment = phs;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The settings are read when the task runs, not when it is created, so they can be newer
        // than the callback's login state.
        phsFragment.log.trace("onTelStateChange: PHS Set Status run...");

        // 設定値取得
        CallSettings status = phsFragment.getPhsInfo();

        // アンテナ・電池表示
        PreferenceScreen phsCleanPreference = (PreferenceScreen) phsFragment.contextHelper
                .findPreference(phsFragment.getString(R.string.key_phs_antenna_battery));

        // 機種・ファームウェア表示
        FlingPreference phsModelPreference = (FlingPreference) phsFragment.contextHelper
                .findPreference(phsFragment.getString(R.string.key_phs_model_fw));

        // 内線番号1設定
        InputPreference phsExtension1Preference = (InputPreference) phsFragment.contextHelper
                .findPreference(phsFragment.getString(R.string.key_phs_extension1));

        // 内線番号2設定
        InputPreference phsExtension2Preference = (InputPreference) phsFragment.contextHelper
                .findPreference(phsFragment.getString(R.string.key_phs_extension2));

        // 内線番号3設定
        InputPreference phsExtension3Preference = (InputPreference) phsFragment.contextHelper
                .findPreference(phsFragment.getString(R.string.key_phs_extension3));

        // 使用OS設定
        Preference useOsPreference = phsFragment.contextHelper
                .findPreference(phsFragment.getString(R.string.key_phs_use_os));

        // 製造番号1設定
        AboutPreference psnoPreference1 = (AboutPreference) phsFragment.contextHelper
                .findPreference(phsFragment.getString(R.string.key_phs_psno1));
        
        // 製造番号2設定
        AboutPreference psnoPreference2 = (AboutPreference) phsFragment.contextHelper
                .findPreference(phsFragment.getString(R.string.key_phs_psno2));

        // 製造番号3設定
        AboutPreference psnoPreference3 = (AboutPreference) phsFragment.contextHelper
                .findPreference(phsFragment.getString(R.string.key_phs_psno3));

        // 接続テストモード設定
        PreferenceScreen testModePreference = (PreferenceScreen) phsFragment.contextHelper
                .findPreference(phsFragment.getString(R.string.key_phs_construction_settings_test_mode));
        
        // コンソールロック設定
        PreferenceScreen consoleLockPreference = (PreferenceScreen) phsFragment.contextHelper
                .findPreference(phsFragment.getString(R.string.key_phs_construction_settings_console_lock));
        
        // スリープ時間設定
        InputPreference sleepTimePreference = (InputPreference) phsFragment.contextHelper
                .findPreference(phsFragment.getString(R.string.key_phs_construction_settings_sleep_time_val));
        // BTクラス
        ListPreference bluetoothClassPreference = (ListPreference) phsFragment.contextHelper
                .findPreference(phsFragment.getString(R.string.key_phs_construction_settings_use_bluetooth_class));

        // 待ち受けモード
        ListPreference sleepModePreference = (ListPreference) phsFragment.contextHelper
                .findPreference(phsFragment.getString(R.string.key_phs_sleep_mode));

        // With null settings nothing is changed: no preference, device list or adapter is touched.
        if (status != null) {
            // Runs on each non-null status, before the login-state branches.
            phsFragment.updateDeviceNameList();
            
            // Only the value 2 takes the blanking path; any other value, e.g. 1, fills from
            // status. Here the model summary is just " / ", while the other branch shows server +
            // " / " + account, e.g. "X / 1.0". Preferences used without a null check (model,
            // antenna, extensions, use OS, serial numbers, and sleep mode here) must exist in the
            // screen, or run throws NullPointerException.
            if (2 == callback.phsLoginState) {

                // 機種・ファームウェア
                phsModelPreference.setSummary(" / ");

                // アンテナ・電池
                phsCleanPreference.setSummary(phsFragment.buildAntennaSummary(status, 2));
                
                // 内線番号1
                phsExtension1Preference.setSummary("");
                // 内線番号2
                phsExtension2Preference.setSummary("");
                // 内線番号3
                phsExtension3Preference.setSummary("");
                
                // 使用OS
                useOsPreference.setSummary("");
                // In state 2 use OS is disabled here; the other branch does not enable it directly
                // but passes status.codecC to updateUseOs.
                useOsPreference.setEnabled(false);
                
                // 製造番号
                psnoPreference1.setSummary("");
                
                // 製造番号2
                psnoPreference2.setSummary("");
                
                // 製造番号3
                psnoPreference3.setSummary("");
                
                // OS1表示
                phsFragment.updatePsnoSummary(R.string.key_phs_os1, status, 2);
                // OS2表示
                phsFragment.updatePsnoSummary(R.string.key_phs_os2, status, 2);
                // OS3表示
                phsFragment.updatePsnoSummary(R.string.key_phs_os3, status, 2);
                
                // 待ち受けモード
                sleepModePreference.setEnabled(false);
                
                // 接続テストモード
                if (null != testModePreference) {
                    // These construction items are null-checked because they may be absent from
                    // the screen; the other branch re-enables test mode, console lock and sleep
                    // time whenever they exist.
                    testModePreference.setEnabled(false);
                }
                // コンソールロック
                if (null != consoleLockPreference) {
                    consoleLockPreference.setEnabled(false);
                }
                // スリープ時間
                if (null != sleepTimePreference) {
                    sleepTimePreference.setEnabled(false);
                }
                
                // BTクラス設定
                if (null != bluetoothClassPreference) {
                    // After a state-2 run the Bluetooth class and sleep mode lists stay disabled
                    // until a status arrives whose level or offset passes the checks in the other
                    // branch.
                    bluetoothClassPreference.setEnabled(false);
                }
                
            } else {

                // 機種・ファームウェア
                phsModelPreference.setSummary(status.server + " / " + status.account);

                // アンテナ・電池
                phsCleanPreference.setSummary(phsFragment.buildAntennaSummary(status, 1));

                // 内線番号1
                phsExtension1Preference.setSummary(status.hostA);

                // 内線番号2
                phsExtension2Preference.setSummary(status.textA);

                // 内線番号3
                phsExtension3Preference.setSummary(status.urlA);

                // 使用OS
                phsFragment.updateUseOs(status.codecC);

                //製造番号
                psnoPreference1.setSummary(status.hostB);
                
                //製造番号2
                psnoPreference2.setSummary(status.textB);

                //製造番号3
                psnoPreference3.setSummary(status.urlB);

                // OS1表示
                phsFragment.updatePsnoSummary(R.string.key_phs_os1, status, 1);
                // OS2表示
                phsFragment.updatePsnoSummary(R.string.key_phs_os2, status, 1);
                // OS3表示
                phsFragment.updatePsnoSummary(R.string.key_phs_os3, status, 1);
                
                // 接続テストモード
                if (null != testModePreference) {
                    testModePreference.setEnabled(true);
                    // retryC is the test mode value and enabled the console lock value; each is
                    // turned into a label by the same fragment methods the confirm dialogs use for
                    // their summaries.
                    testModePreference.setSummary(phsFragment.dbValueToTestModeLabel(status.retryC));
                }
                // コンソールロック
                if (null != consoleLockPreference) {
                    consoleLockPreference.setEnabled(true);
                    consoleLockPreference.setSummary(phsFragment.dbValueToPhsLabel(status.enabled));
                }
                // スリープ時間
                if (null != sleepTimePreference) {
                    sleepTimePreference.setEnabled(true);
                    // hasHandlerCheck decides whether limit is shown; when it passes, limit 30
                    // becomes the value and summary "30", otherwise both are blanked so no earlier
                    // number stays.
                    if (phsFragment.hasHandlerCheck(status.limit)) {
                        sleepTimePreference.setValue(status.limit + "");
                        sleepTimePreference.setSummary(status.limit + "");
                    } else {
                        sleepTimePreference.setValue("");
                        sleepTimePreference.setSummary("");
                    }
                }
                
                // BTクラス設定
                if (null != bluetoothClassPreference && phsFragment.isModeTwoOrThree(status.level)) {
                    // Enabled and updated only for class 2 or 3. Otherwise this
                    // preference keeps its previous enabled state and selection.
                    bluetoothClassPreference.setEnabled(true);
                    // The list index is the position of String.valueOf(level) among the entry
                    // values, e.g. level 3 selects the entry whose value is "3"; the summary comes
                    // from bluetoothClassLabel for the same string.
                    ViewUtil.setListIndex(bluetoothClassPreference,
                            phsFragment.findEntryIndex(bluetoothClassPreference, String.valueOf(status.level)));
                    bluetoothClassPreference.setSummary(
                            phsFragment.bluetoothClassLabel(String.valueOf(status.level)));
                }
                
                // 待ち受けモード
                if (null != sleepModePreference && phsFragment.isZeroOrOne(status.offset)) {
                    // Same rule as the Bluetooth class, for the sleep modes 0 and 1.
                    sleepModePreference.setEnabled(true);
                    // offset picks the sleep mode entry the same way, by its decimal string.
                    ViewUtil.setListIndex(sleepModePreference,
                            phsFragment.findEntryIndex(sleepModePreference, String.valueOf(status.offset)));
                    sleepModePreference.setSummary(phsFragment.sleepModeLabel(String.valueOf(status.offset)));
                }
            }

            // 画面表示を更新する
            PreferenceScreen screen = (PreferenceScreen) phsFragment.contextHelper
                    .findPreference(phsFragment.getString(R.string.key_phs_construction_settings));
            // The construction settings screen is a nested PreferenceScreen with its own root
            // adapter, so it is notified separately; it is skipped when absent.
            if (screen != null) {
                ListAdapter adapter = screen.getRootAdapter();
                if (adapter instanceof BaseAdapter) {
                    BaseAdapter a = (BaseAdapter) adapter;
                    a.notifyDataSetChanged();
                } else {
                    BaseAdapter a = (BaseAdapter) adapter;
                    a.notifyDataSetChanged();
                }
            }
            
            // The top screen is notified too so its summaries redraw; unlike the nested one it is
            // not null-checked and must exist.
            PreferenceScreen parent = (PreferenceScreen) phsFragment.contextHelper
                    .findPreference(phsFragment.getString(R.string.key_phs_top));
            ListAdapter adapter = parent.getRootAdapter();
            if (adapter instanceof BaseAdapter) {
                BaseAdapter a = (BaseAdapter) adapter;
                a.notifyDataSetChanged();
            } else {
                BaseAdapter a = (BaseAdapter) adapter;
                a.notifyDataSetChanged();
            }
        }
    }
}
