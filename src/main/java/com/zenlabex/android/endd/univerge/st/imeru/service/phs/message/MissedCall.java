/*
 * Holds one missed call as a parcelable, sent in lists through onDevicesFound. The seven ints for
 * pi and the date and time are packed into one int array between the two number strings and the
 * display text, and readFromParcel unpacks them by position.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.phs.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 不在着信情報: one entry of the missed-call list (INDICATE_UI_MISSED_CALL), as MissedCallList
 * parses it. The time is UTC.
 */
public class MissedCall implements Parcelable {
    public String number;
    public String subNumber;
    public int pi;
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
    /** Display text. */
    public String info;
    /** cs: 1 external public, 2 external private, 3 internal. */
    public int calledKind;
    /** Signal: 64 to 67 select the ringer. */
    public int callKind;

    public static final Parcelable.Creator<MissedCall> CREATOR = new MissedCallEntryCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(number);
        dest.writeString(subNumber);
        // Array positions are fixed at 0 pi, 1 year, 2 month, 3 day, 4 hour, 5 minute and 6
        // second, and readFromParcel assigns the fields by these same indexes.
        dest.writeIntArray(new int[]{pi, year, month, day, hour, minute, second});
        dest.writeString(info);
        dest.writeInt(calledKind);
        dest.writeInt(callKind);
    }

    void readFromParcel(Parcel src) {
        number = src.readString();
        subNumber = src.readString();
        // createIntArray reads the length written by writeIntArray and then the seven values.
        int[] v = src.createIntArray();
        pi = v[0];
        year = v[1];
        month = v[2];
        day = v[3];
        hour = v[4];
        minute = v[5];
        second = v[6];
        info = src.readString();
        calledKind = src.readInt();
        callKind = src.readInt();
    }
}
