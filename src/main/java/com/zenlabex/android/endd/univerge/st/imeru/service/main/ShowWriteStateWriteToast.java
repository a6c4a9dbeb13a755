/*
 * Runnable that shows MainStrings.toastSoWriteStateWrite as a long toast (duration 1) on the
 * controller's application context. It traces entry and logs, without rethrowing, any exception
 * raised on the way.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.widget.Toast;

class ShowWriteStateWriteToast
  implements Runnable
{
  final MainController controller;

  ShowWriteStateWriteToast(MainController controller)
  {
    this.controller = controller;
  }

  public void run()
  {
    this.controller.log.trace("showTostSoWriteStateWrite START");
    try
    {
      Toast.makeText(this.controller.getApplicationContext(), MainStrings.toastSoWriteStateWrite, 1).show();
      return;
    }
    catch (Exception e)
    {
      this.controller.log.error("error", e);
    }
  }
}
