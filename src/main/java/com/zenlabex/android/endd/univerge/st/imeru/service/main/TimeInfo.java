/*
 * Holds eight values, four longs, three ints and a label string, and moves them through an Android
 * Parcel in one fixed order shared by writeToParcel and readFromParcel. TimeInfoCreator builds
 * instances by calling readFromParcel on a new object, and clone() gives a copy whose fields match
 * the original's.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

// classes : TimeInfo

public class TimeInfo implements Parcelable, Cloneable {
    public transient long startTime = 0;
    public transient long endTime = 0;
    public transient int repeatMode = 0;
    public transient String label = "";
    public transient int priority = 0;
    public transient int weekdays = 0;
    public transient long snoozeTime = 0;
    /**
     * The only non-zero default; an object built by TimeInfoCreator has it replaced by whatever
     * was written.
     */
    public transient long timeout = 300;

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
        // Longs, ints and the string go out in mixed order; reading one as another type, such as
        // readInt for startTime, would misalign every later field.
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeInt(repeatMode);
        dest.writeString(label);
        dest.writeInt(priority);
        dest.writeInt(weekdays);
        dest.writeLong(snoozeTime);
        dest.writeLong(timeout);
    }

    /**
     * label is a String, which is immutable, so sharing it with obj leaves the two copies
     * independent.
     */
    private void copyFrom(TimeInfo obj) {
        this.startTime = obj.startTime;
        this.endTime = obj.endTime;
        this.repeatMode = obj.repeatMode;
        this.label = obj.label;
        this.priority = obj.priority;
        this.weekdays = obj.weekdays;
        this.snoozeTime = obj.snoozeTime;
        this.timeout = obj.timeout;
    }

    /**
     * @return Object
     * @throws CloneNotSupportedException 
     * @see java.lang.Object#clone()
     */
    @Override
    protected TimeInfo clone() throws CloneNotSupportedException {
        TimeInfo copy = (TimeInfo)super.clone();
        copy.copyFrom(this);
        return copy;
    }

    /**
     * Parcelからデータを取り出す
     * @param src 
     */
    TimeInfo readFromParcel(Parcel src) {
        this.startTime = src.readLong();
        this.endTime = src.readLong();
        this.repeatMode = src.readInt();
        this.label = src.readString();
        this.priority = src.readInt();
        this.weekdays = src.readInt();
        this.snoozeTime = src.readLong();
        this.timeout = src.readLong();
        return this;
    }

    /**
     * データを管理するCreator
     */
    public static final Parcelable.Creator<TimeInfo> CREATOR = new TimeInfoCreator();
}
