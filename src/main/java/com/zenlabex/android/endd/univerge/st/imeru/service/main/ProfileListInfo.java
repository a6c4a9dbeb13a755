package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

public class ProfileListInfo implements Parcelable, Cloneable
{
    public static final Parcelable.Creator<ProfileListInfo> CREATOR = new ProfileListInfoCreator();
    public transient int profileId = 0;
    public transient String profileName = "";
    public transient int priority = 0;
    public transient String kpProfileId = "";

    /**
     * The write order, profileId, profileName, priority, kpProfileId, must stay in step with readFromParcel.
     */
    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeInt(profileId);
        out.writeString(profileName);
        out.writeInt(priority);
        out.writeString(kpProfileId);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    private void copyFrom(final ProfileListInfo info)
    {
        profileId = info.profileId;
        profileName = info.profileName;
        priority = info.priority;
        kpProfileId = info.kpProfileId;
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
        profileId = in.readInt();
        profileName = in.readString();
        priority = in.readInt();
        kpProfileId = in.readString();
        return this;
    }

}
