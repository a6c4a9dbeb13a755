/*
 * Sets the output-device button icon on the call screen to match an audio output mode.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.widget.ImageButton;

class OutputIconTask implements Runnable {

  final CallActivity activity;

  final int mode;

  OutputIconTask(CallActivity parent, int m) {
    activity = parent;
    mode = m;
  }

  @Override
  public void run() {
    ImageButton button = (ImageButton) activity.findViewById(R.id.command_change_output);

    // Mode 0 and any unknown mode show the default device icon. Mode 1 shows the speaker icon and
    // mode 2 the Bluetooth icon.
    switch (mode) {
    case 0:
      button.setImageResource(R.drawable.button_device);
      break;
    case 1:
      button.setImageResource(R.drawable.button_device_speaker);
      break;
    case 2:
      button.setImageResource(R.drawable.button_device_bluetooth);
      break;
    default:
      button.setImageResource(R.drawable.button_device);
      break;
    }
  }
}
