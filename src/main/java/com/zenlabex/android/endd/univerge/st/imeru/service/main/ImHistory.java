/*
 * Parcelable record of one message history entry: kind, address, message text, mode, timestamp,
 * state, count and flags. The timestamp travels through the parcel as text in a fixed millisecond
 * pattern. The instance's own formatter converts it on both the write and the read side.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImHistory implements Parcelable {
    public transient int kind = 0;
    public transient String address = "";
    /**
     * The pattern keeps milliseconds, so a timestamp survives a parcel round trip to the
     * millisecond. It is formatted and parsed in the default time zone.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
    public transient String message = "";
    public transient int mode = 1;
    public transient Date timestamp = null;
    public static final Creator<ImHistory> CREATOR = new ImHistoryCreator();
    public transient int state = 2;
    public transient int count = 0;
    public transient int flags = 0;

    static ImHistory readFromParcel(ImHistory history, Parcel parcel) {
        history.readFromParcel(parcel);
        return history;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int parcelFlags) {
        parcel.writeInt(this.kind);
        parcel.writeString(this.address);
        parcel.writeString(this.message);
        parcel.writeInt(this.mode);
        parcel.writeString(formatDate(this.timestamp));
        parcel.writeInt(this.state);
        parcel.writeInt(this.count);
        parcel.writeInt(this.flags);
    }

    private ImHistory readFromParcel(Parcel parcel) {
        this.kind = parcel.readInt();
        this.address = parcel.readString();
        this.message = parcel.readString();
        this.mode = parcel.readInt();
        // A null string gives a null timestamp. Text that does not match the pattern prints a
        // stack trace and also leaves timestamp null, instead of failing the whole read.
        this.timestamp = parseDate(parcel.readString());
        this.state = parcel.readInt();
        this.count = parcel.readInt();
        this.flags = parcel.readInt();
        return this;
    }

    private String formatDate(Date date) {
        return date == null ? null : this.dateFormat.format(date);
    }

    private Date parseDate(String text) {
        Date date = null;
        try {
            date = text == null ? null : this.dateFormat.parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
}
