/*
 * Shows the non-cancelable during-finish progress dialog on the main screen. A dialog that is
 * showing is dismissed and reused; a missing or hidden one is replaced by a new ProgressDialog.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.app.ProgressDialog;

class ShowProgressTask implements Runnable {

  final MainActivity activity;

  ShowProgressTask(MainActivity parent) {
    activity = parent;

  }

  @Override
  public void run() {
    if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
      activity.progressDialog.dismiss();
    } else {
      activity.progressDialog = new ProgressDialog(activity);
    }
    // Back and outside touches are both disabled, and no button is added, so only other code can
    // close this dialog.
    activity.progressDialog.setCancelable(false);
    activity.progressDialog.setCanceledOnTouchOutside(false);
    activity.progressDialog.setMessage(activity.getText(R.string.during_finish));
    activity.progressDialog.show();
  }

}
