package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a StringListHolder by reading the fields in the order writeToParcel wrote them.
 */
final class StringListHolderCreator implements Parcelable.Creator<StringListHolder>
{
    @Override
    public StringListHolder createFromParcel(final Parcel source)
    {
        final StringListHolder info = new StringListHolder();
        info.readFromParcel(source);
        return info;
    }

    @Override
    public StringListHolder[] newArray(final int size)
    {
        return new StringListHolder[size];
    }
}
