/*
 * Parcel creator for TimestampedRecord2. createFromParcel starts from a default instance and lets
 * the static TimestampedRecord2.readFromParcel consume its fields, and newArray allocates slots
 * without reading anything.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Package-private, so only code in this package can construct it.
 */
final class TimestampedRecord2Creator implements Parcelable.Creator<TimestampedRecord2> {

  /**
   * Create a new instance of the Parcelable class, instantiating it
   * from the given Parcel whose data had previously been written by
   * {@link Parcelable#writeToParcel Parcelable.writeToParcel()}.
   *
   * @param source The Parcel to read the object's data from.
   * @return Returns a new instance of the Parcelable class.
   */
  @Override
  public TimestampedRecord2 createFromParcel(Parcel source) {
    // This creator produces TimestampedRecord2. It starts from a default instance and reads fields
    // back in the order TimestampedRecord2.writeToParcel wrote them.
    TimestampedRecord2 value = new TimestampedRecord2();
    // Any return from the static reader is discarded, so the reader must write into value in
    // place. A reader that built a new object would leave value holding defaults.
    TimestampedRecord2.readFromParcel(value, source);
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
  public TimestampedRecord2[] newArray(int size) {
    // Entries stay null until each is read from the parcel.
    return new TimestampedRecord2[size];
  }
}
