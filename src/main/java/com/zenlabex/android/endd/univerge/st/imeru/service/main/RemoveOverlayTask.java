package com.zenlabex.android.endd.univerge.st.imeru.service.main;

class RemoveOverlayTask implements Runnable
{
    final CallController.CallActionHandler owner;

    RemoveOverlayTask(final CallController.CallActionHandler owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        // Null means no overlay is shown. Clearing it afterwards makes a second run do nothing.
        if (this.owner.windowManager != null) {
            this.owner.windowManager.removeView(this.owner.overlayView);
            this.owner.windowManager = null;
        }
    }

}
