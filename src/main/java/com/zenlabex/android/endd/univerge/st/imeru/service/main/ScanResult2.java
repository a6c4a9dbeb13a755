/*
 * Carries one record of ints, strings, two dates and a long across Android parcels. Each date
 * travels as text in the "yyyy/MM/dd HH:mm:ss.SSS" pattern, through a formatter built in the
 * constructor. writeToParcel and readFromParcel must keep exactly the same field order and types,
 * or every later field is read wrongly. A date that cannot be parsed comes back as null. callKind
 * starts at 1 until it is set or read.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ScanResult2 implements Parcelable {

	/**
	 * Android uses this to rebuild instances from a parcel.
	 */
	public static final Parcelable.Creator<ScanResult2> CREATOR = new ScanResult2Creator();

	public transient int status;
	
	public transient String id;
	public transient String phoneNumber;
	public transient String displayName;
	public transient String ringerInfo;
	public transient int caller;

	public transient int mode;
	public transient int isAnswer;
	
	public transient int dropKind;
	public transient int statusCode;
	public transient Date triggerTime;
	public transient Date connectTime;
	public transient long talkTime;

	public transient int errorCode;
	public transient int callKind = 1;
	
	/**
	 * Each instance builds its own formatter in the constructor. formatDate and parseDate both
	 * depend on it.
	 */
	private DateFormat dateFormat;

	public ScanResult2() {
		 dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
	}

	// Used by the creator to fill a new instance from a parcel
	static ScanResult2 readFromParcel(ScanResult2 target, Parcel src) {
		target.readFromParcel(src);
		return target;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeInt(status);

		dest.writeString(id);
		dest.writeString(phoneNumber);

		dest.writeString(displayName);
		dest.writeString(ringerInfo);
		dest.writeInt(caller);
		dest.writeInt(mode);
		dest.writeInt(isAnswer);
		dest.writeInt(dropKind);
		dest.writeInt(statusCode);
		// Both dates must be set before writing, because formatDate passes them straight to the
		// formatter.
		dest.writeString(formatDate(triggerTime));
		dest.writeString(formatDate(connectTime));

		dest.writeLong(talkTime);
		dest.writeInt(errorCode);

		dest.writeInt(callKind);

	}

	private ScanResult2 readFromParcel(Parcel src) {

		this.status = src.readInt();

		this.id = src.readString();
		this.phoneNumber = src.readString();
		this.displayName = src.readString();
		this.ringerInfo = src.readString();
		this.caller = src.readInt();

		this.mode = src.readInt();
		this.isAnswer = src.readInt();

		this.dropKind = src.readInt();
		 this.statusCode = src.readInt();

		// Either time ends up null if its text does not match the pattern.
		this.triggerTime = parseDate(src.readString());
		this.connectTime = parseDate(src.readString());
		
		this.talkTime = src.readLong();
		
		this.errorCode = src.readInt();
		this.callKind = src.readInt();

		return this;
	}

	public int describeContents() {
		return 0;
	}

	
	private String formatDate(Date date) {
		return dateFormat.format(date);
	}

	
	/**
	 * On a parse failure it prints the stack trace and returns null instead of throwing.
	 */
	private Date parseDate(String dateString) {
		try {
			return dateFormat.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

} // End ScanResult2
