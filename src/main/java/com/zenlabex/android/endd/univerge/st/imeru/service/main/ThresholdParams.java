/*
 * Carries four int ranges, jitter buffer coefficients and TOS values across Android parcels, with
 * separate 3G copies of the coefficients and TOS values. Each default coefficient and TOS value
 * has the same starting value in both the plain and 3G sets. writeToParcel and readFromParcel must
 * keep one order: four arrays, six doubles, then six ints. clone uses Object.clone and then
 * copyFrom, which gives the copy its own range arrays when they hold data.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

public class ThresholdParams implements Parcelable, Cloneable {

  public transient int[] rangeA;
  public transient int[] rangeB;
  public transient int[] rangeC;
  public transient int[] rangeD;
  /**
   * The plain coefficients and their 3G twins start equal: 0.05, 0.05 and 0.001.
   */
  public transient double jitterBufferAlpha = 0.05;
  public transient double jitterBufferBeta = 0.05;
  public transient double jitterBufferGamma = 0.001;
  public transient double jitterBufferAlpha3G = 0.05;
  public transient double jitterBufferBeta3G = 0.05;
  public transient double jitterBufferGamma3G = 0.001;
  /**
   * The TOS defaults are 192 for SIP and 160 for audio and video, in both the plain and 3G sets.
   */
  public transient int sipTos = 192;
  public transient int audioTos = 160;
  public transient int videoTos = 160;
  public transient int sipTos3G = 192;
  public transient int audioTos3G = 160;
  public transient int videoTos3G = 160;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // writeIntArray stores a length before the elements, so a null range is restored as null by
    // createIntArray.
    dest.writeIntArray(rangeA);
    dest.writeIntArray(rangeB);
    dest.writeIntArray(rangeC);
    dest.writeIntArray(rangeD);
    dest.writeDouble(jitterBufferAlpha);
    dest.writeDouble(jitterBufferBeta);
    dest.writeDouble(jitterBufferGamma);
    dest.writeDouble(jitterBufferAlpha3G);
    dest.writeDouble(jitterBufferBeta3G);
    dest.writeDouble(jitterBufferGamma3G);
    dest.writeInt(sipTos);
    dest.writeInt(audioTos);
    dest.writeInt(videoTos);
    dest.writeInt(sipTos3G);
    dest.writeInt(audioTos3G);
    dest.writeInt(videoTos3G);
  }

  public static final Parcelable.Creator<ThresholdParams> CREATOR =
	  new ThresholdParamsCreator();

  private void copyFrom(ThresholdParams src) {
    // Only a non-null, non-empty array is deep-copied, e.g. {10, 20} becomes a new length-2 array
    // holding 10 and 20. Otherwise the field keeps the reference Object.clone already copied, so a
    // null stays null and an empty array is shared.
    if ((src.rangeA != null) && (src.rangeA.length > 0)) {
      rangeA = new int[src.rangeA.length];
      for (int i = 0; i < src.rangeA.length; i++) {
        rangeA[i] = src.rangeA[i];
      }
    }
    if ((src.rangeB != null) && (src.rangeB.length > 0)) {
      rangeB = new int[src.rangeB.length];
      for (int i = 0; i < src.rangeB.length; i++) {
        rangeB[i] = src.rangeB[i];
      }
    }
    if ((src.rangeC != null) && (src.rangeC.length > 0)) {
      rangeC = new int[src.rangeC.length];
      for (int i = 0; i < src.rangeC.length; i++) {
        rangeC[i] = src.rangeC[i];
      }
    }
    if ((src.rangeD != null) && (src.rangeD.length > 0)) {
      rangeD = new int[src.rangeD.length];
      for (int i = 0; i < src.rangeD.length; i++) {
        rangeD[i] = src.rangeD[i];
      }
    }
    // Doubles and ints are primitives, so plain assignment makes them independent of the source.
    jitterBufferAlpha = src.jitterBufferAlpha;
    jitterBufferBeta = src.jitterBufferBeta;
    jitterBufferGamma = src.jitterBufferGamma;
    jitterBufferAlpha3G = src.jitterBufferAlpha3G;
    jitterBufferBeta3G = src.jitterBufferBeta3G;
    jitterBufferGamma3G = src.jitterBufferGamma3G;
    sipTos = src.sipTos;
    audioTos = src.audioTos;
    videoTos = src.videoTos;
    sipTos3G = src.sipTos3G;
    audioTos3G = src.audioTos3G;
    videoTos3G = src.videoTos3G;
  }

  @Override
  protected ThresholdParams clone() throws CloneNotSupportedException {
    ThresholdParams copy = null;
    copy = (ThresholdParams)super.clone();
    copy.copyFrom(this);
    return copy;
  }

  /**
   * Must read in exactly the order writeToParcel writes: four arrays, six doubles, then six ints.
   */
  ThresholdParams readFromParcel(Parcel source) {
    rangeA = source.createIntArray();
    rangeB = source.createIntArray();
    rangeC = source.createIntArray();
    rangeD = source.createIntArray();
    jitterBufferAlpha = source.readDouble();
    jitterBufferBeta = source.readDouble();
    jitterBufferGamma = source.readDouble();
    jitterBufferAlpha3G = source.readDouble();
    jitterBufferBeta3G = source.readDouble();
    jitterBufferGamma3G = source.readDouble();
    sipTos = source.readInt();
    audioTos = source.readInt();
    videoTos = source.readInt();
    sipTos3G = source.readInt();
    audioTos3G = source.readInt();
    videoTos3G = source.readInt();
    return this;
  }
}
