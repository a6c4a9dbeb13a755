package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

final class ProfileEntryCreator implements Parcelable.Creator<ProfileEntry> {

  /**
   * Create a new instance of the Parcelable class, instantiating it
   * from the given Parcel whose data had previously been written by
   * {@link Parcelable#writeToParcel Parcelable.writeToParcel()}.
   *
   * @param source The Parcel to read the object's data from.
   * @return Returns a new instance of the Parcelable class.
   */
  @Override
  public ProfileEntry createFromParcel(Parcel source) {
    // Fills a default ProfileEntry from the parcel. Field order must follow
    // ProfileEntry.writeToParcel, ending with the ids array.
    ProfileEntry value = new ProfileEntry();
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
  public ProfileEntry[] newArray(int size) {
    // Slots start null until entries are read from the parcel.
    return new ProfileEntry[size];
  }
}
