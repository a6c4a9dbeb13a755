/*
 * Parcelable carrier of two ints and a string, written and read in the order state, reason,
 * message; the Creator rebuilds it from a Parcel through the private constructor.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi;

import android.os.Parcel;
import android.os.Parcelable;

/** The login state, the profile id (reason) and the profile name (message). */
public class LoginStatus implements Parcelable {
    public int state;
    public int reason;
    public String message;

    public LoginStatus() {
    }

    private LoginStatus(Parcel in) {
        state = in.readInt();
        reason = in.readInt();
        // writeString and readString both carry null, so a null message comes back as null.
        message = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(state);
        out.writeInt(reason);
        out.writeString(message);
    }

    public static final Parcelable.Creator<LoginStatus> CREATOR = new Parcelable.Creator<LoginStatus>() {
        @Override
        public LoginStatus createFromParcel(Parcel in) {
            return new LoginStatus(in);
        }

        @Override
        public LoginStatus[] newArray(int size) {
            return new LoginStatus[size];
        }
    };
}
