/*
 * Parcelable, cloneable pair of an integer lamp code and a lamp name. The two are written and read
 * in that order, so the two parcel methods must stay aligned.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

public class IncomingLampList implements Parcelable, Cloneable {
    public transient int lampCode = 0;
    public static final Creator<IncomingLampList> CREATOR = new IncomingLampListCreator();
    public transient String lampName = "";

    /**
     * Fills a given instance from the parcel and returns it, for callers that have already built
     * the object.
     */
    static IncomingLampList readFromParcel(IncomingLampList list, Parcel parcel) {
        list.readFromParcel(parcel);
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.lampCode);
        parcel.writeString(this.lampName);
    }

    private void copyFrom(IncomingLampList other) {
        this.lampCode = other.lampCode;
        this.lampName = other.lampName;
    }

    @Override
    protected IncomingLampList clone() throws CloneNotSupportedException {
        // Copies field by field after super.clone; lampName is shared with the source, not
        // duplicated.
        IncomingLampList obj = (IncomingLampList)super.clone();
        obj.copyFrom(this);

        return obj;
    }

    private IncomingLampList readFromParcel(Parcel parcel) {
        this.lampCode = parcel.readInt();
        this.lampName = parcel.readString();
        return this;
    }
}
