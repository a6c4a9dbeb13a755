/*
 * Runnable that shows the protect-check confirmation dialog on ImDetailActivity, with positive and
 * negative labels supplied by the caller. The positive button gets an ImDeleteClickListener and
 * the negative a NoOpDialogClickListener. Both receive this runnable, which carries protectMode
 * and protectIndex.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.app.AlertDialog;

class ResendDialogRunnable implements Runnable {
    final ImDetailActivity activity;
    final CharSequence positiveLabel;
    final int protectMode;
    final int protectIndex;
    final CharSequence negativeLabel;

    ResendDialogRunnable(ImDetailActivity imDetailActivity, CharSequence positiveLabel, int protectMode, int protectIndex, CharSequence negativeLabel) {
        this.activity = imDetailActivity;
        this.positiveLabel = positiveLabel;
        this.protectMode = protectMode;
        this.protectIndex = protectIndex;
        this.negativeLabel = negativeLabel;
    }

    @Override
    public void run() {
        // The dialog is built on activity.context rather than on the activity object. builder.show
        // creates and displays it in one call.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity.context)
                .setTitle(this.activity.getString(R.string.imcreate_dialog_menu_protectcheck_title)) //タイトル表示
                .setMessage(this.activity.getString(R.string.imcreate_dialog_menu_protectcheck_single))//メッセージ表示
                .setPositiveButton(this.positiveLabel, new ImDeleteClickListener(this))
                .setNegativeButton(this.negativeLabel, new NoOpDialogClickListener(this));
        //メッセージボックスを表示
        builder.show();
    }
}
