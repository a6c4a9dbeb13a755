/*
 * Parcelable with an empty body: writeToParcel and readFromParcel move no data, so whatever
 * CREATOR builds on the far side holds nothing from the sender.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.sip;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Session snapshot handed out by ISipController.getSessionInfo. SipBinder always answers null, so
 * the parcel carries no fields.
 */
public class SipSessionInfo implements Parcelable {

    public static final Creator<SipSessionInfo> CREATOR = new SipSessionInfoCreator();

    static void readFromParcel(SipSessionInfo sessionInfo, Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
