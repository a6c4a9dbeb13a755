package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

public class SettingsInfo implements Parcelable, Cloneable
{
    public static final Parcelable.Creator<SettingsInfo> CREATOR = new DialPlanRuleInfoCreator();
    public transient int type = 0;
    public transient int subType = 0;
    public transient String name = "";
    public transient int flags = 0;
    public transient int version = 1;
    public transient String label = "";
    public transient String description = "";
    public transient int level = 1;

    /**
     * The write order must match readFromParcel exactly. Both handle the same eight values in the
     * same sequence; a mismatch shifts values into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeInt(type);
        out.writeInt(subType);
        out.writeString(name);
        // this.flags is the field. The bare flags parameter holds the parcel write flags and is
        // not written.
        out.writeInt(this.flags);
        out.writeInt(version);
        out.writeString(label);
        out.writeString(description);
        out.writeInt(level);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    private void copyFrom(final SettingsInfo info)
    {
        type = info.type;
        subType = info.subType;
        name = info.name;
        flags = info.flags;
        version = info.version;
        label = info.label;
        description = info.description;
        level = info.level;
    }

    @Override
    protected SettingsInfo clone() throws CloneNotSupportedException
    {
        // super.clone already copies every field, and copyFrom sets the same values again. String
        // references are shared, not copied.
        final SettingsInfo newInfo = (SettingsInfo) super.clone();
        newInfo.copyFrom(this);
        return newInfo;
    }

    SettingsInfo readFromParcel(Parcel in) {
        type = in.readInt();
        subType = in.readInt();
        name = in.readString();
        flags = in.readInt();
        version = in.readInt();
        label = in.readString();
        description = in.readString();
        level = in.readInt();
        return this;
    }
}
