/*
 * Runnable that shows MainStrings.toastSoWriteResponseFail as a long toast (duration 1) on the
 * controller's application context. It traces entry and logs, without rethrowing, any exception
 * from creating or showing the toast.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.widget.Toast;

class ShowWriteResponseFailToast
  implements Runnable
{
  final MainController controller;

  ShowWriteResponseFailToast(MainController controller)
  {
    this.controller = controller;
  }

  public void run()
  {
    this.controller.log.trace("showTostSoWriteResponseFail START");
    try
    {
      Toast.makeText(this.controller.getApplicationContext(), MainStrings.toastSoWriteResponseFail, 1).show();
      return;
    }
    catch (Exception e)
    {
      this.controller.log.error("error", e);
    }
  }
}
