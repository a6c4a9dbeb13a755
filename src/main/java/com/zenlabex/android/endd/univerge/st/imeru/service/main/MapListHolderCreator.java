package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

final class MapListHolderCreator implements Parcelable.Creator<MapListHolder> {

  /**
   * Create a new instance of the Parcelable class, instantiating it
   * from the given Parcel whose data had previously been written by
   * {@link Parcelable#writeToParcel Parcelable.writeToParcel()}.
   *
   * @param source The Parcel to read the object's data from.
   * @return Returns a new instance of the Parcelable class.
   */
  @Override
  public MapListHolder createFromParcel(Parcel source) {
    // readFromParcel reads nothing, so the result is just a fresh instance with an empty items
    // list and a null extra map.
    MapListHolder value = new MapListHolder();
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
  public MapListHolder[] newArray(int size) {
    // Entries start null; no instances are created here.
    return new MapListHolder[size];
  }
}
