/*
 * Parcel creator for SessionInfo2 that fills a default instance through SessionInfo2.fromParcel,
 * so the read order follows SessionInfo2; newArray returns an array of nulls.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

final class SessionInfoCreator implements Parcelable.Creator<SessionInfo2> {
    SessionInfoCreator() {
    }

    @Override
    public SessionInfo2 createFromParcel(Parcel parcel) {
        SessionInfo2 sessionInfo = new SessionInfo2();
        SessionInfo2.fromParcel(sessionInfo, parcel);
        return sessionInfo;
    }

    @Override
    public SessionInfo2[] newArray(int i) {
        return new SessionInfo2[i];
    }
}
