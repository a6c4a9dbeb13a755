/*
 * Turns a result code from an additional-service request into a long toast on the activity's
 * application context. Code 1 shows the success text, the two listed negative codes share the
 * error text, and any other code shows nothing.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.widget.Toast;

class AdditionalServiceToastTask implements Runnable {

  final MainActivity activity;
  final int code;

  AdditionalServiceToastTask(MainActivity parent, int resultCode) {
    activity = parent;
    code = resultCode;
  }

  @Override
  public void run() {
    String text = null;
    switch (code) {
    case 1:
      text = activity.getString(R.string.toast_additional_service);
      break;
    case -2147473920:
    case -2147473917:
      text = activity.getString(R.string.toast_additional_service_error);
      break;
    default:
      break;
    }
    if (text != null) {
      Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }
  }
}
