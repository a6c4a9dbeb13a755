package com.zenlabex.android.endd.univerge.st.imeru.service.media;

import android.os.Parcel;
import android.os.Parcelable;

final class PositionCreator
  implements Parcelable.Creator<Position>
{
  /**
   * Builds a zeroed Position and fills x, y and z from the parcel.
   */
  public Position createFromParcel(Parcel paramParcel)
  {
    Position localPosition = new Position();
    localPosition.readFromParcel(paramParcel);
    return localPosition;
  }

  public Position[] newArray(int paramInt)
  {
    return new Position[paramInt];
  }
}
