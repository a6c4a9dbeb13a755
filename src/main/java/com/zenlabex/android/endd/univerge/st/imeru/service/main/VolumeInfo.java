/*
 * Carries six volume offsets as a Parcelable. writeToParcel sends speaker then mic for the normal,
 * hands-free and Bluetooth paths in turn, and the static readFromParcel fills a supplied instance
 * in that same order and returns it.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Per-profile volume offsets (ProfVolumeCollection): speaker and mic for the normal, hands-free
 * and Bluetooth paths, each -5 to 5.
 */
public class VolumeInfo implements Parcelable, Cloneable {
    public static final Parcelable.Creator<VolumeInfo> CREATOR = new VolumeInfoCreator();

    /**
     * 0 is the middle of the -5 to 5 range, so a new instance starts with every offset at the
     * midpoint.
     */
    public transient int normalSpeaker = 0;
    public transient int normalMic = 0;
    public transient int handsFreeSpeaker = 0;
    public transient int handsFreeMic = 0;
    public transient int bluetoothSpeaker = 0;
    public transient int bluetoothMic = 0;

    public int describeContents() {
        return 0;
    }

    /**
     * The read methods below take the values back in this order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(normalSpeaker);
        dest.writeInt(normalMic);
        dest.writeInt(handsFreeSpeaker);
        dest.writeInt(handsFreeMic);
        dest.writeInt(bluetoothSpeaker);
        // All six values are plain ints, so swapping two writes without swapping the matching
        // reads would exchange those offsets silently.
        dest.writeInt(bluetoothMic);
    }

    /**
     * Stores each int exactly as read and returns the instance it was given.
     */
    static VolumeInfo readFromParcel(VolumeInfo info, Parcel src) {
        info.normalSpeaker = src.readInt();
        info.normalMic = src.readInt();
        info.handsFreeSpeaker = src.readInt();
        info.handsFreeMic = src.readInt();
        info.bluetoothSpeaker = src.readInt();
        info.bluetoothMic = src.readInt();
        return info;
    }

    /**
     * Every field is a primitive or a String, so the shallow copy is a full one.
     */
    @Override
    protected VolumeInfo clone() throws CloneNotSupportedException {
        return (VolumeInfo) super.clone();
    }
}
