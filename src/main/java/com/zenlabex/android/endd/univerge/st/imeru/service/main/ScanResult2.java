package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Fields are carried only by the parcel methods; transient affects Java serialization alone.
 */
public class ScanResult2 implements Parcelable {

	public static final Parcelable.Creator<ScanResult2> CREATOR = new ScanResult2Creator();

	public transient int status;
	
	public transient String name;
	public transient String address;
	public transient String serial;
	public transient String model;
	public transient int level;

	public transient int mode;
	public transient int channel;
	
	public transient int priority;
	public transient int retryCount;
	public transient Date startTime;
	public transient Date endTime;
	public transient long duration;

	public transient int errorCode;
	/**
	 * Defaults to 1 and is replaced by the parcel value when read.
	 */
	public transient int version = 1;
	
	private DateFormat dateFormat;

	public ScanResult2() {
		 // Each instance has its own SimpleDateFormat, so no format object is shared between
		 // records.
		 dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
	}

	// Used by the creator to fill a new instance from a parcel
	static ScanResult2 readFromParcel(ScanResult2 target, Parcel src) {
		target.readFromParcel(src);
		return target;
	}

	/**
	 * The order of fields written here must match readFromParcel exactly; adding a field means
	 * changing both methods at the same position.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeInt(status);

		dest.writeString(name);
		dest.writeString(address);

		dest.writeString(serial);
		dest.writeString(model);
		dest.writeInt(level);
		dest.writeInt(mode);
		dest.writeInt(channel);
		dest.writeInt(priority);
		dest.writeInt(retryCount);
		// Dates travel as text in yyyy/MM/dd HH:mm:ss.SSS form, so precision is the millisecond.
		dest.writeString(formatDate(startTime));
		dest.writeString(formatDate(endTime));

		dest.writeLong(duration);
		dest.writeInt(errorCode);

		dest.writeInt(version);

	}

	private ScanResult2 readFromParcel(Parcel src) {

		this.status = src.readInt();

		this.name = src.readString();
		this.address = src.readString();
		this.serial = src.readString();
		this.model = src.readString();
		this.level = src.readInt();

		this.mode = src.readInt();
		this.channel = src.readInt();

		this.priority = src.readInt();
		 this.retryCount = src.readInt();

		this.startTime = parseDate(src.readString());
		this.endTime = parseDate(src.readString());
		
		this.duration = src.readLong();
		
		this.errorCode = src.readInt();
		this.version = src.readInt();

		return this;
	}

	public int describeContents() {
		return 0;
	}

	
	private String formatDate(Date date) {
		return dateFormat.format(date);
	}

	
	/**
	 * Text that does not match the format gives null instead of an exception.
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
