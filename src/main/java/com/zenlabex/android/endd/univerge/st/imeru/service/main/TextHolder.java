/*
 * Wraps a single string that is written to and read from a parcel as one string value. clone
 * shares the string reference, since strings are immutable.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

public class TextHolder implements Parcelable, Cloneable {

	public static final Creator<TextHolder> CREATOR = new TextHolderCreator();

	public transient String text;

	// Used by the creator to fill a new instance from a parcel
	static TextHolder readFromParcel(TextHolder holder, Parcel parcel) {
		holder.readFromParcel(parcel);
		return holder;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(text);
	}

	private void copyFrom(TextHolder charInfo) {
		this.text = charInfo.text;

	}

	@Override
	protected TextHolder clone() throws CloneNotSupportedException {
		TextHolder obj = (TextHolder) super.clone();
		obj.copyFrom(this);
		return obj;
	}

	private TextHolder readFromParcel(Parcel parcel) {
		// A null text written by writeToParcel reads back as null.
		text = parcel.readString();
		return this;
	}

	@Override
	public int describeContents() {
		return 0;
	}

}
