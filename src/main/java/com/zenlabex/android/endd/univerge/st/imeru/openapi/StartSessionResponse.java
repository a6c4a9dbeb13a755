/*
 * Parcelable answer carrying a success flag and a string; the flag is written first, then the
 * string, and the private Parcel constructor reads them back in that order.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi;

import android.os.Parcel;
import android.os.Parcelable;

/** The answer to startSession: the new session id, or a negative code as text. */
public class StartSessionResponse implements Parcelable {
    public boolean success;
    public String sessionId;

    public StartSessionResponse() {
    }

    private StartSessionResponse(Parcel in) {
        // Non-zero means true, and writeToParcel writes only 1 or 0; readString returns null when
        // null was written, so sessionId may be null.
        success = in.readInt() != 0;
        sessionId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(success ? 1 : 0);
        out.writeString(sessionId);
    }

    public static final Parcelable.Creator<StartSessionResponse> CREATOR = new Parcelable.Creator<StartSessionResponse>() {
        @Override
        public StartSessionResponse createFromParcel(Parcel in) {
            return new StartSessionResponse(in);
        }

        @Override
        public StartSessionResponse[] newArray(int size) {
            return new StartSessionResponse[size];
        }
    };
}
