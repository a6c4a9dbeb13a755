/*
 * Holds a flat set of call settings that travel between components as a Parcel. writeToParcel
 * emits all 25 fields as a fixed sequence of strings and ints. CallSettingsCreator, reached
 * through CREATOR, passes a new instance to readFromParcel, which consumes that same sequence.
 * clone produces a field-by-field copy through copyFrom, so a caller can change the copy without
 * touching the original.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

public class CallSettings implements Parcelable, Cloneable {
    /**
     * Each field keeps the default shown until readFromParcel or a caller assigns it. The
     * transient keyword has no bearing on parceling, because every field is written and read by
     * hand.
     */
    transient public String displayName = "";
    transient public int    mode         = 1;
    transient public int    keepAliveInterval      = 340;
    transient public int    incomingCallKeepAliveInterval     = 1000;
    transient public String server       = "";
    transient public String account      = "";
    transient public int    codecA       = -1;
    transient public int    codecB       = -1;
    transient public int    codecC       = -1;
    transient public int    flagA        = 0;
    transient public String hostA        = "";
    transient public String hostB        = "";
    transient public int    portA        = 0;
    transient public String textA        = "";
    transient public String textB        = "";
    transient public int    portB        = 0;
    transient public String urlA         = "";
    transient public String urlB         = "";
    transient public int    retryA       = 0;
    transient public int    retryB       = 0;
    transient public int    retryC       = 0;
    transient public int    enabled      = 1;
    transient public int    offset       = 0;
    transient public int    limit        = 10;
    transient public int    level        = 2;

    /**
     * Writes the fields in exactly the order readFromParcel reads them, choosing writeString or
     * writeInt by field type; flags is not used. Adding or moving a line here without the matching
     * change there shifts every later read. For example, an int inserted before server would be
     * read where server's string is expected.
     */
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.displayName);
        dest.writeInt(this.mode);
        dest.writeInt(this.keepAliveInterval);
        dest.writeInt(this.incomingCallKeepAliveInterval);
        dest.writeString(this.server);
        dest.writeString(this.account);
        dest.writeInt(this.codecA);
        dest.writeInt(this.codecB);
        dest.writeInt(this.codecC);
        dest.writeInt(this.flagA);
        dest.writeString(this.hostA);
        dest.writeString(this.hostB);
        dest.writeInt(this.portA);
        dest.writeString(this.textA);
        dest.writeString(this.textB);
        dest.writeInt(this.portB);
        dest.writeString(this.urlA);
        dest.writeString(this.urlB);
        dest.writeInt(this.retryA);
        dest.writeInt(this.retryB);
        dest.writeInt(this.retryC);
        dest.writeInt(this.enabled);
        dest.writeInt(this.offset);
        dest.writeInt(this.limit);
        dest.writeInt(this.level);
    }

    /**
     * super.clone already makes a shallow copy of every field, and copyFrom then assigns them
     * again from this. The clone's strings therefore refer to the same String objects as the
     * original's.
     */
    protected CallSettings clone() throws CloneNotSupportedException {
        CallSettings cloneCall = (CallSettings)super.clone();
        cloneCall.copyFrom(this);
        return cloneCall;
    }

    /**
     * Copies all 25 fields from source. A new field must be added here as well as in both parcel
     * methods to be carried along.
     */
    private void copyFrom(CallSettings source) {
        this.displayName = source.displayName;
        this.mode       = source.mode;
        this.keepAliveInterval    = source.keepAliveInterval;
        this.incomingCallKeepAliveInterval   = source.incomingCallKeepAliveInterval;
        this.server     = source.server;
        this.account    = source.account;
        this.codecA     = source.codecA;
        this.codecB     = source.codecB;
        this.codecC     = source.codecC;
        this.flagA      = source.flagA;
        this.hostA      = source.hostA;
        this.hostB      = source.hostB;
        this.portA      = source.portA;
        this.textA      = source.textA;
        this.textB      = source.textB;
        this.portB      = source.portB;
        this.urlA       = source.urlA;
        this.urlB       = source.urlB;
        this.retryA     = source.retryA;
        this.retryB     = source.retryB;
        this.retryC     = source.retryC;
        this.enabled    = source.enabled;
        this.offset     = source.offset;
        this.limit      = source.limit;
        this.level      = source.level;
    }

    /**
     * Android finds this public static field by the name CREATOR when unparceling. It delegates to
     * CallSettingsCreator, which calls readFromParcel on a new instance.
     */
    public static final Parcelable.Creator<CallSettings> CREATOR = new CallSettingsCreator();

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the 25 values in writeToParcel's order and returns this, so the creator can build and
     * fill an instance in one expression. A string written as null reads back as null and replaces
     * the empty-string default.
     */
    CallSettings readFromParcel(Parcel src) {
        this.displayName    = src.readString();
        this.mode           = src.readInt();
        this.keepAliveInterval        = src.readInt();
        this.incomingCallKeepAliveInterval       = src.readInt();
        this.server         = src.readString();
        this.account        = src.readString();
        this.codecA         = src.readInt();
        this.codecB         = src.readInt();
        this.codecC         = src.readInt();
        this.flagA          = src.readInt();
        this.hostA          = src.readString();
        this.hostB          = src.readString();
        this.portA          = src.readInt();
        this.textA          = src.readString();
        this.textB          = src.readString();
        this.portB          = src.readInt();
        this.urlA           = src.readString();
        this.urlB           = src.readString();
        this.retryA         = src.readInt();
        this.retryB         = src.readInt();
        this.retryC         = src.readInt();
        this.enabled        = src.readInt();
        this.offset         = src.readInt();
        this.limit          = src.readInt();
        this.level          = src.readInt();
        return this;
    }
}
