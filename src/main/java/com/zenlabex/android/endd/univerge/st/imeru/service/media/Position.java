/*
 * Parcelable, cloneable 3-D coordinate made of three doubles. They are written to and read from a
 * Parcel in x, y, z order.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.media;

import android.os.Parcel;
import android.os.Parcelable;

public class Position
  implements Parcelable, Cloneable
{
  public static final Parcelable.Creator<Position> CREATOR = new PositionCreator();

  public transient double xPos;
  public transient double yPos;
  public transient double zPos;

  public int describeContents()
  {
    return 0;
  }

  private void copyFrom(Position other)
  {
    this.xPos = other.xPos;
    this.yPos = other.yPos;
    this.zPos = other.zPos;
  }

  protected Position clone()
    throws CloneNotSupportedException
  {
    // super.clone already copies all three doubles. copyFrom sets them again, so the clone equals
    // the source.
    Position localPosition = (Position) super.clone();
    localPosition.copyFrom(this);
    return localPosition;
  }

  Position readFromParcel(Parcel in)
  {
    // Must read in the same x, y, z order that writeToParcel writes. It returns this so the
    // creator can fill a fresh all-zero instance in one call.
    this.xPos = in.readDouble();
    this.yPos = in.readDouble();
    this.zPos = in.readDouble();
    return this;
  }

  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeDouble(this.xPos);
    dest.writeDouble(this.yPos);
    dest.writeDouble(this.zPos);
  }
}
