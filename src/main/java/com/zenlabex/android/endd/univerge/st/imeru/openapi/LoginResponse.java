/*
 * Parcelable pair of a success flag and an int code. writeToParcel and the Parcel constructor
 * handle the fields in the same order, flag first, so any change to one must be made to the other.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi;

import android.os.Parcel;
import android.os.Parcelable;

/** The answer to login: success, and the result code (0, or the negative reason). */
public class LoginResponse implements Parcelable {
    public boolean success;
    public int resultCode;

    public LoginResponse() {
    }

    private LoginResponse(Parcel in) {
        // The flag travels as an int; any non-zero value reads back as true, and writeToParcel
        // writes only 1 or 0.
        success = in.readInt() != 0;
        resultCode = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(success ? 1 : 0);
        out.writeInt(resultCode);
    }

    public static final Parcelable.Creator<LoginResponse> CREATOR = new Parcelable.Creator<LoginResponse>() {
        @Override
        public LoginResponse createFromParcel(Parcel in) {
            return new LoginResponse(in);
        }

        @Override
        public LoginResponse[] newArray(int size) {
            return new LoginResponse[size];
        }
    };
}
