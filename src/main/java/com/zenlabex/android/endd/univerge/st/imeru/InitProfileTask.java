/*
 * Shows the shared service-connection error for the plan screen, using the application context.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import com.zenlabex.android.endd.univerge.st.imeru.helper.ViewUtil;

class InitProfileTask implements Runnable {
  final EditPlanActivity activity;

  InitProfileTask(EditPlanActivity parent) {
    activity = parent;
  }

  @Override
  @SuppressWarnings("synthetic-access")
  public void run() {
    ViewUtil.showServiceConnectError(activity.getApplicationContext());
  }

}
