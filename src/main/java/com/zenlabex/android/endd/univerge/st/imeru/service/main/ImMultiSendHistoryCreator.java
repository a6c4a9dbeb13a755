package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

final class ImMultiSendHistoryCreator implements Parcelable.Creator<ImMultiSendHistory> {

  /**
   * Create a new instance of the Parcelable class, instantiating it
   * from the given Parcel whose data had previously been written by
   * {@link Parcelable#writeToParcel Parcelable.writeToParcel()}.
   *
   * @param source The Parcel to read the object's data from.
   * @return Returns a new instance of the Parcelable class.
   */
  @Override
  public ImMultiSendHistory createFromParcel(Parcel source) {
    // Built from a default instance and then filled by readFromParcel. Its read order must match
    // what ImMultiSendHistory.writeToParcel wrote.
    ImMultiSendHistory value = new ImMultiSendHistory();
    ImMultiSendHistory.readFromParcel(value, source);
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
  public ImMultiSendHistory[] newArray(int size) {
    // The array holds only nulls until callers fill it.
    return new ImMultiSendHistory[size];
  }
}
