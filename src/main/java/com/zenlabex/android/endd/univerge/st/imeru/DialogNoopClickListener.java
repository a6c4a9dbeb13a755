/*
 * Dialog button listener that keeps the InitBackgroundDialogRunnable it was built with; onClick
 * does no work, so a press just lets the dialog close.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;

// 何もしないダイアログボタンリスナ
class DialogNoopClickListener implements DialogInterface.OnClickListener {
    final InitBackgroundDialogRunnable owner;

    DialogNoopClickListener(InitBackgroundDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 仕事なし。ダイアログが閉じるだけ。
    }
}
