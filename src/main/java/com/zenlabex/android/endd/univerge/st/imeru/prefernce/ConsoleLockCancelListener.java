/*
 * Cancel button handler for the console lock confirmation dialog: it only closes the dialog, so no
 * setting request is sent and the console lock summary keeps its current label.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.content.DialogInterface;

/**
 * コンソールロック設定確認ダイアログ [キャンセル]ボタンイベントリスナ
 * 
 * 
 */
class ConsoleLockCancelListener implements DialogInterface.OnClickListener {
    
    /**
     * Fragment
     */
    final ConsoleLockPreferenceClickListener consoleLockFragment;
    
    /**
     * コンストラクタ
     * 
     * @param consoleLockFragment Fragment （無名クラス内からFragmentを参照するために必要）
     */
    ConsoleLockCancelListener(ConsoleLockPreferenceClickListener consoleLockFragment) {
        
        this.consoleLockFragment = consoleLockFragment;
    }
    
    /*
     *  (非 Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        
        // ダイアログを閉じる
        dialog.dismiss();
    }
}
