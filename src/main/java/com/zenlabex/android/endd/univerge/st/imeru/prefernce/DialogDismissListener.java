/*
 * Closes the dialog whose button was pressed; the dialog closed is the DialogInterface passed to
 * onClick, not the stored ActivationKeyCallback.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.content.DialogInterface;

/**
 * [閉じる]ボタンイベントリスナ
 *
 */
class DialogDismissListener implements android.content.DialogInterface.OnClickListener {

    /**
     * ダイアログ制御
     */
    final ActivationKeyCallback dialog;

    /**
     * コンストラクタ
     *
     * @param dialog ダイアログ
     */
    DialogDismissListener(ActivationKeyCallback dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // ダイアログを閉じる
        dialog.dismiss();
    }
}
