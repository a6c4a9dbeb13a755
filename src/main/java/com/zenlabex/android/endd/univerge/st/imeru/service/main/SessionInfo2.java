/*
 * A Parcelable carrying seven values (type, name, priority, retries, volume, speed, flags) that
 * are written, read and copied in the same order. transient only affects Java serialization, not
 * Parcel. entries and extras are never parcelled. A clone shares the same list and map objects
 * with its source, because only Object.clone touches them.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SessionInfo2 implements Parcelable, Cloneable {
    /**
     * Android looks up this static field by the name CREATOR when unparcelling.
     */
    public static final Parcelable.Creator<SessionInfo2> CREATOR = new SessionInfoCreator();
    public List<Map<String, Object>> entries = new ArrayList();
    public Map<String, Object> extras = null;
    public transient int type = 1;
    public transient String name = "";
    public transient int priority = 0;
    public transient int retries = 0;
    public transient int volume = 1;
    public transient int speed = 1;
    public transient int flags = 0;

    // Lets the separate creator class fill an instance through the private reader.
    static SessionInfo2 fromParcel(SessionInfo2 sessionInfo, Parcel parcel) {
        sessionInfo.readFromParcel(parcel);
        return sessionInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order must match readFromParcel exactly. A new field has to be added at the
        // same position in both, or every later value is read shifted.
        parcel.writeInt(this.type);
        parcel.writeString(this.name);
        parcel.writeInt(this.priority);
        parcel.writeInt(this.retries);
        parcel.writeInt(this.volume);
        parcel.writeInt(this.speed);
        parcel.writeInt(this.flags);
    }

    private void copyFrom(SessionInfo2 sessionInfo) {
        this.type = sessionInfo.type;
        this.name = sessionInfo.name;
        this.priority = sessionInfo.priority;
        this.retries = sessionInfo.retries;
        this.volume = sessionInfo.volume;
        this.speed = sessionInfo.speed;
        this.flags = sessionInfo.flags;
    }

    @Override
    protected SessionInfo2 clone() throws CloneNotSupportedException {
        // super.clone already copies every field; copyFrom then rewrites the seven values with the
        // same contents.
        SessionInfo2 sessionInfo = (SessionInfo2) super.clone();
        sessionInfo.copyFrom(this);
        return sessionInfo;
    }

    private SessionInfo2 readFromParcel(Parcel parcel) {
        this.type = parcel.readInt();
        this.name = parcel.readString();
        this.priority = parcel.readInt();
        this.retries = parcel.readInt();
        this.volume = parcel.readInt();
        this.speed = parcel.readInt();
        this.flags = parcel.readInt();
        return this;
    }
}
