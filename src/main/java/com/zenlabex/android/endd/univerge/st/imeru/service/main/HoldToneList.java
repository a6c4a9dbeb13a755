/*
 * Parcelable, cloneable pair of an integer id and a text label, used to carry hold-tone entries
 * through a Parcel.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel layout is id, then label. writeToParcel and readFromParcel must keep this order.
 */
public class HoldToneList implements Parcelable, Cloneable {
    public transient int id = 0;
    public static final Creator<HoldToneList> CREATOR = new HoldToneListCreator();
    public transient String label = "";

    /**
     * Static entry that fills a given, already constructed instance from the parcel and returns
     * that same instance.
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
        parcel.writeInt(this.id);
        parcel.writeString(this.label);
    }

    private void copyFrom(HoldToneList other) {
        this.id = other.id;
        this.label = other.label;
    }

    @Override
    protected HoldToneList clone() throws CloneNotSupportedException {
        // super.clone already copies both fields, and copyFrom then sets them again from this
        // object. As a result, the clone shares the same label string.
        HoldToneList obj = (HoldToneList)super.clone();
        obj.copyFrom(this);

        return obj;
    }

    private HoldToneList readFromParcel(Parcel parcel) {
        this.id = parcel.readInt();
        this.label = parcel.readString();
        return this;
    }
}
