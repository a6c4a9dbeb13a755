package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel layout is four int arrays, six doubles, then six ints in the order widthA, heightA,
 * heightB, widthB, heightC, heightD. readFromParcel must follow this exact order.
 */
public class ThresholdParams implements Parcelable, Cloneable {

  /**
   * The range arrays have no default and may be null. Parcel writes a null array with length -1,
   * and createIntArray restores it as null.
   */
  public transient int[] rangeA;
  public transient int[] rangeB;
  public transient int[] rangeC;
  public transient int[] rangeD;
  public transient double thresholdA = 0.05;
  public transient double thresholdB = 0.05;
  public transient double thresholdC = 0.001;
  public transient double thresholdD = 0.05;
  public transient double thresholdE = 0.05;
  public transient double thresholdF = 0.001;
  public transient int widthA = 192;
  public transient int heightA = 160;
  public transient int heightB = 160;
  public transient int widthB = 192;
  public transient int heightC = 160;
  public transient int heightD = 160;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeIntArray(rangeA);
    dest.writeIntArray(rangeB);
    dest.writeIntArray(rangeC);
    dest.writeIntArray(rangeD);
    dest.writeDouble(thresholdA);
    dest.writeDouble(thresholdB);
    dest.writeDouble(thresholdC);
    dest.writeDouble(thresholdD);
    dest.writeDouble(thresholdE);
    dest.writeDouble(thresholdF);
    // Width and height fields interleave here. Swapping two of these ints would not fail; it would
    // silently exchange the values.
    dest.writeInt(widthA);
    dest.writeInt(heightA);
    dest.writeInt(heightB);
    dest.writeInt(widthB);
    dest.writeInt(heightC);
    dest.writeInt(heightD);
  }

  public static final Parcelable.Creator<ThresholdParams> CREATOR =
	  new ThresholdParamsCreator();

  private void copyFrom(ThresholdParams src) {
    // Arrays are copied element by element, so a clone can change its ranges without touching the
    // original. A null or empty source array is skipped, which leaves the reference super.clone
    // already copied.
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
    thresholdA = src.thresholdA;
    thresholdB = src.thresholdB;
    thresholdC = src.thresholdC;
    thresholdD = src.thresholdD;
    thresholdE = src.thresholdE;
    thresholdF = src.thresholdF;
    widthA = src.widthA;
    heightA = src.heightA;
    heightB = src.heightB;
    widthB = src.widthB;
    heightC = src.heightC;
    heightD = src.heightD;
  }

  @Override
  protected ThresholdParams clone() throws CloneNotSupportedException {
    ThresholdParams copy = null;
    copy = (ThresholdParams)super.clone();
    copy.copyFrom(this);
    return copy;
  }

  ThresholdParams readFromParcel(Parcel source) {
    rangeA = source.createIntArray();
    rangeB = source.createIntArray();
    rangeC = source.createIntArray();
    rangeD = source.createIntArray();
    thresholdA = source.readDouble();
    thresholdB = source.readDouble();
    thresholdC = source.readDouble();
    thresholdD = source.readDouble();
    thresholdE = source.readDouble();
    thresholdF = source.readDouble();
    widthA = source.readInt();
    heightA = source.readInt();
    heightB = source.readInt();
    widthB = source.readInt();
    heightC = source.readInt();
    heightD = source.readInt();
    return this;
  }
}
