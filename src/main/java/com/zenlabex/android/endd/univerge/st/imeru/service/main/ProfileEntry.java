/*
 * Carries one profile record of ints, strings and an int array across Android parcels.
 * writeToParcel and readFromParcel must keep the same field order: int, string, int, string,
 * string, int, int, int array. Changing one side alone would shift every later field. The
 * transient marks affect Java serialization only, not parceling.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

public class ProfileEntry implements Parcelable, Cloneable {

  public transient int code = 0;
  public transient String label = "";
  public transient int kind = 0;
  public transient String address = "";
  public transient String message = "";
  public transient int priority = 0;
  public transient int count = 0;
  public transient int[] profileIds = null;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(code);
    dest.writeString(label);
    dest.writeInt(kind);
    dest.writeString(address);
    dest.writeString(message);
    dest.writeInt(priority);
    dest.writeInt(count);
    // Parcel's int array methods write a length first, so a null profileIds comes back as null and
    // an empty one as an empty array.
    dest.writeIntArray(profileIds);
  }

  public static final Parcelable.Creator<ProfileEntry> CREATOR
  	= new ProfileEntryCreator();

  private void copyFrom(ProfileEntry src) {
    code = src.code;
    label = src.label;
    kind = src.kind;
    address = src.address;
    message = src.message;
    priority = src.priority;
    count = src.count;
    // The array reference is copied, so a clone and its source share one profileIds array, and a
    // change to an element shows in both.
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
    code = source.readInt();
    label = source.readString();
    kind = source.readInt();
    address = source.readString();
    message = source.readString();
    priority = source.readInt();
    count = source.readInt();
    profileIds = source.createIntArray();
    return this;
  }


}
