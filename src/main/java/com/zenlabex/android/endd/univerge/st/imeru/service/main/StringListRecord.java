/*
 * Holds an int and two string lists, and sends them over a parcel in the order flags, items, tags.
 * clone starts as a shallow copy and then gives the copy its own lists for any source list that
 * has entries. Lists that are null or empty stay shared as references.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class StringListRecord implements Parcelable, Cloneable {

	public static final Creator<StringListRecord> CREATOR = new StringListRecordCreator();

	public StringListRecord() {
	} // Constructor

	public transient int flags;
	public transient List<String> items;
	public transient List<String> tags;

	// Used by the creator to fill a new instance from a parcel
	static StringListRecord readFromParcel(StringListRecord target, Parcel src) {
		target.readFromParcel(src);
		return target;
	}

	/**
	 * The flags argument is ignored; the field this.flags is written instead. The order must match
	 * readFromParcel.
	 */
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeInt(this.flags);
		dest.writeStringList(items);
		dest.writeStringList(tags);

	}

	/**
	 * Only non-empty lists are copied. For a null or empty source list, the target keeps whatever
	 * super.clone gave it, which is the same reference as the source.
	 */
	private void copyFrom(StringListRecord src) {

		this.flags = src.flags;

		if (src.items != null && src.items.size() > 0) {
			this.items = new ArrayList<String>();
			this.items.clear();
			for (int i = 0; i < src.items.size(); i++) {
				this.items.add(src.items.get(i));
			} // End
		} // End IF

		if (src.tags != null && src.tags.size() > 0) {
			this.tags = new ArrayList<String>();
			this.tags.clear();
			for (int i = 0; i < src.tags.size(); i++) {
				this.tags.add(src.tags.get(i));
			} // End
		} // End IF

	} // End copyFrom

	@Override
	protected StringListRecord clone() throws CloneNotSupportedException {
		// The new lists hold the same String references, which is enough because strings cannot
		// change.
		StringListRecord obj = (StringListRecord) super.clone();
		obj.copyFrom(this);
		return obj;
	} // End Clone

	private StringListRecord readFromParcel(Parcel src) {

		this.flags = src.readInt();
		// createStringArrayList returns a new ArrayList, or null when null was written.
		items = src.createStringArrayList();
		tags = src.createStringArrayList();

		return this;
	}

	public int describeContents() {
		return 0;
	}

} // End StringListRecord
