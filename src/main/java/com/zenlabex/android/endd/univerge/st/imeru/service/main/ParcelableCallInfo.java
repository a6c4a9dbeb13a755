/*
 * Carries a call's type, name, number and detail across a Parcel and supports cloning.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableCallInfo implements Parcelable, Cloneable {
    public static final Creator<ParcelableCallInfo> CREATOR = new ParcelableCallInfoCreator();
    /**
     * transient affects only Java serialisation; the Parcel methods below still write and read
     * these fields.
     */
    public transient String detail = "";
    public transient String name = "";
    public transient String number = "";
    public transient int type = 0;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.name);
        dest.writeString(this.number);
        dest.writeString(this.detail);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private void copyFrom(ParcelableCallInfo obj) {
        this.type = obj.type;
        this.name = obj.name;
        this.number = obj.number;
        this.detail = obj.detail;
    }

    @Override
    protected ParcelableCallInfo clone() throws CloneNotSupportedException {
        // super.clone already copies the fields; copyFrom assigns the same values again, sharing
        // the String references.
        ParcelableCallInfo obj = (ParcelableCallInfo) super.clone();
        obj.copyFrom(this);
        return obj;
    }

    ParcelableCallInfo readFromParcel(Parcel in) {
        this.type = in.readInt();
        this.name = in.readString();
        this.number = in.readString();
        this.detail = in.readString();
        return this;
    }
}
