/*
 * Carries six call history values across processes. writeToParcel writes three ints and then three
 * strings, and the static readFromParcel reads them back in the same order into the instance it is
 * given. clone yields an independent copy.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Per-profile call history settings: display mode, local and server switches and the companion app's
 * service URLs (KP_callhistory*).
 */
public class CallHistorySettings implements Parcelable, Cloneable {
    /**
     * Public static CREATOR, the field Android reads to rebuild the type from a Parcel.
     */
    public static final Parcelable.Creator<CallHistorySettings> CREATOR = new CallHistorySettingsCreator();

    public transient int callHistoryDisplayMode = 0;
    public transient int useLocalCallHistory = 0;
    public transient int useServerCallHistory = 0;
    public transient String kpCallHistory = "";
    public transient String kpCallHistoryTransfer = "";
    public transient String kpCallHistoryOrg = "";

    public int describeContents() {
        return 0;
    }

    /**
     * The read methods below take the values back in this order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is a contract with readFromParcel; changing one side alone shifts every
        // later value into the wrong field.
        dest.writeInt(callHistoryDisplayMode);
        dest.writeInt(useLocalCallHistory);
        dest.writeInt(useServerCallHistory);
        dest.writeString(kpCallHistory);
        dest.writeString(kpCallHistoryTransfer);
        dest.writeString(kpCallHistoryOrg);
    }

    /**
     * A null string written by writeToParcel reads back as null into the given instance, which is
     * returned.
     */
    static CallHistorySettings readFromParcel(CallHistorySettings info, Parcel src) {
        info.callHistoryDisplayMode = src.readInt();
        info.useLocalCallHistory = src.readInt();
        info.useServerCallHistory = src.readInt();
        info.kpCallHistory = src.readString();
        info.kpCallHistoryTransfer = src.readString();
        info.kpCallHistoryOrg = src.readString();
        return info;
    }

    /**
     * Every field is a primitive or a String, so the shallow copy is a full one.
     */
    @Override
    protected CallHistorySettings clone() throws CloneNotSupportedException {
        return (CallHistorySettings) super.clone();
    }
}
