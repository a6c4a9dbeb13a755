/*
 * Bundles every kind of status a session can receive into one Parcelable. It is written as the
 * type's name followed by each part in a fixed order. Nested parts use writeTypedObject and
 * readTypedObject, which add a null marker, so any of them may be null; the two ints travel bare.
 * The private constructor must read the parts in the order writeToParcel writes them, because a
 * Parcel has no field names.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level3.InstantMessageStatus;

/** One event sent to a session's callbacks; type tells which of the parts is filled. */
public class Event implements Parcelable {
    public EventType type;
    /**
     * new Event() starts with empty InitializeInfo and InstantMessageStatus objects and null for
     * the other parts. After a round trip, each part is whatever the sender held, including null.
     */
    public InitializeInfo initializeInfo = new InitializeInfo();
    public LoginStatus loginStatus;
    public CallInfo callInfo;
    public DeviceStatus deviceStatus;
    public InstantMessageStatus instantMessageStatus = new InstantMessageStatus();
    public int voiceMailStatus;
    public ErrorStatus errorStatus;
    public int voiceMailCount;

    public Event() {
    }

    private Event(Parcel in) {
        String typeName = in.readString();
        type = typeName == null ? null : EventType.valueOf(typeName);
        // Overwrites the default set by the field initializer, so a null written by the sender
        // replaces the empty object.
        initializeInfo = in.readTypedObject(InitializeInfo.CREATOR);
        loginStatus = in.readTypedObject(LoginStatus.CREATOR);
        callInfo = in.readTypedObject(CallInfo.CREATOR);
        deviceStatus = in.readTypedObject(DeviceStatus.CREATOR);
        instantMessageStatus = in.readTypedObject(InstantMessageStatus.CREATOR);
        voiceMailStatus = in.readInt();
        errorStatus = in.readTypedObject(ErrorStatus.CREATOR);
        voiceMailCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The type goes as name() or null, and the constructor mirrors this. A null type survives,
        // and an unknown name throws IllegalArgumentException.
        out.writeString(type == null ? null : type.name());
        out.writeTypedObject(initializeInfo, flags);
        out.writeTypedObject(loginStatus, flags);
        out.writeTypedObject(callInfo, flags);
        out.writeTypedObject(deviceStatus, flags);
        out.writeTypedObject(instantMessageStatus, flags);
        out.writeInt(voiceMailStatus);
        out.writeTypedObject(errorStatus, flags);
        out.writeInt(voiceMailCount);
    }

    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };
}
