/*
 * A Parcelable that carries no data: writeToParcel writes nothing and readFromParcel reads
 * nothing, so a round trip yields a new empty object and leaves the parcel's read position where
 * it was for whatever follows.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

public class NoOpParcelable implements Parcelable, Cloneable {

	 // Fills the given record from the parcel; used by the package's creator.
	 static NoOpParcelable readFromParcel(NoOpParcelable record, Parcel in) {
	        record.readFromParcel(in);
	        return record;
	    }
    
	 private NoOpParcelable readFromParcel(Parcel in) {
	        return this;
	    }

	 private void copyFrom (NoOpParcelable rv){
	  }
    
    /**
     * super.clone gives the copy; copyFrom has nothing to add.
     */
    @Override
    protected NoOpParcelable clone() throws CloneNotSupportedException {
        NoOpParcelable clone = (NoOpParcelable)super.clone();
        clone.copyFrom(this);
        return clone;
    }

    public int describeContents() { return 0; }
    
    public void writeToParcel(Parcel out, int flags) {
    }

    public static final Parcelable.Creator<NoOpParcelable> CREATOR
    = new NoOpParcelableCreator();
}
