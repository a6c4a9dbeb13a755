/*
 * Parcels a status, text, name, date and level, sending the date as a string with millisecond
 * precision. Read and write both use the order status, text, name, date, level. The text is sent
 * before the name, unlike the field declarations.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SendRecord implements Parcelable, Cloneable {

	public transient int status = 0;
	public transient String name = "";
	public transient String text = "";
	public transient Date date;
	public transient int level = 2;

	/**
	 * Each record has its own formatter, which is not thread-safe. Object.clone keeps the same
	 * instance in the copy, so a clone and its source share it.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(status);
		dest.writeString(text);
		dest.writeString(name);
        // The date is formatted with the pattern above, in the default time zone, and
        // readFromParcel parses it back, keeping milliseconds.
        dest.writeString(this.formatDate(date));
		dest.writeInt(level);
	}

	public static final Parcelable.Creator<SendRecord> CREATOR = new SendRecordCreator();

	private void copyFrom(SendRecord src) {
		status = src.status;
		text = src.text;
		name = src.name;
		date = src.date;
		level = src.level;
	}

	@Override
	protected SendRecord clone() throws CloneNotSupportedException {
		SendRecord copy = null;
		copy = (SendRecord)super.clone();
		copy.copyFrom(this);
		return copy;
	}

	SendRecord readFromParcel(Parcel source) {
		status = source.readInt();
		text = source.readString();
		name = source.readString();
        date = this.parseDate(source.readString());
		level = source.readInt();
		return this;
	}

    /**
     * Date型からString型に変換
     * @param date 変換元日付
     * @return string 変換後日付
     */
    private String formatDate(Date date){
        return this.dateFormat.format(date);
    }

    /**
     * String型からDate型に変換
     * @param string 変換前日付
     * @return date 変換後日付
     */
    private Date parseDate(String string){
        Date date = null;
        try
        {
            // A string that does not match the pattern is caught here: the trace is printed and
            // null is returned, so date may become null after reading.
            date = dateFormat.parse( string );
        } catch (ParseException e){
            e.printStackTrace();
        }
        return date;
    }


}
