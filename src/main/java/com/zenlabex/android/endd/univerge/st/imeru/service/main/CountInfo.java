package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

public class CountInfo implements Parcelable, Cloneable
{
    public static final Parcelable.Creator<CountInfo> CREATOR = new CountInfoCreator();
    public transient int firstValue = 0;
    public transient int secondValue = 0;
    public transient int thirdValue = 0;

    /**
     * Three ints in fixed order. readFromParcel must read them back in the same order, or values
     * move between fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(firstValue);
        dest.writeInt(secondValue);
        dest.writeInt(thirdValue);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    private void copyFrom(final CountInfo info)
    {
        firstValue = info.firstValue;
        secondValue = info.secondValue;
        thirdValue = info.thirdValue;
    }

    @Override
    protected CountInfo clone() throws CloneNotSupportedException
    {
        // super.clone copies all three ints, and copyFrom sets them again to the same values.
        final CountInfo newInfo = (CountInfo) super.clone();
        newInfo.copyFrom(this);
        return newInfo;
    }

    CountInfo readFromParcel(Parcel in) {
        firstValue = in.readInt();
        secondValue = in.readInt();
        thirdValue = in.readInt();
        return this;
    }

}
