/*
 * Carries a list of string-keyed record maps plus an optional extras map as a Parcelable. CREATOR
 * rebuilds instances from a Parcel.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ParcelableBundle implements Parcelable, Cloneable {
	
	public List<Map<String, Object>> records = new ArrayList<>();
	public Map<String, Object> extras = null;
	
	public static final Parcelable.Creator<ParcelableBundle> CREATOR = new DataCreator();
	
	@Override
	protected ParcelableBundle clone() throws CloneNotSupportedException {
		// Object.clone copies field references, so the clone and this object refer to the same
		// records list and extras map.
		ParcelableBundle target = (ParcelableBundle) super.clone();
		target.copyFrom(this);
		return target;
	}
	
	private void copyFrom(ParcelableBundle src) {
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
	
	/**
	 * Returns this so a creator can construct, read and return in one expression.
	 */
	ParcelableBundle readFromParcel(Parcel source) {
		return this;
	}
}
