/*
 * Pacing loop for the play thread. Every bufferUnitMs it reads the AudioTrack playback head, and
 * once the head has passed the next 640-frame block it subtracts 640 from bufferedSamples under
 * bufferLock and posts command 3. The loop ends when the manager stops being initialized or
 * running, when it meets pendingFlag, when the track stays out of the playing state too long, or
 * when a type-1 stream stalls. In the last two of these cases it also posts command 6.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.media;

import android.media.AudioTrack;
import android.os.Process;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.ResultCodes;

class AudioPeriodicWatcher
  implements Runnable
{
  final AudioPlayManager.PlayThread owner;

  AudioPeriodicWatcher(AudioPlayManager.PlayThread playThread)
  {
    this.owner = playThread;
  }

  public void run()
  {
    Process.setThreadPriority(ResultCodes.audioThreadPriority);
    this.owner.audioPlayManager.logger.trace("AudioPeriodicWatcher Start(Thread:" + Thread.currentThread().getName() + "). interval:" + this.owner.audioPlayManager.bufferUnitMs);
    this.owner.audioPlayManager.logger.info("ThreadPriority:" + ResultCodes.audioThreadPriority);
    // headPos is the head position already accounted for, and it advances by exactly one 640 block
    // per post. A head that jumps several blocks ahead is therefore caught up one block per tick.
    // Example: with headPos at 1280 and the head at 1900, the loop waits because 1920 > 1900. On
    // the next tick, with the head at 1950, it posts and headPos becomes 1920.
    int headPos = 0;
    // Counts non-playing ticks over the whole life of the thread and is never reset. After 301
    // such ticks in total, the next one ends the loop.
    int notPlayingCount = 0;
    while (true)
    {
      // Counts ticks that brought no new block. The break after each post returns here, which
      // resets it to zero.
      int loopCount = 0;
      while (true)
      {
        AudioPlayManager localAudioPlayManager = this.owner.audioPlayManager;
        if ((localAudioPlayManager.initialized) && (localAudioPlayManager.audioThreadRunning))
        {
          try
          {
            Thread.sleep(localAudioPlayManager.bufferUnitMs);
          }
          catch (InterruptedException e)
          {
            this.owner.audioPlayManager.logger.error("InterruptedException error", e);
            // An interrupt skips this tick and sleeps again rather than ending the thread.
            continue;
          }
          if (this.owner.audioPlayManager.pendingFlag)
          {
            this.owner.audioPlayManager.logger.trace("AudioTrack restart");
            this.owner.audioPlayManager.pendingFlag = false;
            this.owner.audioPlayManager.postCommand(6, 0, null);
          }
          else
          {
            int newHeadPos;
            try
            {
              newHeadPos = this.owner.audioTrack.getPlaybackHeadPosition();
            }
            catch (Exception e)
            {
              this.owner.audioPlayManager.logger.error("AudioTrack.getPlaybackHeadPosition() error.", e);
              continue;
            }
            if (this.owner.audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING)
            {
              this.owner.audioPlayManager.logger.warn("AudioTrack is not playing");
              if (notPlayingCount <= 300)
              {
                notPlayingCount++;
                continue;
              }
              this.owner.audioPlayManager.logger.error("AudioTrack is not playing error");
            }
            else
            {
              int nextHeadPos = headPos + 640;
              if (nextHeadPos <= newHeadPos)
              {
                if (loopCount > 20) {
                  this.owner.audioPlayManager.logger.trace("AudioPeriodicWatcher loopCountMax:" + loopCount);
                }
                synchronized (this.owner.bufferLock)
                {
                  this.owner.bufferedSamples = this.owner.bufferedSamples - 640;
                }
                if (this.owner.audioPlayManager.debugLevel == 1) {
                  this.owner.audioPlayManager.logger.trace("AudioPeriodicWatcher Post WRITE headPos:" + nextHeadPos + " newHeadPos:" + newHeadPos + " Buffer:" + this.owner.bufferedSamples);
                }
                this.owner.audioPlayManager.postCommand(3, 0, null);
                headPos = nextHeadPos;
                break;
              }
              // Only stream type 1 gives up. After 101 stalled ticks loopCount is 101, so the
              // 102nd stalled tick posts command 6 and exits. Other stream types keep waiting.
              if ((this.owner.audioPlayManager.streamType != 1) || (loopCount <= 100))
              {
                loopCount++;
                continue;
              }
              this.owner.audioPlayManager.logger.trace("AudioTrack restart");
              this.owner.audioPlayManager.postCommand(6, 0, null);
            }
          }
        }
        this.owner.audioPlayManager.logger.trace("AudioPeriodicWatcher Exit(Thread:" + Thread.currentThread().getName() + ")");
        return;
      }
    }
  }
}
