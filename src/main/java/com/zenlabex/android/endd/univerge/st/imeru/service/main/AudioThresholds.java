/*
 * Parcelable, cloneable bundle of seven tuning values: three float thresholds and four int times.
 * writeToParcel sends the values through a Parcel in a fixed order, and AudioThresholdsCreator
 * reads them back through readFromParcel. clone yields a separate object with the same values.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioThresholds
  implements Parcelable, Cloneable
{
  /**
   * Parcelable needs this static creator. Unparcelling goes through AudioThresholdsCreator, which
   * builds a default instance and then fills it.
   */
  public static final Parcelable.Creator<AudioThresholds> CREATOR = new AudioThresholdsCreator();

  /**
   * transient affects only Java serialization, so these fields are still carried through the
   * Parcel. The defaults hold in any instance the creator builds until readFromParcel overwrites
   * them.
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

  private void copyFrom(AudioThresholds other)
  {
    this.faceDownThresholdGravity = other.faceDownThresholdGravity;
    this.faceDownThresholdTime = other.faceDownThresholdTime;
    this.faceDownThresholdCancelTime = other.faceDownThresholdCancelTime;
    this.faceUpThresholdGravity = other.faceUpThresholdGravity;
    this.faceUpThresholdTime = other.faceUpThresholdTime;
    this.faceUpThresholdCancelTime = other.faceUpThresholdCancelTime;
    this.swingThresholdAcceleration = other.swingThresholdAcceleration;
  }

  protected AudioThresholds clone()
    throws CloneNotSupportedException
  {
    // super.clone already copies every primitive field. copyFrom then sets the same seven again,
    // so the clone matches the source field by field.
    AudioThresholds localAudioThresholds = (AudioThresholds)super.clone();
    localAudioThresholds.copyFrom(this);
    return localAudioThresholds;
  }

  AudioThresholds readFromParcel(Parcel in)
  {
    // The read order must mirror writeToParcel exactly: float, int, int, float, int, int, float.
    // It is grouped as face-down, then face-up, then swing, not in field declaration order. Any
    // mismatch shifts every later value.
    this.faceDownThresholdGravity = in.readFloat();
    this.faceDownThresholdTime = in.readInt();
    this.faceDownThresholdCancelTime = in.readInt();
    this.faceUpThresholdGravity = in.readFloat();
    this.faceUpThresholdTime = in.readInt();
    this.faceUpThresholdCancelTime = in.readInt();
    this.swingThresholdAcceleration = in.readFloat();
    return this;
  }

  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeFloat(this.faceDownThresholdGravity);
    dest.writeInt(this.faceDownThresholdTime);
    dest.writeInt(this.faceDownThresholdCancelTime);
    dest.writeFloat(this.faceUpThresholdGravity);
    dest.writeInt(this.faceUpThresholdTime);
    dest.writeInt(this.faceUpThresholdCancelTime);
    dest.writeFloat(this.swingThresholdAcceleration);
  }
}
