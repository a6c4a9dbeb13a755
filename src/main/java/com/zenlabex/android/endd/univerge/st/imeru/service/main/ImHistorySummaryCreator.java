/*
 * Rebuilds ImHistorySummary objects from a parcel by filling a fresh instance through the class's
 * static readFromParcel, and makes arrays of them.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

final class ImHistorySummaryCreator implements Parcelable.Creator<ImHistorySummary> {
    public ImHistorySummary createFromParcel(Parcel in) {
    	ImHistorySummary record = new ImHistorySummary();
        ImHistorySummary.readFromParcel( record, in );
        return record;
    }
    public ImHistorySummary[] newArray( int size ) {
        return new ImHistorySummary[size];
    }
}
