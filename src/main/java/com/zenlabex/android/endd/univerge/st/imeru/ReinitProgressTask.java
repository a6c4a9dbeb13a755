/*
 * Shows a non-cancelable progress dialog with the making-profile message and stores it in
 * secondaryProgressDialog. While that field is non-null, the task does nothing, so repeated posts
 * never stack dialogs.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.app.ProgressDialog;

class ReinitProgressTask implements Runnable {

  final MainActivity activity;

  ReinitProgressTask(MainActivity parent) {
    activity = parent;
  }

  @SuppressWarnings("synthetic-access")
  @Override
  public void run() {
    if (activity.secondaryProgressDialog == null) {
      activity.logger.info("showReinitDialog Start");
      activity.secondaryProgressDialog = new ProgressDialog(activity);
      activity.secondaryProgressDialog.setMessage(activity.getString(R.string.making_profile));
      activity.secondaryProgressDialog.setCancelable(false);
      activity.secondaryProgressDialog.show();
    }
  }

}
