/*
 * Rebuilds SipSessionInfo objects from a Parcel: createFromParcel makes an empty instance and lets
 * SipSessionInfo.readFromParcel fill it in, and newArray allocates typed arrays of the requested
 * size.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.sip;

import android.os.Parcel;
import android.os.Parcelable;

final class SipSessionInfoCreator implements Parcelable.Creator<SipSessionInfo> {

    @Override
    public  SipSessionInfo createFromParcel( Parcel in )
    {
        SipSessionInfo sessionInfo = new SipSessionInfo();
        SipSessionInfo.readFromParcel( sessionInfo, in );
        return sessionInfo;
    }

    @Override
    public SipSessionInfo[] newArray( int size )
    {
        return new SipSessionInfo[size];
    }
}
