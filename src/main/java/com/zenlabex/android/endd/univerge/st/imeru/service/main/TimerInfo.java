/*
 * Pairs an int type with a long timestamp and sends both through an Android Parcel;
 * TimerInfoCreator rebuilds an instance by reading them back in the same order.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

// classes : TimerInfo

public class TimerInfo implements Parcelable, Cloneable {

    public transient int type = 0;
    public transient long timestamp = 0;

    /** 
     * @see android.os.Parcelable#describeContents()
     */
    public int describeContents() {
        return 0;
    }

    /** 
     * データをParcelにまとめる
     * @param dest 
     * @param flags 
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    public void writeToParcel(Parcel dest, int flags) {
        // The int is written before the long; readFromParcel reads them in that order, and
        // swapping either side alone would misread both fields.
        dest.writeInt(type);
        dest.writeLong(timestamp);
    }

    private void copyFrom(TimerInfo obj) {
        this.type = obj.type;
        this.timestamp = obj.timestamp;
    }

    /**
     * @return Object 
     * @throws CloneNotSupportedException 
     * @see java.lang.Object#clone()
     */
    @Override
    protected TimerInfo clone() throws CloneNotSupportedException {
        // Both fields are primitives, so the super.clone() copy is already independent; copyFrom
        // sets the same two values again.
        TimerInfo copy = (TimerInfo)super.clone();
        copy.copyFrom(this);
        return copy;
    }

    /**
     * Parcelからデータを取り出す
     * @param src 
     */
    TimerInfo readFromParcel(Parcel src) {
        this.type = src.readInt();
        this.timestamp = src.readLong();
        return this;
    }

    /**
     * データを管理するCreator
     */
    public static final Parcelable.Creator<TimerInfo> CREATOR = new TimerInfoCreator();
}
