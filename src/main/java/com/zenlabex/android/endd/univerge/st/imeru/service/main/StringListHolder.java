package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class StringListHolder implements Parcelable, Cloneable
{
    public static final Parcelable.Creator<StringListHolder> CREATOR = new StringListHolderCreator();
    public transient List<String> tags = null;
    public transient String title= "";
    public transient List<String> items = null;

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order must match readFromParcel: tags, then title, then items.
        dest.writeStringList(tags);
        dest.writeString(title);
        dest.writeStringList(items);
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
        if (info.tags != null && info.tags.size() > 0)
        {
            tags = new ArrayList<String>();
            tags.clear();
            for (int i = 0; i < info.tags.size(); i++)
            {
                tags.add(info.tags.get(i));
            }
        }
        title = info.title;
        if (info.items != null && info.items.size() > 0)
        {
            items = new ArrayList<String>();
            items.clear();
            for (int i = 0; i < info.items.size(); i++)
            {
                items.add(info.items.get(i));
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
        tags = in.createStringArrayList();
        title = in.readString();
        items = in.createStringArrayList();
        return this;
    }

}
