/*
 * Opens the OK/Cancel confirmation dialog when the console lock preference is clicked. The current
 * state from getPhsInfo() is read once and handed to ConsoleLockConfirmListener. Its enabled value
 * selects whether the message asks to release or to set the lock.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.app.AlertDialog;
import android.preference.Preference;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.CallSettings;

/**
 * コンソールロック設定 クリックイベントリスナ
 * 
 * 
 */
class ConsoleLockPreferenceClickListener implements Preference.OnPreferenceClickListener {
    
    /**
     * Fragment
     */
    final PhsSettingsPreference phsFragment;
    
    
    /**
     * コンストラクタ
     * 
     * @param phsFragment Fragment （無名クラス内からFragmentを参照するために必要）
     */
    ConsoleLockPreferenceClickListener(PhsSettingsPreference phsFragment) {
        this.phsFragment = phsFragment;
    }
    
    /*
     *  (非 Javadoc)
     * @see android.preference.Preference.OnPreferenceClickListener#onPreferenceClick(android.preference.Preference)
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        
        CallSettings phsStatus = phsFragment.getPhsInfo();
        
        AlertDialog.Builder builder = new AlertDialog.Builder(phsFragment.contextHelper.getActivity());
        // コンソールロック設定
        builder.setTitle(R.string.phs_construction_settings_console_lock_title);
        // The message below and the OK action decide from the same snapshot object, so they follow
        // the same enabled value.
        builder.setPositiveButton(R.string.ok, new ConsoleLockConfirmListener(this, phsStatus));
        builder.setNegativeButton(R.string.cancel, new ConsoleLockCancelListener(this));
        
        // コンソールロック設定ON時、OFF時で表示メッセージを変更
        if(1 == phsStatus.enabled) {
            // コンソールロックを解除しますか？
            builder.setMessage(R.string.phs_construction_settings_console_lock_message_off);
        } else {
            // コンソールロックを設定しますか？
            builder.setMessage(R.string.phs_construction_settings_console_lock_message_on);
        }

        builder.show();
        
        // Returning false tells the preference framework the click was not consumed here, so its
        // default handling still runs.
        return false;
    }
}
