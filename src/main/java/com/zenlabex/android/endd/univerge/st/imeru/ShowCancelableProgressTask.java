/*
 * Shows the additional-service wait dialog with a cancel button.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.app.Dialog;
import android.app.ProgressDialog;

class ShowCancelableProgressTask implements Runnable {

  final MainActivity activity;

  ShowCancelableProgressTask(MainActivity parent) {
    activity = parent;
  }

  @Override
  public void run() {
    // Runs under dialogLock, so creating or replacing additionalWaitDialog does not interleave
    // with other code that holds that lock.
    synchronized (activity.dialogLock) {
      // A dialog that is showing is dismissed and then reconfigured. A missing or hidden dialog is
      // replaced by a new one.
      if (activity.additionalWaitDialog != null && activity.additionalWaitDialog.isShowing()) {
        activity.additionalWaitDialog.dismiss();
      } else {
        activity.additionalWaitDialog = new ProgressDialog(activity);
      }
      // With back and outside touches disabled, the cancel button is the only way to close it.
      activity.additionalWaitDialog.setCancelable(false);
      activity.additionalWaitDialog.setCanceledOnTouchOutside(false);

      activity.additionalWaitDialog.setMessage(activity
          .getText(R.string.additional_service_wait));
      activity.additionalWaitDialog.setButton(Dialog.BUTTON_NEGATIVE,
          activity.getString(R.string.cancel), new CancelClickListener(this));
      activity.additionalWaitDialog.show();
    }
  }
}
