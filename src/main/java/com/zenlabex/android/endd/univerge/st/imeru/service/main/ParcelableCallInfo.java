package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Parcel order is type, message1, message2, message3. writeToParcel and readFromParcel must change
 * together.
 */
public class ParcelableCallInfo implements Parcelable, Cloneable {
    public static final Creator<ParcelableCallInfo> CREATOR = new ParcelableCallInfoCreator();
    /**
     * transient affects only Java serialization. Parcel writing ignores it.
     */
    public transient String message3 = "";
    public transient String message1 = "";
    public transient String message2 = "";
    public transient int type = 0;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.message1);
        dest.writeString(this.message2);
        dest.writeString(this.message3);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private void copyFrom(ParcelableCallInfo obj) {
        this.type = obj.type;
        this.message1 = obj.message1;
        this.message2 = obj.message2;
        this.message3 = obj.message3;
    }

    @Override
    protected ParcelableCallInfo clone() throws CloneNotSupportedException {
        ParcelableCallInfo obj = (ParcelableCallInfo) super.clone();
        obj.copyFrom(this);
        return obj;
    }

    /**
     * Returns this so a creator can build and fill in one expression. Strings written as null read
     * back as null.
     */
    ParcelableCallInfo readFromParcel(Parcel in) {
        this.type = in.readInt();
        this.message1 = in.readString();
        this.message2 = in.readString();
        this.message3 = in.readString();
        return this;
    }
}
