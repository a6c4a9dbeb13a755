/*
 * Parcelable, cloneable pair of a label string and a count. They go through a Parcel as a string
 * followed by an int, and clone copies both.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

public class StateSnapshot
  implements Parcelable, Cloneable
{
  public static final Parcelable.Creator<StateSnapshot> CREATOR = new StateSnapshotCreator();

  public transient int count = 0;
  /**
   * Null by default. Parcel.writeString and readString carry null through, so a missing label is
   * still null after a round trip.
   */
  public transient String label = null;

  public int describeContents()
  {
    return 0;
  }

  private void copyFrom(StateSnapshot other)
  {
    this.label = other.label;
    this.count = other.count;
  }

  protected StateSnapshot clone()
    throws CloneNotSupportedException
  {
    // super.clone already copies both fields. The clone shares the same String object, which
    // cannot change.
    StateSnapshot localStateSnapshot = (StateSnapshot) super.clone();
    localStateSnapshot.copyFrom(this);
    return localStateSnapshot;
  }

  StateSnapshot readFromParcel(Parcel in)
  {
    this.label = in.readString();
    this.count = in.readInt();
    return this;
  }

  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(this.label);
    dest.writeInt(this.count);
  }
}
