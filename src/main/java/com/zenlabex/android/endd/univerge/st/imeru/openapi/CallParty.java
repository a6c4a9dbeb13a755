/*
 * Two nullable strings, id then name, written and read in that order. CREATOR rebuilds them
 * through the private constructor.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi;

import android.os.Parcel;
import android.os.Parcelable;

/** The other party of a call. */
public class CallParty implements Parcelable {
    public String partyId;
    public String partyName;

    public CallParty() {
    }

    /**
     * Must read in the order writeToParcel writes. Both values are strings, so swapping these two
     * lines would swap id and name with no error.
     */
    private CallParty(Parcel in) {
        partyId = in.readString();
        partyName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(partyId);
        out.writeString(partyName);
    }

    public static final Parcelable.Creator<CallParty> CREATOR = new Parcelable.Creator<CallParty>() {
        @Override
        public CallParty createFromParcel(Parcel in) {
            return new CallParty(in);
        }

        @Override
        public CallParty[] newArray(int size) {
            return new CallParty[size];
        }
    };
}
