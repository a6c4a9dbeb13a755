/*
 * Carries a code, a label, a timestamp, a count and an index across Android parcels. The timestamp
 * is sent as text in the "yyyy/MM/dd HH:mm:ss.SSS" pattern, through a formatter built in the
 * constructor. The write order and read order must match field for field. Text that cannot be
 * parsed becomes a null timestamp.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimestampedRecord2 implements Parcelable {

	public static final Creator<TimestampedRecord2> CREATOR = new TimestampedRecord2Creator();

	public transient int code = 0;
	public transient String label = "";
	/**
	 * Starts as null and must be set before writeToParcel, because formatDate passes it straight
	 * to the formatter.
	 */
	public transient Date timestamp = null;
	public transient int count = 0;
	public transient int index = 0;

	private DateFormat dateFormat;

	public TimestampedRecord2() {
		dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
	}

	// Used by the creator to fill a new instance from a parcel
	static TimestampedRecord2 readFromParcel(TimestampedRecord2 record, Parcel parcel) {
		record.readFromParcel(parcel);
		return record;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(code);
		parcel.writeString(label);
		parcel.writeString(formatDate(timestamp));
		parcel.writeInt(count);
		parcel.writeInt(index);
	}

	/**
	 * Reads in the same order that writeToParcel writes: int, string, date text, int, int.
	 */
	private TimestampedRecord2 readFromParcel(Parcel parcel) {
		code = parcel.readInt();
		label = parcel.readString();
		timestamp = parseDate(parcel.readString());
		count = parcel.readInt();
		index = parcel.readInt();
		return this;
	}

	private String formatDate(Date date) {
		return dateFormat.format(date);
	}

	/**
	 * On a parse failure it prints the stack trace and returns null.
	 */
	private Date parseDate(String dateString) {
		try {
			return dateFormat.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

}
