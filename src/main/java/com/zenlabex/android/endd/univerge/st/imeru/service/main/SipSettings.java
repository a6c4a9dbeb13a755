/*
 * Moves a primary block and a backup block of SIP connection values across a Parcel as 22 values
 * in a fixed order. SipSettingsCreator rebuilds an instance by calling readFromParcel on a new
 * object that starts from the defaults below. clone makes a field-by-field copy through copyFrom,
 * so the copy can be changed on its own.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * SIP用パラメータ格納クラス.<br>
 * SIP関連のパラメータを格納する.
 */

public class SipSettings implements Parcelable, Cloneable {
    transient public int    protocol         = 1;
    transient public String host               = "";
    /**
     * Primary and backup ports both default to 5060. All defaults apply only until readFromParcel
     * or a caller overwrites them.
     */
    transient public int    port               = 5060;
    transient public String proxy              = "";
    transient public int    transport          = 1;
    transient public int    registerMode       = 0;
    transient public int    expires            = 3600;
    transient public int    keepAlive          = 0;
    transient public int    sessionFlag        = 0;
    transient public int    protocolType01           = 0;
    transient public String countryCode        = "JP";
    transient public int    ttl                = 1;
    transient public String backupHost         = "";
    transient public int    backupPort         = 5060;
    transient public String backupProxy        = "";
    /**
     * The backup defaults do not mirror the primary ones: transport is 2 rather than 1, expires is
     * 0 rather than 3600, and ttl is 3600 rather than 1.
     */
    transient public int    backupTransport    = 2;
    transient public int    backupExpires      = 0;
    transient public int    backupTtl          = 3600;
    transient public int    retryCount         = 0;
    transient public int    retryDelay         = 0;
    transient public int    protocolType02          = 0;
    transient public String regionCode         = "JP";

    /**
     * Writes 22 values in a fixed order of ints and strings, which readFromParcel mirrors line for
     * line; flags is ignored. Inserting a field here alone breaks every later read. For example,
     * an int added before countryCode would be read where countryCode's string is expected.
     */
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.protocol);
        dest.writeString(this.host);
        dest.writeInt(this.port);
        dest.writeString(this.proxy);
        dest.writeInt(this.transport);
        dest.writeInt(this.registerMode);
        dest.writeInt(this.expires);
        dest.writeInt(this.keepAlive);
        dest.writeInt(this.sessionFlag);
        dest.writeInt(this.protocolType01);
        dest.writeString(this.countryCode);
        dest.writeInt(this.ttl);
        dest.writeString(this.backupHost);
        dest.writeInt(this.backupPort);
        dest.writeString(this.backupProxy);
        dest.writeInt(this.backupTransport);
        dest.writeInt(this.backupExpires);
        dest.writeInt(this.backupTtl);
        dest.writeInt(this.retryCount);
        dest.writeInt(this.retryDelay);
        dest.writeInt(this.protocolType02);
        dest.writeString(this.regionCode);
    }

    /**
     * super.clone copies every field, and copyFrom then reassigns them from this. The clone's
     * string fields stay shared with the original.
     */
    protected SipSettings clone() throws CloneNotSupportedException {
        SipSettings cloneSip = (SipSettings) super.clone();
        cloneSip.copyFrom(this);
        return cloneSip;
    }

    /**
     * Lists all 22 fields. A new field has to be added here as well as in both parcel methods.
     */
    private void copyFrom(SipSettings source) {
        this.protocol       = source.protocol;
        this.host           = source.host;
        this.port           = source.port;
        this.proxy          = source.proxy;
        this.transport      = source.transport;
        this.registerMode   = source.registerMode;
        this.expires        = source.expires;
        this.keepAlive      = source.keepAlive;
        this.sessionFlag    = source.sessionFlag;
        this.protocolType01       = source.protocolType01;
        this.countryCode    = source.countryCode;
        this.ttl            = source.ttl;
        this.backupHost     = source.backupHost;
        this.backupPort     = source.backupPort;
        this.backupProxy    = source.backupProxy;
        this.backupTransport= source.backupTransport;
        this.backupExpires  = source.backupExpires;
        this.backupTtl      = source.backupTtl;
        this.retryCount     = source.retryCount;
        this.retryDelay     = source.retryDelay;
        this.protocolType02      = source.protocolType02;
        this.regionCode     = source.regionCode;
    }

    /**
     * Must stay public, static and named CREATOR for Android to find it when unparceling
     * SipSettings.
     */
    public static final Parcelable.Creator<SipSettings> CREATOR = new SipSettingsCreator();

    /**
     * Returns 0 because no file descriptors are written.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in writeToParcel's order and returns this for SipSettingsCreator. A string written as
     * null reads back as null instead of its default.
     */
    SipSettings readFromParcel(Parcel src) {
        this.protocol   = src.readInt();
        this.host       = src.readString();
        this.port       = src.readInt();
        this.proxy      = src.readString();
        this.transport  = src.readInt();
        this.registerMode = src.readInt();
        this.expires    = src.readInt();
        this.keepAlive  = src.readInt();
        this.sessionFlag= src.readInt();
        this.protocolType01   = src.readInt();
        this.countryCode= src.readString();
        this.ttl        = src.readInt();
        this.backupHost = src.readString();
        this.backupPort = src.readInt();
        this.backupProxy = src.readString();
        this.backupTransport = src.readInt();
        this.backupExpires = src.readInt();
        this.backupTtl  = src.readInt();
        this.retryCount = src.readInt();
        this.retryDelay = src.readInt();
        this.protocolType02  = src.readInt();
        this.regionCode = src.readString();
        return this;
    }
}
