/*
 * Carries a key, a text value, a timestamp and an int of flags across a parcel. The timestamp
 * travels as text in the pattern of dateFormat, so it keeps millisecond precision and is formatted
 * and parsed in each side's default time zone.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimestampedRecord implements Parcelable, Cloneable {
	
	transient public String keyName = "";
	transient public String valueText = "";
	transient public Date timestamp = null;
	transient public int flags = 0;
	/**
	 * Each record owns its formatter; a clone shares it with the original, as super.clone copies
	 * the reference.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");	

	// Fills the given record from the parcel; used by the package's creator.
	static TimestampedRecord readFromParcel(TimestampedRecord record, Parcel in) {
	    record.readFromParcel(in);
	    return record;
	}
	
	/**
	 * timestamp must be non-null here, since formatDate hands it straight to the formatter.
	 */
	public void writeToParcel(Parcel out, int flags) {
	    out.writeString(keyName);
	    out.writeString(valueText);
	    out.writeString(formatDate(timestamp));
	    // this.flags is needed because the parameter of the same name hides the field.
	    out.writeInt(this.flags);
	}

	private void copyFrom(TimestampedRecord rv) {
	    keyName = rv.keyName;
	    valueText = rv.valueText;
	    timestamp = rv.timestamp;
	    flags = rv.flags;
	}

	@Override
	protected TimestampedRecord clone() throws CloneNotSupportedException {
	    TimestampedRecord clone = (TimestampedRecord)super.clone();
		clone.copyFrom(this);
	    return clone;
	}
	
	private TimestampedRecord readFromParcel(Parcel in) {
	    keyName = in.readString();
	    valueText = in.readString();
	    timestamp = parseDate(in.readString());
	    flags = in.readInt();
	    return this;
	}

	private String formatDate(Date date) {
		return dateFormat.format(date);
	}
	
	/**
	 * An unparseable string prints a stack trace and leaves timestamp null.
	 */
	private Date parseDate(String strDate) {
		Date rv = null;
		try {
			rv = dateFormat.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return rv;
	}

	public int describeContents() { return 0; }

	public static final Parcelable.Creator<TimestampedRecord> CREATOR
	= new TimestampedRecordCreator();
	
}
