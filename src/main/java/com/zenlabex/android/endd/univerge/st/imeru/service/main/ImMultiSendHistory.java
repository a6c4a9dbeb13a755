/*
 * Parcelable, cloneable record of one message sent to several numbers: kind, the array of numbers,
 * the text and a timestamp. The timestamp is written to the parcel as text in a millisecond
 * pattern and parsed back by the instance's own formatter.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImMultiSendHistory implements Parcelable {
    public transient int kind = 0;
    public transient String[] numbers = null;
    public transient String text = "";
    public static final Creator<ImMultiSendHistory> CREATOR = new ImMultiSendHistoryCreator();
    private DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
    public transient Date timestamp = null;

    static ImMultiSendHistory readFromParcel(ImMultiSendHistory history, Parcel parcel) {
        history.readFromParcel(parcel);
        return history;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.kind);
        parcel.writeStringArray(this.numbers);
        parcel.writeString(this.text);
        parcel.writeString(formatDate(this.timestamp));
    }

    /**
     * The numbers array and the timestamp Date are copied by reference. A clone and its source
     * therefore share them, and a change to an array element shows in both.
     */
    private void copyFrom(ImMultiSendHistory other) {
        this.kind = other.kind;
        this.numbers = other.numbers;
        this.text = other.text;
        this.timestamp = other.timestamp;
    }

    @Override
    protected ImMultiSendHistory clone() throws CloneNotSupportedException {
        ImMultiSendHistory obj = (ImMultiSendHistory)super.clone();
        obj.copyFrom(this);

        return obj;
    }

    private ImMultiSendHistory readFromParcel(Parcel parcel) {
        this.kind = parcel.readInt();
        // createStringArray returns null when a null array was written, so a null numbers field
        // comes back as null.
        this.numbers = parcel.createStringArray();
        this.text = parcel.readString();
        this.timestamp = parseDate(parcel.readString());
        return this;
    }

    private String formatDate(Date date) {
        return this.dateFormat.format(date);
    }

    private Date parseDate(String value) {
        Date date = null;
        try {
            // A string that does not match the pattern prints a stack trace and leaves the
            // timestamp null.
            date = this.dateFormat.parse(value);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
}
