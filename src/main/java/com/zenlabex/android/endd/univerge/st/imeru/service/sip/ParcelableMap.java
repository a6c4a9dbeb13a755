/*
 * Lets a String-to-String HashMap travel in a Parcel. writeToParcel hands the whole map to
 * Parcel.writeMap. readFromParcel, used by the creator, reads entries back into this map with this
 * class's loader and returns the map.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.sip;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

@SuppressWarnings("serial")
public class ParcelableMap  extends HashMap<String, String> implements Parcelable, Cloneable {

	// Creator
    public static final Creator<ParcelableMap> CREATOR = new ParcelableMapCreator();

	public ParcelableMap() {
		
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(this);
	}

	final ParcelableMap readFromParcel(Parcel dest) {
		dest.readMap(this, ParcelableMap.class.getClassLoader());
		return this;
	}


}
