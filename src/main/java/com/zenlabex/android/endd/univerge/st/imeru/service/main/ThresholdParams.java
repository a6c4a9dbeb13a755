package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel layout is four int arrays, six doubles, then six ints in the order tosWifiSip, tosWifiAudio,
 * tosWifiVideo, tos3gSip, tos3gAudio, tos3gVideo. readFromParcel must follow this exact order.
 */
public class ThresholdParams implements Parcelable, Cloneable {

  /**
   * The range arrays have no default and may be null. Parcel writes a null array with length -1,
   * and createIntArray restores it as null.
   */
  public transient int[] wifiAudioCodecs;
  public transient int[] threeGAudioCodecs;
  public transient int[] wifiVideoCodecs;
  public transient int[] threeGVideoCodecs;
  public transient double wifiJitterAlpha = 0.05;
  public transient double wifiJitterBeta = 0.05;
  public transient double wifiJitterGamma = 0.001;
  public transient double threeGJitterAlpha = 0.05;
  public transient double threeGJitterBeta = 0.05;
  public transient double threeGJitterGamma = 0.001;
  public transient int tosWifiSip = 192;
  public transient int tosWifiAudio = 160;
  public transient int tosWifiVideo = 160;
  public transient int tos3gSip = 192;
  public transient int tos3gAudio = 160;
  public transient int tos3gVideo = 160;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeIntArray(wifiAudioCodecs);
    dest.writeIntArray(threeGAudioCodecs);
    dest.writeIntArray(wifiVideoCodecs);
    dest.writeIntArray(threeGVideoCodecs);
    dest.writeDouble(wifiJitterAlpha);
    dest.writeDouble(wifiJitterBeta);
    dest.writeDouble(wifiJitterGamma);
    dest.writeDouble(threeGJitterAlpha);
    dest.writeDouble(threeGJitterBeta);
    dest.writeDouble(threeGJitterGamma);
    // Width and height fields interleave here. Swapping two of these ints would not fail; it would
    // silently exchange the values.
    dest.writeInt(tosWifiSip);
    dest.writeInt(tosWifiAudio);
    dest.writeInt(tosWifiVideo);
    dest.writeInt(tos3gSip);
    dest.writeInt(tos3gAudio);
    dest.writeInt(tos3gVideo);
  }

  public static final Parcelable.Creator<ThresholdParams> CREATOR =
	  new ThresholdParamsCreator();

  private void copyFrom(ThresholdParams src) {
    // Arrays are copied element by element, so a clone can change its ranges without touching the
    // original. A null or empty source array is skipped, which leaves the reference super.clone
    // already copied.
    if ((src.wifiAudioCodecs != null) && (src.wifiAudioCodecs.length > 0)) {
      wifiAudioCodecs = new int[src.wifiAudioCodecs.length];
      for (int i = 0; i < src.wifiAudioCodecs.length; i++) {
        wifiAudioCodecs[i] = src.wifiAudioCodecs[i];
      }
    }
    if ((src.threeGAudioCodecs != null) && (src.threeGAudioCodecs.length > 0)) {
      threeGAudioCodecs = new int[src.threeGAudioCodecs.length];
      for (int i = 0; i < src.threeGAudioCodecs.length; i++) {
        threeGAudioCodecs[i] = src.threeGAudioCodecs[i];
      }
    }
    if ((src.wifiVideoCodecs != null) && (src.wifiVideoCodecs.length > 0)) {
      wifiVideoCodecs = new int[src.wifiVideoCodecs.length];
      for (int i = 0; i < src.wifiVideoCodecs.length; i++) {
        wifiVideoCodecs[i] = src.wifiVideoCodecs[i];
      }
    }
    if ((src.threeGVideoCodecs != null) && (src.threeGVideoCodecs.length > 0)) {
      threeGVideoCodecs = new int[src.threeGVideoCodecs.length];
      for (int i = 0; i < src.threeGVideoCodecs.length; i++) {
        threeGVideoCodecs[i] = src.threeGVideoCodecs[i];
      }
    }
    wifiJitterAlpha = src.wifiJitterAlpha;
    wifiJitterBeta = src.wifiJitterBeta;
    wifiJitterGamma = src.wifiJitterGamma;
    threeGJitterAlpha = src.threeGJitterAlpha;
    threeGJitterBeta = src.threeGJitterBeta;
    threeGJitterGamma = src.threeGJitterGamma;
    tosWifiSip = src.tosWifiSip;
    tosWifiAudio = src.tosWifiAudio;
    tosWifiVideo = src.tosWifiVideo;
    tos3gSip = src.tos3gSip;
    tos3gAudio = src.tos3gAudio;
    tos3gVideo = src.tos3gVideo;
  }

  @Override
  protected ThresholdParams clone() throws CloneNotSupportedException {
    ThresholdParams copy = null;
    copy = (ThresholdParams)super.clone();
    copy.copyFrom(this);
    return copy;
  }

  ThresholdParams readFromParcel(Parcel source) {
    wifiAudioCodecs = source.createIntArray();
    threeGAudioCodecs = source.createIntArray();
    wifiVideoCodecs = source.createIntArray();
    threeGVideoCodecs = source.createIntArray();
    wifiJitterAlpha = source.readDouble();
    wifiJitterBeta = source.readDouble();
    wifiJitterGamma = source.readDouble();
    threeGJitterAlpha = source.readDouble();
    threeGJitterBeta = source.readDouble();
    threeGJitterGamma = source.readDouble();
    tosWifiSip = source.readInt();
    tosWifiAudio = source.readInt();
    tosWifiVideo = source.readInt();
    tos3gSip = source.readInt();
    tos3gAudio = source.readInt();
    tos3gVideo = source.readInt();
    return this;
  }
}
