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
  public transient float faceDownThresholdGravity = 7.0F;
  public transient float faceUpThresholdGravity = 9.0F;
  public transient float swingThresholdAcceleration = 0.1F;
  public transient int faceDownThresholdTime = 1000;
  public transient int faceDownThresholdCancelTime = 1000;
  public transient int faceUpThresholdTime = 1000;
  public transient int faceUpThresholdCancelTime = 1000;

  public int describeContents()
  {
    return 0;
  }

  /**
   * Copies all seven fields; a new field must be added here and to both parcel methods.
   */
  private void copyFrom(AudioThresholds paramAudioThresholds)
  {
    this.faceDownThresholdGravity = paramAudioThresholds.faceDownThresholdGravity;
    this.faceDownThresholdTime = paramAudioThresholds.faceDownThresholdTime;
    this.faceDownThresholdCancelTime = paramAudioThresholds.faceDownThresholdCancelTime;
    this.faceUpThresholdGravity = paramAudioThresholds.faceUpThresholdGravity;
    this.faceUpThresholdTime = paramAudioThresholds.faceUpThresholdTime;
    this.faceUpThresholdCancelTime = paramAudioThresholds.faceUpThresholdCancelTime;
    this.swingThresholdAcceleration = paramAudioThresholds.swingThresholdAcceleration;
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
    this.faceDownThresholdGravity = paramParcel.readFloat();
    this.faceDownThresholdTime = paramParcel.readInt();
    this.faceDownThresholdCancelTime = paramParcel.readInt();
    this.faceUpThresholdGravity = paramParcel.readFloat();
    this.faceUpThresholdTime = paramParcel.readInt();
    this.faceUpThresholdCancelTime = paramParcel.readInt();
    this.swingThresholdAcceleration = paramParcel.readFloat();
    return this;
  }

  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    paramParcel.writeFloat(this.faceDownThresholdGravity);
    paramParcel.writeInt(this.faceDownThresholdTime);
    paramParcel.writeInt(this.faceDownThresholdCancelTime);
    paramParcel.writeFloat(this.faceUpThresholdGravity);
    paramParcel.writeInt(this.faceUpThresholdTime);
    paramParcel.writeInt(this.faceUpThresholdCancelTime);
    paramParcel.writeFloat(this.swingThresholdAcceleration);
  }
}
