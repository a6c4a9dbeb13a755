/*
 * Shows a non-cancelable alert with the imcreate title and message, always with a close button and
 * sometimes with a detail button.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.app.AlertDialog;

class ImCreateDialogTask implements Runnable {

  final ImCreateCallback owner;
  

  /**
   * Kept so ShowDetailClickListener can look up the history entry for this code.
   */
  final int code;

  ImCreateDialogTask(ImCreateCallback parent, int msgCode) {
    owner = parent;
    code = msgCode;
  }

  @Override
  @SuppressWarnings("synthetic-access")
  public void run() {
    try {

      String title = owner.activity.getString(R.string.imcreate_dialog_title);
      String message = owner.activity.getString(R.string.imcreate_dialog_message);
      String detail = owner.activity.getString(R.string.imcreate_dialog_menu_detail);
      String close = owner.activity.getString(R.string.imcreate_dialog_menu_close);
      AlertDialog.Builder b = new AlertDialog.Builder(owner.activity).setTitle(title);
      b.setMessage(message);
      // The detail button is added only for a single recipient. With multiple recipients, close is
      // the only way out, because back cannot cancel the alert.
      if (!owner.activity.multipleRecipients) {
        b.setPositiveButton(detail, new ShowDetailClickListener(this));
      }
      b.setNegativeButton(close, new CloseClickListener(this));
      b.setCancelable(false);
      b.show();
    } catch (Exception e) {
      owner.activity.logger.error(e.getLocalizedMessage());
    }
  }
}
