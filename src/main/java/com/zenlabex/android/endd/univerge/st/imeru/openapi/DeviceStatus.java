/*
 * Pairs a DeviceEventType with an int state. Both are parcelled as the type's name, or null,
 * followed by the int.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi;

import android.os.Parcel;
import android.os.Parcelable;

/** A device setting or test that changed, and its new state. */
public class DeviceStatus implements Parcelable {
    public DeviceEventType eventType;
    public int state;

    public DeviceStatus() {
    }

    private DeviceStatus(Parcel in) {
        String eventTypeName = in.readString();
        // A null name stands for a null type, so an unset eventType survives the round trip. An
        // unknown name makes valueOf throw IllegalArgumentException.
        eventType = eventTypeName == null ? null : DeviceEventType.valueOf(eventTypeName);
        state = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(eventType == null ? null : eventType.name());
        out.writeInt(state);
    }

    public static final Parcelable.Creator<DeviceStatus> CREATOR = new Parcelable.Creator<DeviceStatus>() {
        @Override
        public DeviceStatus createFromParcel(Parcel in) {
            return new DeviceStatus(in);
        }

        @Override
        public DeviceStatus[] newArray(int size) {
            return new DeviceStatus[size];
        }
    };
}
