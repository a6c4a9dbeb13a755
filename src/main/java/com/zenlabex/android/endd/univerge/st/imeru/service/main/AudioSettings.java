package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Per-profile notification settings (the profile XML's Notification element).
 */
public class AudioSettings implements Parcelable, Cloneable {
    public static final Parcelable.Creator<AudioSettings> CREATOR = new AudioSettingsCreator();

    public transient int noticeIncomingCall = 0;
    public transient int noticeBackground = 0;
    public transient int noticeAbsenceCall = 0;
    public transient int noticeAbsenceCallLamp = 0;
    public transient int noticeImRecv = 0;
    public transient int noticeImRecvContext = 0;
    public transient int noticeImBackground = 0;
    public transient int noticeVm = 0;
    public transient int noticeVmBackground = 0;
    public transient int notificationOutOfRange = 0;
    public transient int notificationOutOfRangeThreshold = 0;
    public transient int notificationPhsConnection = 0;

    public int describeContents() {
        return 0;
    }

    /**
     * The read methods below take the values back in this order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(noticeIncomingCall);
        dest.writeInt(noticeBackground);
        dest.writeInt(noticeAbsenceCall);
        dest.writeInt(noticeAbsenceCallLamp);
        dest.writeInt(noticeImRecv);
        dest.writeInt(noticeImRecvContext);
        dest.writeInt(noticeImBackground);
        dest.writeInt(noticeVm);
        dest.writeInt(noticeVmBackground);
        dest.writeInt(notificationOutOfRange);
        dest.writeInt(notificationOutOfRangeThreshold);
        dest.writeInt(notificationPhsConnection);
    }

    static AudioSettings readFromParcel(AudioSettings info, Parcel src) {
        info.noticeIncomingCall = src.readInt();
        info.noticeBackground = src.readInt();
        info.noticeAbsenceCall = src.readInt();
        info.noticeAbsenceCallLamp = src.readInt();
        info.noticeImRecv = src.readInt();
        info.noticeImRecvContext = src.readInt();
        info.noticeImBackground = src.readInt();
        info.noticeVm = src.readInt();
        info.noticeVmBackground = src.readInt();
        info.notificationOutOfRange = src.readInt();
        info.notificationOutOfRangeThreshold = src.readInt();
        info.notificationPhsConnection = src.readInt();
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
