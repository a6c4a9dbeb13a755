/*
 * Writer loop for the play thread. Running at the audio thread priority, it calls writeOutput
 * repeatedly for as long as the manager stays initialized and running.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.media;

import android.os.Process;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.ResultCodes;

class AudioWriteThread
  implements Runnable
{
  final AudioPlayManager.PlayThread owner;

  AudioWriteThread(AudioPlayManager.PlayThread paramPlayThread)
  {
    this.owner = paramPlayThread;
  }

  public void run()
  {
    Process.setThreadPriority(ResultCodes.audioThreadPriority);
    this.owner.audioPlayManager.logger.trace("AudioWriteThread Start(Thread:" + Thread.currentThread().getName() + ").");
    this.owner.audioPlayManager.logger.info("ThreadPriority:" + ResultCodes.audioThreadPriority);
    while ((this.owner.audioPlayManager.initialized) && (this.owner.audioPlayManager.audioThreadRunning))
    {
      this.owner.writeOutput();
      // Checked after every write. A set pendingFlag is consumed here: it is cleared, command 6 is
      // posted, and break ends this writer thread.
      if (this.owner.audioPlayManager.pendingFlag)
      {
        this.owner.audioPlayManager.logger.trace("AudioTrack restart");
        this.owner.audioPlayManager.pendingFlag = false;
        this.owner.audioPlayManager.postCommand(6, 0, null);
        break;
      }
    }
    this.owner.audioPlayManager.logger.trace("AudioWriteThread Exit(Thread:" + Thread.currentThread().getName() + ")");
  }
}
