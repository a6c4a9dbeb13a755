/*
 * Ends the reinitialization wait on the plan screen. It reloads the plan list, dismisses the
 * dialog if it is showing, and clears the field so a later reinitialization can show a new dialog.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

class HideProgressTask implements Runnable {

  final EditPlanStateListener owner;

  HideProgressTask(EditPlanStateListener listener) {
    owner = listener;
  }

  @Override
  public void run() {
    if (owner.activity.progressDialog != null) {
      owner.activity.loadPlanList2();
      if (owner.activity.progressDialog.isShowing()) {
        owner.activity.progressDialog.dismiss();
      }
      owner.activity.progressDialog = null;
    }
  }

}
