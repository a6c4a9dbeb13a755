/*
 * Asks whether to replace the composer's recipients with a new address array, using an alert built
 * on the activity's context. Confirming calls replaceRecipients; cancelling does nothing.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.app.AlertDialog;

class ReplaceConfirmRunnable implements Runnable {
    ReplaceConfirmRunnable(ImCreateActivity activity, CharSequence ok, String[] addresses,
            CharSequence cancel) {
        this.activity = activity;
        // The ok label is stored in negative but shown on the positive button, and cancel is
        // stored in positive but shown on the negative button.
        this.negative = ok;
        this.addresses = addresses;
        this.positive = cancel;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(activity.context)
                .setTitle(activity.getString(R.string.imcreate_dialog_menu_replacecheck_title))
                .setMessage(activity.getString(R.string.imcreate_dialog_menu_replacecheck))
                .setPositiveButton(negative,  new ReplaceConfirmListener(this))
                .setNegativeButton(positive, new ReplaceCancelListener(this))
                .show();
    }

    final CharSequence negative;
    final String[] addresses;
    final ImCreateActivity activity;
    final CharSequence positive;
}
