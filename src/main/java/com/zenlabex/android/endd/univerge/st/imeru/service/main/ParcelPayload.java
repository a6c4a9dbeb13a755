/*
 * Sends terminal details as a Parcelable: four Strings, then two int flags. The static
 * readFromParcel takes a target instance, fills it in the write order and hands it back. clone
 * gives a copy that shares only immutable Strings.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The terminal the settings were imported for (TerminalInfo): its model, Android version and build,
 * the id of its TerminalList.xml entry, and the flags that ask for the model's .imr and preset dial
 * plan to be imported again.
 */
public class ParcelPayload implements Parcelable, Cloneable {
    public static final Parcelable.Creator<ParcelPayload> CREATOR = new ParcelPayloadCreator();

    /**
     * These start as empty strings, but a null written by writeString comes back from readString
     * as null. Readers cannot assume a non-null value after a round trip.
     */
    public transient String terminalId = "";
    public transient String modelNo = "";
    public transient String androidVersion = "";
    public transient String buildNo = "";
    public transient int imrReimportFlag = 0;
    public transient int dialPlanReimportFlag = 0;

    public int describeContents() {
        return 0;
    }

    /**
     * The read methods below take the values back in this order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(terminalId);
        dest.writeString(modelNo);
        dest.writeString(androidVersion);
        dest.writeString(buildNo);
        dest.writeInt(imrReimportFlag);
        dest.writeInt(dialPlanReimportFlag);
    }

    /**
     * Returns the same object it was given, which lets a creator allocate and fill an instance in
     * one step.
     */
    static ParcelPayload readFromParcel(ParcelPayload info, Parcel src) {
        info.terminalId = src.readString();
        info.modelNo = src.readString();
        info.androidVersion = src.readString();
        info.buildNo = src.readString();
        info.imrReimportFlag = src.readInt();
        info.dialPlanReimportFlag = src.readInt();
        return info;
    }

    /**
     * Every field is a primitive or a String, so the shallow copy is a full one.
     */
    @Override
    protected ParcelPayload clone() throws CloneNotSupportedException {
        return (ParcelPayload) super.clone();
    }
}
