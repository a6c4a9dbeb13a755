package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioThresholds
  implements Parcelable, Cloneable
{
  public static final Parcelable.Creator<AudioThresholds> CREATOR = new AudioThresholdsCreator();

  /**
   * These defaults apply only to instances built with new; readFromParcel overwrites all seven.
   */
  public transient float gainHigh = 7.0F;
  public transient float gainLow = 9.0F;
  public transient float gainStep = 0.1F;
  public transient int sizeHigh = 1000;
  public transient int sizeLow = 1000;
  public transient int sizeMid = 1000;
  public transient int sizeSmall = 1000;

  public int describeContents()
  {
    return 0;
  }

  /**
   * Copies all seven fields; a new field must be added here and to both parcel methods.
   */
  private void copyFrom(AudioThresholds paramAudioThresholds)
  {
    this.gainHigh = paramAudioThresholds.gainHigh;
    this.sizeHigh = paramAudioThresholds.sizeHigh;
    this.sizeLow = paramAudioThresholds.sizeLow;
    this.gainLow = paramAudioThresholds.gainLow;
    this.sizeMid = paramAudioThresholds.sizeMid;
    this.sizeSmall = paramAudioThresholds.sizeSmall;
    this.gainStep = paramAudioThresholds.gainStep;
  }

  protected AudioThresholds clone()
    throws CloneNotSupportedException
  {
    AudioThresholds localAudioThresholds = (AudioThresholds)super.clone();
    localAudioThresholds.copyFrom(this);
    return localAudioThresholds;
  }

  /**
   * The read order mixes floats and ints and must match writeToParcel exactly; a shifted read
   * turns int bits into floats.
   */
  AudioThresholds readFromParcel(Parcel paramParcel)
  {
    this.gainHigh = paramParcel.readFloat();
    this.sizeHigh = paramParcel.readInt();
    this.sizeLow = paramParcel.readInt();
    this.gainLow = paramParcel.readFloat();
    this.sizeMid = paramParcel.readInt();
    this.sizeSmall = paramParcel.readInt();
    this.gainStep = paramParcel.readFloat();
    return this;
  }

  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    paramParcel.writeFloat(this.gainHigh);
    paramParcel.writeInt(this.sizeHigh);
    paramParcel.writeInt(this.sizeLow);
    paramParcel.writeFloat(this.gainLow);
    paramParcel.writeInt(this.sizeMid);
    paramParcel.writeInt(this.sizeSmall);
    paramParcel.writeFloat(this.gainStep);
  }
}
