package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.content.DialogInterface;
import android.os.RemoteException;
import android.preference.PreferenceScreen;

import com.zenlabex.android.endd.univerge.st.imeru.PhsTestMode;
import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.CallSettings;

/**
 * 接続テストモード設定確認ダイアログ [OK]ボタンイベントリスナ
 * 
 * 
 */
class TestModeConfirmListener implements DialogInterface.OnClickListener {
    
    /**
     * Fragment
     */
    final TestModePreferenceClickListener testModeFragment;
    
    /**
     * 基地局状態
     */
    final CallSettings phsStatus;
    
    /**
     * コンストラクタ
     * 
     * @param testModeFragment Fragment （無名クラス内からFragmentを参照するために必要）
     * @param phsStatus 基地局状態
     */
    TestModeConfirmListener(
            TestModePreferenceClickListener testModeFragment, CallSettings phsStatus) {
        
        // phsStatus is captured when the dialog is built, so OK acts on the same state the dialog
        // message described.
        this.testModeFragment = testModeFragment;
        this.phsStatus = phsStatus;
    }
    
    /*
     *  (非 Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        
        try {
            // When the preference is not found, only the summary update is skipped. The mode
            // change still goes ahead.
            PreferenceScreen preference = (PreferenceScreen) testModeFragment.phsFragment.contextHelper
                    .findPreference(testModeFragment.phsFragment.getString(R.string.key_phs_construction_settings_test_mode));
            
            // A retryC of 1 means test mode is on, so OK switches it off. For any other value, it
            // is switched on only if PhsTestMode.attach takes the app context, that is, the overlay
            // is not already up. Otherwise nothing changes, but the dialog still closes.
            if(1 == phsStatus.retryC) {
                // 接続テストモードOFF に変更
                if(preference != null) {
                    // サマリー表示
                    preference.setSummary(testModeFragment.phsFragment.dbValueToTestModeLabel(0));
                }
                
                testModeFragment.phsFragment.mainController.phsConfigureTestMode(false);
                // 接続テストモードを設定中の表示
                testModeFragment.phsFragment.showToast(R.string.toast_phs_being_set_test_mode);
                
                PhsTestMode.stop();
            } else if (PhsTestMode.attach(testModeFragment.phsFragment.contextHelper
                    .getContext())) {
                // 接続テストモードON に変更
                
                if(preference != null) {
                    // サマリー表示
                    preference.setSummary(testModeFragment.phsFragment.dbValueToTestModeLabel(1));
                }
                
                testModeFragment.phsFragment.mainController.phsConfigureTestMode(true);
                // 接続テストモードを設定中の表示
                testModeFragment.phsFragment.showToast(R.string.toast_phs_being_set_test_mode);
                
                PhsTestMode.start();
            }
        } catch (RemoteException e) {
        }
        
        // Runs after the try block, so the dialog closes even when a RemoteException was thrown.
        dialog.dismiss();
    }
}
