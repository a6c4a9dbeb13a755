/*
 * Rebuilds AddressBookSettings from a Parcel when Android unparcels it. createFromParcel makes a
 * default instance and lets readFromParcel overwrite every field, so a field that writeToParcel
 * does not carry keeps its default.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Package-private; other code reaches it through AddressBookSettings.CREATOR.
 */
final class AddressBookSettingsCreator implements Parcelable.Creator<AddressBookSettings> {

  /**
   * Create a new instance of the Parcelable class, instantiating it
   * from the given Parcel whose data had previously been written by
   * {@link Parcelable#writeToParcel Parcelable.writeToParcel()}.
   *
   * @param source The Parcel to read the object's data from.
   * @return Returns a new instance of the Parcelable class.
   */
  @Override
  public AddressBookSettings createFromParcel(Parcel source) {
    // This creator produces AddressBookSettings. The read order must match
    // AddressBookSettings.writeToParcel, or fields land in the wrong members.
    AddressBookSettings value = new AddressBookSettings();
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
  public AddressBookSettings[] newArray(int size) {
    // Every slot starts null; no settings objects are created here.
    return new AddressBookSettings[size];
  }
}
