package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

// classes : EmptyInfo

/**
 * 空情報データ
 * 
 */
public class EmptyInfo implements Parcelable, Cloneable {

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
    }

    /**
     * There are no fields, so the copy from super.clone() is already complete.
     */
    private void copyFrom(EmptyInfo obj) {
    }

    /**
     * @return Object
     * @throws CloneNotSupportedException 
     * @see java.lang.Object#clone()
     */
    @Override
    protected EmptyInfo clone() throws CloneNotSupportedException {
        EmptyInfo copy = (EmptyInfo)super.clone();
        copy.copyFrom(this);
        return copy;
    }

    /**
     * Parcelからデータを取り出す
     * @param src 
     */
    EmptyInfo readFromParcel(Parcel src) {
        // Reads nothing because writeToParcel writes nothing. Any value added to one method must
        // be added to the other in the same position.
        return this;
    }

    /**
     * データを管理するCreator
     */
    public static final Parcelable.Creator<EmptyInfo> CREATOR = new EmptyInfoCreator();
}
