package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Builds an empty ProfileInfo and fills it from the parcel.
 */
final class ProfileInfoCreator implements Parcelable.Creator<ProfileInfo> {

  /**
   * Create a new instance of the Parcelable class, instantiating it
   * from the given Parcel whose data had previously been written by
   * {@link Parcelable#writeToParcel Parcelable.writeToParcel()}.
   *
   * @param source The Parcel to read the object's data from.
   * @return Returns a new instance of the Parcelable class.
   */
  @Override
  public ProfileInfo createFromParcel(Parcel source) {
    // Starts from a default ProfileInfo, then readFromParcel overwrites its fields in the order
    // they were written.
    ProfileInfo value = new ProfileInfo();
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
  public ProfileInfo[] newArray(int size) {
    // Returns an all-null array; nothing is read from a parcel here.
    return new ProfileInfo[size];
  }
}
