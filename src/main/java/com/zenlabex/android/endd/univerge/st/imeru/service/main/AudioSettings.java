/*
 * Carries the notification values across processes. writeToParcel writes the twelve int fields in
 * declaration order, and the static readFromParcel reads them into a given instance in that same
 * order. The two class-name strings are not written, so an unparcelled copy keeps whatever its
 * instance already held for them. clone copies every field.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Per-profile notification settings (the profile XML's Notification element).
 */
public class AudioSettings implements Parcelable, Cloneable {
    /**
     * Android reads this public static CREATOR field when it unparcels the type.
     */
    public static final Parcelable.Creator<AudioSettings> CREATOR = new AudioSettingsCreator();

    public transient int incoming = 0;
    public transient int background = 0;
    public transient int absence = 0;
    public transient int absenceLamp = 0;
    public transient int im = 0;
    public transient int imContext = 0;
    public transient int imBackground = 0;
    public transient int vm = 0;
    public transient int vmBackground = 0;
    public transient int outOfRange = 0;
    public transient int outOfRangeThreshold = 0;
    public transient int phsConnection = 0;
    /** The IM and voicemail popups the call engine opens, as full class names. */
    public transient String launchClassName = "com.zenlabex.android.endd.univerge.st.imeru.ImDialogActivity";
    public transient String vmActivityClass = "com.zenlabex.android.endd.univerge.st.imeru.VmDialogActivity";

    /**
     * 0 means the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The read methods below take the values back in this order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        // Adding a field means adding a write here and a read at the same position in
        // readFromParcel; a mismatch shifts every later value into the wrong field.
        dest.writeInt(incoming);
        dest.writeInt(background);
        dest.writeInt(absence);
        dest.writeInt(absenceLamp);
        dest.writeInt(im);
        dest.writeInt(imContext);
        dest.writeInt(imBackground);
        dest.writeInt(vm);
        dest.writeInt(vmBackground);
        dest.writeInt(outOfRange);
        dest.writeInt(outOfRangeThreshold);
        dest.writeInt(phsConnection);
    }

    /**
     * Static and given the target instance, which it fills and then returns, so the caller decides
     * which object receives the values.
     */
    static AudioSettings readFromParcel(AudioSettings info, Parcel src) {
        info.incoming = src.readInt();
        info.background = src.readInt();
        info.absence = src.readInt();
        info.absenceLamp = src.readInt();
        info.im = src.readInt();
        info.imContext = src.readInt();
        info.imBackground = src.readInt();
        info.vm = src.readInt();
        info.vmBackground = src.readInt();
        info.outOfRange = src.readInt();
        info.outOfRangeThreshold = src.readInt();
        info.phsConnection = src.readInt();
        return info;
    }

    /**
     * Every field is a primitive or a String, so the shallow copy is a full one.
     */
    @Override
    protected AudioSettings clone() throws CloneNotSupportedException {
        return (AudioSettings) super.clone();
    }
}
