package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

public class ProfileListInfo implements Parcelable, Cloneable
{
    public static final Parcelable.Creator<ProfileListInfo> CREATOR = new ProfileListInfoCreator();
    public transient int id = 0;
    public transient String name = "";
    public transient int priority = 0;
    public transient String summary = "";

    /**
     * The write order, id, name, priority, summary, must stay in step with readFromParcel.
     */
    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeInt(id);
        out.writeString(name);
        out.writeInt(priority);
        out.writeString(summary);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    private void copyFrom(final ProfileListInfo info)
    {
        id = info.id;
        name = info.name;
        priority = info.priority;
        summary = info.summary;
    }

    @Override
    protected ProfileListInfo clone() throws CloneNotSupportedException
    {
        // super.clone already copies all four fields, and copyFrom writes the same values again.
        final ProfileListInfo newInfo = (ProfileListInfo) super.clone();
        newInfo.copyFrom(this);
        return newInfo;
    }

    ProfileListInfo readFromParcel(Parcel in) {
        id = in.readInt();
        name = in.readString();
        priority = in.readInt();
        summary = in.readString();
        return this;
    }

}
