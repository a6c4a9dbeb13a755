/*
 * Handles a click on the connection test mode preference. If drawing over other apps is not
 * permitted, it shows the permission dialog instead. Otherwise it reads the current state once and
 * opens an OK/Cancel dialog whose message and OK action both follow that state's retryC.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.app.AlertDialog;
import android.preference.Preference;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.CallSettings;

/**
 * 接続テストモード設定 クリックイベントリスナ
 * 
 * 
 */
class TestModePreferenceClickListener implements Preference.OnPreferenceClickListener {
    
    /**
     * Fragment
     */
    final PhsSettingsPreference phsFragment;
    
    /**
     * コンストラクタ
     * 
     * @param phsFragment
     *            Fragment （無名クラス内からFragmentを参照するために必要）
     */
    TestModePreferenceClickListener(PhsSettingsPreference phsFragment) {
        this.phsFragment = phsFragment;
    }
    
    /*
     * (非 Javadoc)
     * 
     * @see
     * android.preference.Preference.OnPreferenceClickListener#onPreferenceClick
     * (android.preference.Preference)
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Without overlay permission no confirmation dialog opens and no state is read; the
        // permission dialog is requested with PhsSettingsPreference.overlayTestMode.
        if (!phsFragment.canDrawOverlays()) {
            //他のアプリ上に表示する許可
            phsFragment.showOverlayDialog(PhsSettingsPreference.overlayTestMode);
        }
        else{
            CallSettings phsStatus = phsFragment.getPhsInfo();
            
            AlertDialog.Builder builder = new AlertDialog.Builder(phsFragment.contextHelper.getActivity());
            // 接続テストモード設定
            builder.setTitle(R.string.phs_construction_settings_test_mode_title);
            builder.setPositiveButton(R.string.ok, new TestModeConfirmListener(this, phsStatus));
            builder.setNegativeButton(R.string.cancel, new TestModeCancelListener(this));
            
            // 接続テストモード設定ON時、OFF時で表示メッセージを変更
            if(1 == phsStatus.retryC) {
                // retryC 1 asks to turn test mode off and any other value asks to turn it on,
                // matching the branch TestModeConfirmListener takes.
                builder.setMessage(R.string.phs_construction_settings_test_mode_message_off);
            } else {
                builder.setMessage(R.string.phs_construction_settings_test_mode_message_on);
            }
            
            builder.show();
        }
        // Returning false leaves the click to the framework's default handling on both paths.
        return false;
    }
}
