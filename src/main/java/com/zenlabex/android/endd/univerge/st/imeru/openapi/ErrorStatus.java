/*
 * Wraps one int error code for a Parcel. The code is written and read back as a single int with
 * nothing around it.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi;

import android.os.Parcel;
import android.os.Parcelable;

/** The error code of an ErrorStatus event. */
public class ErrorStatus implements Parcelable {
    public int errorCode;

    public ErrorStatus() {
    }

    /**
     * Reads exactly the one int that writeToParcel wrote. Adding a field means adding it to both
     * methods in the same position.
     */
    private ErrorStatus(Parcel in) {
        errorCode = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(errorCode);
    }

    public static final Parcelable.Creator<ErrorStatus> CREATOR = new Parcelable.Creator<ErrorStatus>() {
        @Override
        public ErrorStatus createFromParcel(Parcel in) {
            return new ErrorStatus(in);
        }

        @Override
        public ErrorStatus[] newArray(int size) {
            return new ErrorStatus[size];
        }
    };
}
