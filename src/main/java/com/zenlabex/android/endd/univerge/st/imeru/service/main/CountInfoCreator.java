package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

final class CountInfoCreator implements Parcelable.Creator<CountInfo>
{
    @Override
    public CountInfo createFromParcel(final Parcel source)
    {
        final CountInfo info = new CountInfo();
        info.readFromParcel(source);
        return info;
    }

    /**
     * The returned array's elements all start as null; nothing here fills them.
     */
    @Override
    public CountInfo[] newArray(final int size)
    {
        return new CountInfo[size];
    }
}
