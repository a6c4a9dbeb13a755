package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel layout is toneId, then toneName. writeToParcel and readFromParcel must keep this order.
 */
public class HoldToneList implements Parcelable, Cloneable {
    public transient int toneId = 0;
    public static final Creator<HoldToneList> CREATOR = new HoldToneListCreator();
    public transient String toneName = "";

    /**
     * Fills an existing instance in place and returns it, for the Parcelable creator.
     */
    static HoldToneList readFromParcel(HoldToneList list, Parcel parcel) {
        list.readFromParcel(parcel);
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.toneId);
        parcel.writeString(this.toneName);
    }

    private void copyFrom(HoldToneList other) {
        this.toneId = other.toneId;
        this.toneName = other.toneName;
    }

    @Override
    protected HoldToneList clone() throws CloneNotSupportedException {
        // This is a shallow copy: the toneName reference is shared with the original.
        HoldToneList obj = (HoldToneList)super.clone();
        obj.copyFrom(this);

        return obj;
    }

    private HoldToneList readFromParcel(Parcel parcel) {
        this.toneId = parcel.readInt();
        this.toneName = parcel.readString();
        return this;
    }
}
