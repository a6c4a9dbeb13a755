/*
 * Runnable posted by ImCreateCallback.onError. It builds and shows a non-cancelable alert with a
 * title, a message and a single close button wired to ExitClickListener.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.app.AlertDialog;

/**
 * エラーダイアログ表示
 * 
 * @see ImCreateCallback#onError
 */
class ShowImErrorDialogTask implements Runnable {
    final ImCreateCallback parent;

    ShowImErrorDialogTask(ImCreateCallback parent) {
        this.parent = parent;
    }

    /**
     * ダイアログ表示
     */
    @Override
    public void run() {
        try {
            String title = parent.activity.getString(R.string.callback_error_im_internal);
            String message = parent.activity.getString(R.string.imcreate_error_dialog_include_error_number);
            String label = parent.activity.getString(R.string.imcreate_dialog_menu_close);
            AlertDialog.Builder builder = new AlertDialog.Builder(parent.activity)
                    .setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(label, new ExitClickListener(this));
            // Back presses and outside touches do not dismiss the dialog, so the close button is
            // the only way out.
            builder.setCancelable(false);
            builder.show();
        } catch (Exception e) {
            // Any exception while building or showing the dialog is printed and swallowed, so it
            // does not propagate out of run.
            e.printStackTrace();
        }
    }
}
