/*
 * Logs audio-focus changes on behalf of a play thread's manager. Only AUDIOFOCUS_GAIN is traced as
 * a gain. Every other code, including transient losses and ducking, is logged as an error reading
 * AUDIOFOCUS_LOSS.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.media;

import android.media.AudioManager;

class AudioFocusChangeListener
  implements AudioManager.OnAudioFocusChangeListener
{
  final AudioPlayManager.PlayThread owner;

  AudioFocusChangeListener(AudioPlayManager.PlayThread playThread)
  {
    this.owner = playThread;
  }

  public void onAudioFocusChange(int focusChange)
  {
    if (focusChange != AudioManager.AUDIOFOCUS_GAIN) {
      this.owner.audioPlayManager.logger.error("OnAudioFocusChangeListener: AUDIOFOCUS_LOSS");
    } else {
      this.owner.audioPlayManager.logger.trace("OnAudioFocusChangeListener: AUDIOFOCUS_GAIN");
    }
  }
}
