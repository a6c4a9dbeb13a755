/*
 * The Parcelable framework uses this to rebuild StateSnapshot objects and to allocate arrays of
 * them, and newArray leaves every slot null.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator for StateSnapshot; each call returns a new instance filled through
 * StateSnapshot.readFromParcel.
 */
final class StateSnapshotCreator implements Parcelable.Creator<StateSnapshot> {
    StateSnapshotCreator() {
    }

    @Override
    public StateSnapshot createFromParcel(Parcel parcel) {
        StateSnapshot stateSnapshot = new StateSnapshot();
        // The return value is dropped, so readFromParcel has to fill this object itself.
        stateSnapshot.readFromParcel(parcel);
        return stateSnapshot;
    }

    @Override
    public StateSnapshot[] newArray(int i) {
        return new StateSnapshot[i];
    }
}
