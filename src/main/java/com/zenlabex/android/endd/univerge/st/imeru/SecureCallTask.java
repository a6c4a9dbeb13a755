package com.zenlabex.android.endd.univerge.st.imeru;

import android.app.Activity;

class SecureCallTask implements Runnable {

  final CallActivity activity;

  final int mode;

  SecureCallTask(CallActivity parent, int m) {
    activity = parent;
    mode = m;

  }

  @Override
  public void run() {
    // Mode 1 turns the speaker on, and every other value turns it off.
    if (mode == 1) {
      activity.audioRouter.setSpeakerOn(activity);
    } else {
      activity.audioRouter.setSpeakerOff((Activity) activity);
    }
  }
}
