package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

final class VibrationListCreator implements Parcelable.Creator<VibrationList> {

  /**
   * Create a new instance of the Parcelable class, instantiating it
   * from the given Parcel whose data had previously been written by
   * {@link Parcelable#writeToParcel Parcelable.writeToParcel()}.
   *
   * @param source The Parcel to read the object's data from.
   * @return Returns a new instance of the Parcelable class.
   */
  @Override
  public VibrationList createFromParcel(Parcel source) {
    // A default VibrationList is filled by readFromParcel. Reads must stay in the same order as
    // its writeToParcel.
    VibrationList value = new VibrationList();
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
  public VibrationList[] newArray(int size) {
    // Entries are null until each is created from the parcel.
    return new VibrationList[size];
  }
}
