package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class StringListHolder implements Parcelable, Cloneable
{
    public static final Parcelable.Creator<StringListHolder> CREATOR = new StringListHolderCreator();
    public transient List<String> targets = null;
    public transient String title= "";
    public transient List<String> exceptions = null;

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order must match readFromParcel: targets, then title, then exceptions.
        dest.writeStringList(targets);
        dest.writeString(title);
        dest.writeStringList(exceptions);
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
        if (info.targets != null && info.targets.size() > 0)
        {
            targets = new ArrayList<String>();
            targets.clear();
            for (int i = 0; i < info.targets.size(); i++)
            {
                targets.add(info.targets.get(i));
            }
        }
        title = info.title;
        if (info.exceptions != null && info.exceptions.size() > 0)
        {
            exceptions = new ArrayList<String>();
            exceptions.clear();
            for (int i = 0; i < info.exceptions.size(); i++)
            {
                exceptions.add(info.exceptions.get(i));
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
        targets = in.createStringArrayList();
        title = in.readString();
        exceptions = in.createStringArrayList();
        return this;
    }

}
