/*
 * Pairs an int kind with a sound name and passes them through a Parcel, int first and string
 * second. SoundListDataCreator reads them back through readFromParcel, and clone copies both
 * fields.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

public class SoundListData implements Parcelable, Cloneable {
    transient public int kind = 0;
    transient public String soundName = "";

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.kind);
        dest.writeString(this.soundName);
    }

    /**
     * The clone shares the original's soundName String object.
     */
    protected SoundListData clone() throws CloneNotSupportedException {
        SoundListData cloneData = (SoundListData)super.clone();
        cloneData.copyFrom(this);
        return cloneData;
    }

    private void copyFrom(SoundListData source) {
        this.kind = source.kind;
        this.soundName = source.soundName;
    }

    public static final Parcelable.Creator<SoundListData> CREATOR = new SoundListDataCreator();

    public int describeContents() {
        return 0;
    }

    /**
     * Must read kind before soundName to match writeToParcel. Returns this so the creator can
     * chain the call.
     */
    SoundListData readFromParcel(Parcel src) {
        this.kind = src.readInt();
        this.soundName = src.readString();
        return this;
    }
}
