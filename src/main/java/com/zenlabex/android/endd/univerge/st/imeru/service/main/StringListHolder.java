package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class StringListHolder implements Parcelable, Cloneable
{
    public static final Parcelable.Creator<StringListHolder> CREATOR = new StringListHolderCreator();
    public transient List<String> targetNumbers = null;
    public transient String addNumber= "";
    public transient List<String> exceptionNumbers = null;

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order must match readFromParcel: targetNumbers, then addNumber, then exceptionNumbers.
        dest.writeStringList(targetNumbers);
        dest.writeString(addNumber);
        dest.writeStringList(exceptionNumbers);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Only non-empty source lists are copied, each into a new list. For a null or empty source
     * list the target keeps the list it already had.
     */
    private void copyFrom(final StringListHolder info)
    {
        if (info.targetNumbers != null && info.targetNumbers.size() > 0)
        {
            targetNumbers = new ArrayList<String>();
            targetNumbers.clear();
            for (int i = 0; i < info.targetNumbers.size(); i++)
            {
                targetNumbers.add(info.targetNumbers.get(i));
            }
        }
        addNumber = info.addNumber;
        if (info.exceptionNumbers != null && info.exceptionNumbers.size() > 0)
        {
            exceptionNumbers = new ArrayList<String>();
            exceptionNumbers.clear();
            for (int i = 0; i < info.exceptionNumbers.size(); i++)
            {
                exceptionNumbers.add(info.exceptionNumbers.get(i));
            }
        }
    }

    @Override
    protected StringListHolder clone() throws CloneNotSupportedException
    {
        // super.clone shares the list references. copyFrom then replaces the non-empty ones with
        // new lists, so the clone's entries can change without touching the original.
        final StringListHolder newInfo = (StringListHolder) super.clone();
        newInfo.copyFrom(this);
        return newInfo;
    }

    StringListHolder readFromParcel(Parcel in) {
        // the lists start out null, so they are created from the parcel
        targetNumbers = in.createStringArrayList();
        addNumber = in.readString();
        exceptionNumbers = in.createStringArrayList();
        return this;
    }

}
