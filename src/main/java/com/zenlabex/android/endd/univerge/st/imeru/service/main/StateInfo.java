/*
 * A Parcelable holding a state and a substate int, written, read and copied in that order. The
 * transient fields are still parcelled, since that keyword only affects Java serialization.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

public class StateInfo implements Parcelable, Cloneable {
    public static final Parcelable.Creator<StateInfo> CREATOR = new StateInfoCreator();
    public transient int state = 0;
    public transient int substate = 0;

    // Lets the separate creator class fill an instance through the private reader.
    static StateInfo fromParcel(StateInfo stateInfo, Parcel parcel) {
        stateInfo.readFromParcel(parcel);
        return stateInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // readFromParcel must read in this same order; changing the order on either side swaps the
        // two values.
        parcel.writeInt(this.state);
        parcel.writeInt(this.substate);
    }

    private void copyFrom(StateInfo stateInfo) {
        this.state = stateInfo.state;
        this.substate = stateInfo.substate;
    }

    @Override
    protected StateInfo clone() throws CloneNotSupportedException {
        // super.clone already copies both ints, so copyFrom only repeats them.
        StateInfo stateInfo = (StateInfo) super.clone();
        stateInfo.copyFrom(this);
        return stateInfo;
    }

    private StateInfo readFromParcel(Parcel parcel) {
        this.state = parcel.readInt();
        this.substate = parcel.readInt();
        return this;
    }
}
