/*
 * Parcelable holder for one int status, so it can travel inside an event across processes; the
 * Parcel constructor reads back exactly the single int that writeToParcel writes.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi;

import android.os.Parcel;
import android.os.Parcelable;

/** The service state of an InitializeStatus event. */
public class InitializeInfo implements Parcelable {
    public int status;

    public InitializeInfo() {
    }

    private InitializeInfo(Parcel in) {
        status = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 means the object carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(status);
    }

    public static final Parcelable.Creator<InitializeInfo> CREATOR = new Parcelable.Creator<InitializeInfo>() {
        @Override
        public InitializeInfo createFromParcel(Parcel in) {
            return new InitializeInfo(in);
        }

        @Override
        public InitializeInfo[] newArray(int size) {
            return new InitializeInfo[size];
        }
    };
}
