/*
 * Runs on the UI handler to refresh the call screen's talk time for one timer tick.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

class CallTimerPostTask implements Runnable {

  final CallTimerTask owner;

  CallTimerPostTask(CallTimerTask task) {
    owner = task;
  }

  @Override
  public void run() {
    owner.activity.updateTalkTime();
  }
}
