/*
 * Parcelable creator for Position. createFromParcel fills a new all-zero Position from the parcel,
 * and newArray returns a null-filled array of the given size.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.media;

import android.os.Parcel;
import android.os.Parcelable;

final class PositionCreator
  implements Parcelable.Creator<Position>
{
  public Position createFromParcel(Parcel in)
  {
    Position localPosition = new Position();
    localPosition.readFromParcel(in);
    return localPosition;
  }

  public Position[] newArray(int size)
  {
    return new Position[size];
  }
}
