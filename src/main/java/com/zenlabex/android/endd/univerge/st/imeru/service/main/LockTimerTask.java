package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import java.util.TimerTask;

class LockTimerTask extends TimerTask
{
    final CallController.CallActionHandler owner;

    LockTimerTask(final CallController.CallActionHandler owner)
    {
        this.owner = owner;
    }

    /**
     * Runs on the Timer's own thread, not the main thread, once the delay elapses.
     */
    @Override
    public void run()
    {
        this.owner.setSpeakerMode(true);
    }
}
