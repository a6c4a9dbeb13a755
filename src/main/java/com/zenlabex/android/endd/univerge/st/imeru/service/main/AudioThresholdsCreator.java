/*
 * Parcelable creator for AudioThresholds. createFromParcel fills a fresh default instance from the
 * parcel, and newArray returns an array of the requested size with every slot null.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

final class AudioThresholdsCreator
  implements Parcelable.Creator<AudioThresholds>
{
  public AudioThresholds createFromParcel(Parcel in)
  {
    AudioThresholds localAudioThresholds = new AudioThresholds();
    localAudioThresholds.readFromParcel(in);
    return localAudioThresholds;
  }

  public AudioThresholds[] newArray(int size)
  {
    return new AudioThresholds[size];
  }
}
