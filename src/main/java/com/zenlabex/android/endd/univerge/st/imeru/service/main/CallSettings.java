package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Call parameters sent as a Parcel. The fields are transient, so Java serialization skips them.
 * The three codec fields default to -1.
 */
public class CallSettings implements Parcelable, Cloneable {
    transient public String deviceName = "";
    transient public int    autoReconnect         = 1;
    transient public int    keepAliveInterval      = 340;
    transient public int    incomingCallKeepAliveInterval     = 1000;
    transient public String server       = "";
    transient public String account      = "";
    transient public int    codecA       = -1;
    transient public int    codecB       = -1;
    transient public int    codecC       = -1;
    transient public int    os1NumberDisplayType        = 0;
    transient public String os1ExtensionNumber        = "";
    transient public String hostB        = "";
    transient public int    os2NumberDisplayType        = 0;
    transient public String os2ExtensionNumber        = "";
    transient public String textB        = "";
    transient public int    os3NumberDisplayType        = 0;
    transient public String os3ExtensionNumber         = "";
    transient public String urlB         = "";
    transient public int    retryA       = 0;
    transient public int    retryB       = 0;
    transient public int    retryC       = 0;
    transient public int    enabled      = 1;
    transient public int    offset       = 0;
    transient public int    limit        = 10;
    transient public int    level        = 2;

    /**
     * Writes 25 values, 9 strings and 16 ints, in declaration order. os3NumberDisplayType follows textB rather
     * than os2NumberDisplayType, and it must keep that position on both sides.
     */
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.deviceName);
        dest.writeInt(this.autoReconnect);
        dest.writeInt(this.keepAliveInterval);
        dest.writeInt(this.incomingCallKeepAliveInterval);
        dest.writeString(this.server);
        dest.writeString(this.account);
        dest.writeInt(this.codecA);
        dest.writeInt(this.codecB);
        dest.writeInt(this.codecC);
        dest.writeInt(this.os1NumberDisplayType);
        dest.writeString(this.os1ExtensionNumber);
        dest.writeString(this.hostB);
        dest.writeInt(this.os2NumberDisplayType);
        dest.writeString(this.os2ExtensionNumber);
        dest.writeString(this.textB);
        dest.writeInt(this.os3NumberDisplayType);
        dest.writeString(this.os3ExtensionNumber);
        dest.writeString(this.urlB);
        dest.writeInt(this.retryA);
        dest.writeInt(this.retryB);
        dest.writeInt(this.retryC);
        dest.writeInt(this.enabled);
        dest.writeInt(this.offset);
        dest.writeInt(this.limit);
        dest.writeInt(this.level);
    }

    protected CallSettings clone() throws CloneNotSupportedException {
        // The clone shares String references with the source. Strings are immutable, so edits to
        // one object never reach the other.
        CallSettings cloneCall = (CallSettings)super.clone();
        cloneCall.copyFrom(this);
        return cloneCall;
    }

    private void copyFrom(CallSettings source) {
        this.deviceName = source.deviceName;
        this.autoReconnect       = source.autoReconnect;
        this.keepAliveInterval    = source.keepAliveInterval;
        this.incomingCallKeepAliveInterval   = source.incomingCallKeepAliveInterval;
        this.server     = source.server;
        this.account    = source.account;
        this.codecA     = source.codecA;
        this.codecB     = source.codecB;
        this.codecC     = source.codecC;
        this.os1NumberDisplayType      = source.os1NumberDisplayType;
        this.os1ExtensionNumber      = source.os1ExtensionNumber;
        this.hostB      = source.hostB;
        this.os2NumberDisplayType      = source.os2NumberDisplayType;
        this.os2ExtensionNumber      = source.os2ExtensionNumber;
        this.textB      = source.textB;
        this.os3NumberDisplayType      = source.os3NumberDisplayType;
        this.os3ExtensionNumber       = source.os3ExtensionNumber;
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
     * The framework looks this up by the exact name CREATOR, so it must stay public, static, final
     * and named as is.
     */
    public static final Parcelable.Creator<CallSettings> CREATOR = new CallSettingsCreator();

    public int describeContents() {
        return 0;
    }

    /**
     * Must read the same types in the same order as writeToParcel. Reading an int where a string
     * was written shifts every later field. Every default of the new instance is overwritten.
     */
    CallSettings readFromParcel(Parcel src) {
        this.deviceName    = src.readString();
        this.autoReconnect           = src.readInt();
        this.keepAliveInterval        = src.readInt();
        this.incomingCallKeepAliveInterval       = src.readInt();
        this.server         = src.readString();
        this.account        = src.readString();
        this.codecA         = src.readInt();
        this.codecB         = src.readInt();
        this.codecC         = src.readInt();
        this.os1NumberDisplayType          = src.readInt();
        this.os1ExtensionNumber          = src.readString();
        this.hostB          = src.readString();
        this.os2NumberDisplayType          = src.readInt();
        this.os2ExtensionNumber          = src.readString();
        this.textB          = src.readString();
        this.os3NumberDisplayType          = src.readInt();
        this.os3ExtensionNumber           = src.readString();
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
