/*
 * Moves one IM list row between components as a Parcelable. writeToParcel flattens the seven
 * fields in the order the class comment gives, and the static readFromParcel fills an instance the
 * caller supplies in that same order and returns it, so the two methods must change together.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * One row of the IM list: the latest message exchanged with an address, how many received messages
 * are unread (count), how many messages were not sent (state) and how many are protected. Parcel
 * layout: id, address, date as milliseconds, body, count, state, protectCount.
 */
public class ImHistorySummary implements Parcelable {
    public static final Creator<ImHistorySummary> CREATOR = new ImHistorySummaryCreator();

    /**
     * transient keeps these fields out of Java serialization, so the Parcel is their only
     * transport.
     */
    public transient int id = 0;
    public transient String address = "";
    public transient Date date = null;
    public transient String body = "";
    public transient int count = 0;
    public transient int state = 0;
    public transient int protectCount = 0;

    static ImHistorySummary readFromParcel(ImHistorySummary summary, Parcel in) {
        summary.id = in.readInt();
        summary.address = in.readString();
        long time = in.readLong();
        // Any negative value reads back as null, and that includes a Date set before the epoch.
        summary.date = time < 0 ? null : new Date(time);
        summary.body = in.readString();
        summary.count = in.readInt();
        summary.state = in.readInt();
        summary.protectCount = in.readInt();
        return summary;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.address);
        // A null date goes out as -1, which the read side turns back into null.
        dest.writeLong(this.date == null ? -1 : this.date.getTime());
        dest.writeString(this.body);
        dest.writeInt(this.count);
        dest.writeInt(this.state);
        dest.writeInt(this.protectCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
