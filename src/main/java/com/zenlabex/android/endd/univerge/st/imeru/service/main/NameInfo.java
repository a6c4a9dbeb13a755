/*
 * Pairs an int id with a name string and sends both through an Android Parcel; NameInfoCreator
 * rebuilds an instance by calling readFromParcel on a new object, and clone() makes a copy.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

// classes : NameInfo

/**
 * 名前情報データ
 * 
 */
public class NameInfo implements Parcelable, Cloneable {
    public transient int id = 0;
    /** 名前 */
    public transient String name = "";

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
        dest.writeInt(id);
        // writeString accepts null, and readFromParcel then sets name to null rather than to the
        // empty default.
        dest.writeString(name);
    }

    private void copyFrom(NameInfo obj) {
        this.id = obj.id;
        this.name = obj.name;
    }

    /**
     * @return Object
     * @throws CloneNotSupportedException 
     * @see java.lang.Object#clone()
     */
    @Override
    protected NameInfo clone() throws CloneNotSupportedException {
        // The copy shares the name String, which is immutable, so the two objects stay
        // independent.
        NameInfo copy = (NameInfo)super.clone();
        copy.copyFrom(this);
        return copy;
    }

    /**
     * Parcelからデータを取り出す
     * @param src 
     */
    NameInfo readFromParcel(Parcel src) {
        // The int must be read before the string, matching writeToParcel.
        this.id = src.readInt();
        this.name = src.readString();
        return this;
    }

    /**
     * データを管理するCreator
     */
    public static final Parcelable.Creator<NameInfo> CREATOR = new NameInfoCreator();
}
