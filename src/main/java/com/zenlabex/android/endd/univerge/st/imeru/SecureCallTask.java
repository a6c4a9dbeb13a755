package com.zenlabex.android.endd.univerge.st.imeru;


class SecureCallTask implements Runnable {

  final CallActivity activity;

  final int mode;

  SecureCallTask(CallActivity parent, int m) {
    activity = parent;
    mode = m;

  }

  @Override
  public void run() {
    // Mode 1 (microphone muted) shows the unmute button, and every other value the mute button.
    if (mode == 1) {
      activity.audioRouter.showStopMute(activity);
    } else {
      activity.audioRouter.showStartMute(activity);
    }
  }
}
