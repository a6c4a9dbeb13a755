/*
 * Sends a schedule entry through a Parcel and carries its Date as text. The date is formatted with
 * a millisecond pattern on write and parsed back with the same pattern on read.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ScheduleInfo implements Parcelable {
    transient public int scheduleId = 0;
    transient public int repeatCount = 0;
    transient public String detail  = "";
    transient public Date date = null;
    /**
     * Writing and parsing share this one pattern, which keeps milliseconds, so a written date
     * parses back to the same instant under the same default time zone.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");


    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.scheduleId);
        dest.writeInt(this.repeatCount);
        dest.writeString(this.detail);
        // date must be set before writing, because it is passed straight to format.
        dest.writeString(formatDate(this.date));
    }

    ScheduleInfo readFromParcel(Parcel src) {
        this.scheduleId = src.readInt();
        this.repeatCount = src.readInt();
        this.detail = src.readString();
        this.date = parseDate(src.readString());
        return this;
    }


    private String formatDate(Date date) {
        return dateFormat.format(date);
    }

    private Date parseDate(String dateStr) {
        Date date = null;
        try {
            date = dateFormat.parse(dateStr);
        } catch (ParseException e) {
            // A string that does not match the pattern prints a stack trace and leaves date as
            // null.
            e.printStackTrace();
        }
        return date;
    }

    public static final Parcelable.Creator<ScheduleInfo> CREATOR = new ScheduleInfoCreator();

    public int describeContents() {
        return 0;
    }

}
