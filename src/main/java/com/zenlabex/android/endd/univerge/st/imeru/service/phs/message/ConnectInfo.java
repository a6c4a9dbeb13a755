/*
 * Carries one incoming call as a parcelable for onIncomingCall. writeToParcel writes the three
 * strings and three ints in field order, and readFromParcel reads them back in that same order,
 * which ConnectInfoCreator relies on.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.phs.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 着信情報: the incoming call the bridge reports (INDICATE_UI_INCOMING_CALL), in the parse order of
 * BtComsCalledInfo: number, sub-address, pi, cs, display and signal.
 */
public class ConnectInfo implements Parcelable {
    /** Calling number. */
    public String primaryNumber;
    /** Calling sub-address. */
    public String secondaryNumber;
    public int pi;
    /** cs: 1 external public, 2 external private, 3 internal. */
    public int callerKey;
    /** Display text. */
    public String peerId;
    /** Signal: 64 to 67 select the ringer. */
    public int callType;

    public static final Parcelable.Creator<ConnectInfo> CREATOR = new ConnectInfoCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(primaryNumber);
        dest.writeString(secondaryNumber);
        dest.writeInt(pi);
        dest.writeInt(callerKey);
        dest.writeString(peerId);
        dest.writeInt(callType);
    }

    /**
     * Package-private, so that ConnectInfoCreator in this package can fill a fresh instance; any
     * field added to writeToParcel must be read here at the same position.
     */
    void readFromParcel(Parcel src) {
        primaryNumber = src.readString();
        secondaryNumber = src.readString();
        pi = src.readInt();
        callerKey = src.readInt();
        peerId = src.readString();
        callType = src.readInt();
    }
}
