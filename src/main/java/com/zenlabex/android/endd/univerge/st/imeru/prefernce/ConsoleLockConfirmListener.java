/*
 * Applies the console lock change when OK is pressed in the confirmation dialog. It flips the
 * state in the snapshot taken when the dialog was built: enabled 1 requests 0, and any other value
 * requests 1. For each direction it first updates the console lock summary label, then sends a
 * fresh getPhsInfo() copy to mainController.phsSettingRequest and shows a toast, and finally
 * closes the dialog.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.content.DialogInterface;
import android.os.RemoteException;
import android.preference.PreferenceScreen;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.CallSettings;

/**
 * コンソールロック設定確認ダイアログ [OK]ボタンイベントリスナ
 * 
 * 
 */
class ConsoleLockConfirmListener implements DialogInterface.OnClickListener {
    
    /**
     * Fragment
     */
    final ConsoleLockPreferenceClickListener consoleLockFragment;
    
    /**
     * 基地局状態
     */
    final CallSettings phsStatus;
    
    /**
     * コンストラクタ
     * 
     * @param consoleLockFragment コンソールロック設定Fragment
     * @param phsStatus 基地局状態
     */
    ConsoleLockConfirmListener(
            ConsoleLockPreferenceClickListener consoleLockFragment, CallSettings phsStatus) {
        // phsStatus is the object read when the dialog was built; the OK branch is chosen from its
        // enabled value, not from a new read.
        this.consoleLockFragment = consoleLockFragment;
        this.phsStatus = phsStatus;
    }
    
    /*
     * (非 Javadoc)
     * 
     * @see
     * android.content.DialogInterface.OnClickListener#onClick(android.content
     * .DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        
        try {
            // The console lock preference may be absent; the null checks below then skip only the
            // summary, not the request.
            PreferenceScreen preference = (PreferenceScreen) consoleLockFragment.phsFragment.contextHelper
                    .findPreference(consoleLockFragment.phsFragment.getString(R.string.key_phs_construction_settings_console_lock));
            
            if (1 == phsStatus.enabled) {
                // ON→OFFに設定
                
                // サマリー表示
                if (preference != null) {
                    // OFF(押して切り替え)を表示
                    preference.setSummary(consoleLockFragment.phsFragment.dbValueToPhsLabel(0));
                }
                
                // 設定値取得
                CallSettings status = consoleLockFragment.phsFragment.getPhsInfo();
                // The request is built from the current settings with offset, limit and level set
                // to 0xff (255), and only enabled carries the new value; e.g. a snapshot enabled
                // of 1 sends enabled 0.
                status.offset = 0xff;
                status.limit = 0xff;
                status.level = 0xff;
                status.enabled = 0;
                consoleLockFragment.phsFragment.mainController.phsSettingRequest(status);
                // コンソールロック設定のセット中の表示
                consoleLockFragment.phsFragment.showToast(R.string.toast_phs_being_set_console_lock);
            } else {
                // OFF→ONに設定
                
                // サマリー表示
                if (preference != null) {
                    // ON(押して切り替え)を表示
                    preference.setSummary(consoleLockFragment.phsFragment.dbValueToPhsLabel(1));
                }
                
                // 設定値取得
                CallSettings status = consoleLockFragment.phsFragment.getPhsInfo();
                status.offset = 0xff;
                status.limit = 0xff;
                status.level = 0xff;
                status.enabled = 1;
                consoleLockFragment.phsFragment.mainController.phsSettingRequest(status);
                // コンソールロック設定のセット中の表示
                consoleLockFragment.phsFragment.showToast(R.string.toast_phs_being_set_console_lock);
            }
        } catch (RemoteException e) {
        }
        
        // This is outside the try, so the dialog closes even when a RemoteException cut the
        // request short.
        dialog.dismiss();
    }
}
