package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.WindowManager;

class AddOverlayTask implements Runnable
{
    final CallController.CallActionHandler owner;

    AddOverlayTask(final CallController.CallActionHandler owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        // A full-screen, translucent window over everything, of system window type. The
        // windowManager stored below is what RemoveOverlayTask later checks.
        final WindowManager.LayoutParams param =
                new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        PixelFormat.TRANSLUCENT);

        this.owner.windowManager =
                (WindowManager) this.owner.callController.mainController.getSystemService(Context.WINDOW_SERVICE);
        // If building the view throws, the error is only logged and overlayView keeps its earlier
        // value.
        try
        {
            this.owner.overlayView =
                    MainStrings.createLockView(
                            this.owner.callController.mainController.getApplicationContext());
        }
        catch (final Exception e)
        {
            this.owner.callController.logger.error("getActivityLockView error", e);
        }
        this.owner.windowManager.addView(this.owner.overlayView, param);
    }

}
