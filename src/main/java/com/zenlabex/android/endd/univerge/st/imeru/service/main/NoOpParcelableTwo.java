/*
 * A Parcelable that carries no data: writeToParcel writes nothing and readFromParcel reads
 * nothing, so a round trip yields a new empty object and clone a new empty copy.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

public class NoOpParcelableTwo implements Parcelable, Cloneable {

	 // Fills the given record from the parcel; used by the package's creator.
	 static NoOpParcelableTwo readFromParcel(NoOpParcelableTwo record, Parcel in) {
	        record.readFromParcel(in);
	        return record;
	    }
    
	 /**
	  * Consumes no bytes, so data written after this object is read unchanged by the next reader.
	  */
	 private NoOpParcelableTwo readFromParcel(Parcel in) {
	        return this;
	    }

	 private void copyFrom (NoOpParcelableTwo rv){
	  }
    
    @Override
    protected NoOpParcelableTwo clone() throws CloneNotSupportedException {
    	NoOpParcelableTwo clone = (NoOpParcelableTwo)super.clone();
        clone.copyFrom(this);
        return clone;
    }

    public int describeContents() { return 0; }
    
    public void writeToParcel(Parcel out, int flags) {
    }

    public static final Parcelable.Creator<NoOpParcelableTwo> CREATOR
    = new NoOpParcelableTwoCreator();
}
