/*
 * Flattens one call snapshot into a Parcel field by field, nesting CallParty and CallActionList as
 * typed objects. The private constructor must read the same nine values in the order writeToParcel
 * writes them. Otherwise every later field is read from the wrong position.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi;

import android.os.Parcel;
import android.os.Parcelable;

/** A call's state, party, times, allowed actions and ringer text. */
public class CallInfo implements Parcelable {
    public int holdState;
    public CallParty party;
    public long startTime;
    public long endTime;
    public CallActionList actions;
    public String ringerInfo;
    public int errorCode;
    public int sessionId;
    public int sessionCount;

    public CallInfo() {
    }

    private CallInfo(Parcel in) {
        holdState = in.readInt();
        // readTypedObject reads the null marker that writeTypedObject puts first, so a missing
        // party comes back as null.
        party = in.readTypedObject(CallParty.CREATOR);
        startTime = in.readLong();
        endTime = in.readLong();
        // The action list is also a typed object, so a CallInfo written with null actions is read
        // back with null actions.
        actions = in.readTypedObject(CallActionList.CREATOR);
        ringerInfo = in.readString();
        errorCode = in.readInt();
        sessionId = in.readInt();
        sessionCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(holdState);
        // flags are passed on to the nested objects, so a write marked as a return value stays
        // marked for them too.
        out.writeTypedObject(party, flags);
        out.writeLong(startTime);
        out.writeLong(endTime);
        out.writeTypedObject(actions, flags);
        out.writeString(ringerInfo);
        out.writeInt(errorCode);
        out.writeInt(sessionId);
        out.writeInt(sessionCount);
    }

    public static final Parcelable.Creator<CallInfo> CREATOR = new Parcelable.Creator<CallInfo>() {
        @Override
        public CallInfo createFromParcel(Parcel in) {
            return new CallInfo(in);
        }

        @Override
        public CallInfo[] newArray(int size) {
            return new CallInfo[size];
        }
    };
}
