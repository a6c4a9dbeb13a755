/*
 * Timer callback that posts a talk-time refresh to the activity's UI handler instead of updating
 * views on the timer's own thread.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import java.util.TimerTask;

class CallTimerTask extends TimerTask {

  final CallActivity activity;

  CallTimerTask(CallActivity parent) {
    activity = parent;
  }

  @Override
  @SuppressWarnings("synthetic-access")
  public void run() {
    activity.uiHandler.post(new CallTimerPostTask(this));
  }
}
