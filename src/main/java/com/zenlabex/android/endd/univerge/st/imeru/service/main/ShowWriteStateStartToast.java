/*
 * Runnable that shows MainStrings.toastSoWriteStateStart as a long toast (duration 1) on the
 * controller's application context. It traces entry and logs, without rethrowing, any exception
 * raised on the way.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.widget.Toast;

class ShowWriteStateStartToast
  implements Runnable
{
  final MainController controller;

  ShowWriteStateStartToast(MainController controller)
  {
    this.controller = controller;
  }

  public void run()
  {
    this.controller.log.trace("showTostSoWriteStateStart START");
    try
    {
      Toast.makeText(this.controller.getApplicationContext(), MainStrings.toastSoWriteStateStart, 1).show();
      return;
    }
    catch (Exception e)
    {
      this.controller.log.error("error", e);
    }
  }
}
