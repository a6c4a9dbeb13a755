/*
 * Shows, when run, an alert dialog with the title, message and single positive button captured at
 * construction. ContactUtils.showErrorDialog posts it to a Handler, so the dialog is built on that
 * handler's thread.
 */
package com.zenlabex.android.endd.univerge.st.imeru.helper;

import android.app.AlertDialog;
import android.content.Context;

/**
 * アラートダイアログを表示するためのヘルパー
 */
final class AlertDialogRunnable implements Runnable
{
    Context context = null;
    String title = null;
    String message = null;
    String buttonText = null;

    AlertDialogRunnable(Context context, String title, String message, String buttonText)
    {
        this.context = context;
        this.title = title;
        this.message = message;
        this.buttonText = buttonText;
    }

    public void run() {
        AlertDialog.Builder errorDialog = new AlertDialog.Builder(this.context);
        errorDialog.setTitle(this.title);
        errorDialog.setMessage(this.message);
        // The listener ignores the press, and Android dismisses the dialog by itself on a button
        // click.
        errorDialog.setPositiveButton(this.buttonText, new DialogClickListener(this));
        errorDialog.show();
    }
}
