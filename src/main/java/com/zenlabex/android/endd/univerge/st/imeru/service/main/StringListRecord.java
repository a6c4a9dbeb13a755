package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries a flag word and two string lists; a null list is written and read back as null.
 */
public class StringListRecord implements Parcelable, Cloneable {

	public static final Creator<StringListRecord> CREATOR = new StringListRecordCreator();

	public StringListRecord() {
	} // Constructor

	public transient int judgeType;
	public transient List<String> exceptionNumbers;
	public transient List<String> targetNumbers;

	// Used by the creator to fill a new instance from a parcel
	static StringListRecord readFromParcel(StringListRecord target, Parcel src) {
		target.readFromParcel(src);
		return target;
	}

	public void writeToParcel(Parcel dest, int flags) {

		dest.writeInt(this.judgeType);
		dest.writeStringList(exceptionNumbers);
		dest.writeStringList(targetNumbers);

	}

	private void copyFrom(StringListRecord src) {

		this.judgeType = src.judgeType;

		// A null or empty list is not copied, so the clone keeps the list reference it got from
		// super.clone.
		if (src.exceptionNumbers != null && src.exceptionNumbers.size() > 0) {
			// A non-empty list gets a new list, so changing the clone's list leaves the source
			// unchanged.
			this.exceptionNumbers = new ArrayList<String>();
			this.exceptionNumbers.clear();
			for (int i = 0; i < src.exceptionNumbers.size(); i++) {
				this.exceptionNumbers.add(src.exceptionNumbers.get(i));
			} // End
		} // End IF

		if (src.targetNumbers != null && src.targetNumbers.size() > 0) {
			this.targetNumbers = new ArrayList<String>();
			this.targetNumbers.clear();
			for (int i = 0; i < src.targetNumbers.size(); i++) {
				this.targetNumbers.add(src.targetNumbers.get(i));
			} // End
		} // End IF

	} // End copyFrom

	@Override
	protected StringListRecord clone() throws CloneNotSupportedException {
		StringListRecord obj = (StringListRecord) super.clone();
		obj.copyFrom(this);
		return obj;
	} // End Clone

	/**
	 * Reads in the same order as writeToParcel: judgeType, exceptionNumbers, then targetNumbers.
	 */
	private StringListRecord readFromParcel(Parcel src) {

		this.judgeType = src.readInt();
		exceptionNumbers = src.createStringArrayList();
		targetNumbers = src.createStringArrayList();

		return this;
	}

	public int describeContents() {
		return 0;
	}

} // End StringListRecord
