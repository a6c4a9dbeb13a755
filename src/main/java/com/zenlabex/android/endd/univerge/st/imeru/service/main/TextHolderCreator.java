/*
 * Rebuilds TextHolder values from a Parcel: each call allocates a default instance and hands it to
 * the static TextHolder.readFromParcel, and newArray only sizes an empty array.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

final class TextHolderCreator implements Parcelable.Creator<TextHolder> {

  /**
   * Create a new instance of the Parcelable class, instantiating it
   * from the given Parcel whose data had previously been written by
   * {@link Parcelable#writeToParcel Parcelable.writeToParcel()}.
   *
   * @param source The Parcel to read the object's data from.
   * @return Returns a new instance of the Parcelable class.
   */
  @Override
  public TextHolder createFromParcel(Parcel source) {
    // This creator produces TextHolder. readFromParcel must consume fields in the same order
    // TextHolder.writeToParcel wrote them.
    TextHolder value = new TextHolder();
    // The static reader's result is not used and value is what gets returned, so the reader must
    // fill the object it receives rather than build another one.
    TextHolder.readFromParcel(value, source);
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
  public TextHolder[] newArray(int size) {
    // The array slots start null; nothing is read here.
    return new TextHolder[size];
  }
}
