/*
 * Asks the main controller for the talk state and shows the secure-call image only when its
 * priority is non-zero.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.view.View;

import com.zenlabex.android.endd.univerge.st.imeru.helper.ViewUtil;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.TimeInfo;

class SecureStatusTask implements Runnable {

  final CallActivity activity;

  SecureStatusTask(CallActivity parent) {
    activity = parent;
  }

  @SuppressWarnings("synthetic-access")
  @Override
  public void run() {
    // With no controller bound, the image is left as it is.
    if (activity.mainController != null) {
      try {
        TimeInfo timeInfo = activity.mainController.getTalkState();
        if (timeInfo != null) {
          if (timeInfo.priority == 0) {
            ViewUtil.setViewVisibility(activity, R.id.secure_call_image, View.INVISIBLE);
          } else {
            ViewUtil.setViewVisibility(activity, R.id.secure_call_image, View.VISIBLE);
          }
        } else {
          // A null result also leaves the image unchanged and is only logged.
          activity.logger.error("main api result is null");
        }
      } catch (Exception e) {
        activity.logger.error("updateSecureStatus is Error:" + e, e);
        ViewUtil.setViewVisibility(activity, R.id.secure_call_image, View.INVISIBLE);
      }
    }
  }
}
