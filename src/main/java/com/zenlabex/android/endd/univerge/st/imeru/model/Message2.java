package com.zenlabex.android.endd.univerge.st.imeru.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.ScanResult2;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Message2 implements Parcelable {

    public int type;
    public int status;
    public String sender;
    public String receiver;
    public String subject;
    public String body;
    public int priority;
    private Date date;
    public int flags;
    public int retryCount;
    public long timestamp;
    public int channel;
    public String remark;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The parameter flags shadows the field, hence this.flags below. Field order must match
     * readFromParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeInt(this.status);
        dest.writeString(this.sender);
        dest.writeString(this.receiver);
        dest.writeString(this.subject);
        dest.writeString(this.body);
        dest.writeInt(this.priority);

        // The date crosses as text with second precision, so milliseconds are lost on the round
        // trip.
        dest.writeString(formatDate(this.date));

        dest.writeLong(this.timestamp);
        dest.writeInt(this.flags);
        dest.writeInt(this.retryCount);
        dest.writeInt(this.channel);
        dest.writeString(this.remark);
    }

    /**
     * type takes the record id, status the caller kind, receiver the number, remark
     * the display name, subject the ringer info, date the trigger time, timestamp the talk time,
     * flags the answered flag and retryCount the drop kind. sender, body, priority and channel
     * are left untouched: the call list sets them to the display name, the ringing pattern's
     * message and icon, and the number of calls grouped in the row.
     */
    public void copyFrom(ScanResult2 other) {
        type = Integer.parseInt(other.id);
        status = other.caller;
        receiver = other.phoneNumber;
        remark = other.displayName;
        subject = other.ringerInfo;
        date = other.triggerTime;
        timestamp = other.talkTime;
        flags = other.isAnswer;
        retryCount = other.dropKind;
    }

    /**
     * A missing date reads as the current time, so callers never get null.
     */
    public Date getDate() {
        return date != null ? date : new Date();
    }

    Message2 readFromParcel(Parcel src) {
        this.type = src.readInt();
        this.status = src.readInt();
        sender = src.readString();
        receiver = src.readString();
        subject = src.readString();
        body = src.readString();
        priority = src.readInt();

        // A string that fails to parse leaves date null, which getDate then reports as now.
        this.date = parseDate(src.readString());

        timestamp = src.readLong();
        flags = src.readInt();
        retryCount = src.readInt();
        channel = src.readInt();
        this.remark = src.readString();

        return this;
    }

    public static final Parcelable.Creator<Message2> CREATOR = new MessageCreator();

    /**
     * One shared SimpleDateFormat. It is not thread-safe, so every use locks on it.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",
            Locale.getDefault());

    private static String formatDate(Date date) {
        synchronized(dateFormat) {
            return dateFormat.format(date);
        }
    }

    private static Date parseDate(String value) {
        Date date = null;
        try {
            synchronized(dateFormat) {
                date = dateFormat.parse(value);
            }
        }
        catch(ParseException exception) {
            exception.printStackTrace();
        }

        return date;
    }

}
