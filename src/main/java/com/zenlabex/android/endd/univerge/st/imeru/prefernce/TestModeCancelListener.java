/*
 * Cancel button handler for the test mode confirmation dialog: it only closes the dialog, so the
 * test mode state, its summary and PhsTestMode are left unchanged.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.content.DialogInterface;

/**
 * 接続テストモード設定確認ダイアログ [キャンセル]ボタンイベントリスナ
 * 
 * 
 */
class TestModeCancelListener implements DialogInterface.OnClickListener {
    
    /**
     * Fragment
     */
    final TestModePreferenceClickListener testModeFragment;
    
    /**
     * コンストラクタ
     * 
     * @param testModeFragment Fragment （無名クラス内からFragmentを参照するために必要）
     */
    TestModeCancelListener(TestModePreferenceClickListener testModeFragment) {
        
        this.testModeFragment = testModeFragment;
    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * android.content.DialogInterface.OnClickListener#onClick(android.content.
     * DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

        // ダイアログを閉じる
        dialog.dismiss();
    }
}
