package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel order is status, errorItem, kind, address, errorValue, restartNeeded, reloadNeeded, profileIds. readFromParcel must
 * match it field for field.
 */
public class ProfileEntry implements Parcelable, Cloneable {

  public transient int status = 0;
  public transient String errorItem = "";
  public transient int kind = 0;
  public transient String address = "";
  public transient String errorValue = "";
  public transient int restartNeeded = 0;
  public transient int reloadNeeded = 0;
  public transient int[] profileIds = null;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(status);
    dest.writeString(errorItem);
    dest.writeInt(kind);
    dest.writeString(address);
    dest.writeString(errorValue);
    dest.writeInt(restartNeeded);
    dest.writeInt(reloadNeeded);
    dest.writeIntArray(profileIds);
  }

  public static final Parcelable.Creator<ProfileEntry> CREATOR
  	= new ProfileEntryCreator();

  private void copyFrom(ProfileEntry src) {
    status = src.status;
    errorItem = src.errorItem;
    kind = src.kind;
    address = src.address;
    errorValue = src.errorValue;
    restartNeeded = src.restartNeeded;
    reloadNeeded = src.reloadNeeded;
    // The array reference is shared, so a clone and its original see the same profileIds.
    profileIds = src.profileIds;
  }

  @Override
  protected ProfileEntry clone() throws CloneNotSupportedException {
    ProfileEntry copy = null;
    copy = (ProfileEntry)super.clone();
    copy.copyFrom(this);
    return copy;
  }

  ProfileEntry readFromParcel(Parcel source) {
    status = source.readInt();
    errorItem = source.readString();
    kind = source.readInt();
    address = source.readString();
    errorValue = source.readString();
    restartNeeded = source.readInt();
    reloadNeeded = source.readInt();
    // A null profileIds array written by writeIntArray comes back as null, not as an empty array.
    profileIds = source.createIntArray();
    return this;
  }


}
