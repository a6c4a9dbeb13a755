package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

final class ThresholdParamsCreator implements Parcelable.Creator<ThresholdParams> {

  /**
   * Create a new instance of the Parcelable class, instantiating it
   * from the given Parcel whose data had previously been written by
   * {@link Parcelable#writeToParcel Parcelable.writeToParcel()}.
   *
   * @param source The Parcel to read the object's data from.
   * @return Returns a new instance of the Parcelable class.
   */
  @Override
  public ThresholdParams createFromParcel(Parcel source) {
    // Starts from a default-constructed instance. readFromParcel then overwrites each parceled
    // field in the order writeToParcel wrote it, so the two methods must stay aligned.
    ThresholdParams value = new ThresholdParams();
    value.readFromParcel(source);
    return value;
  }

  /**
   * Create a new array of the Parcelable class.
   *
   * @param size Size of the array.
   * @return Returns an array of the Parcelable class, with every entry
   *         initialized to null.
   */
  @Override
  public ThresholdParams[] newArray(int size) {
    // Every entry starts null until filled from the parcel.
    return new ThresholdParams[size];
  }
}
