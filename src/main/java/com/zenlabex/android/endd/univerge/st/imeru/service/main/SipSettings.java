package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * SIP用パラメータ格納クラス.<br>
 * SIP関連のパラメータを格納する.
 */

public class SipSettings implements Parcelable, Cloneable {
    /**
     * The fields are transient, so Java serialization skips them and the Parcel carries all 22.
     * Both ports default to 5060, and both country and region default to "JP".
     */
    transient public int    pbxType01         = 1;
    transient public String pbxAddress01               = "";
    transient public int    pbxPort01               = 5060;
    transient public String domain01              = "";
    transient public int    useNetwork01          = 1;
    transient public int    useVpn01       = 0;
    transient public int    registerInterval01            = 3600;
    transient public int    incomingTimeoutTimer01          = 0;
    transient public int    useInfoOfDtmf01        = 0;
    transient public int    protocolType01           = 0;
    transient public String toneLocale01        = "JP";
    transient public int    pbxType02                = 1;
    transient public String pbxAddress02         = "";
    transient public int    pbxPort02         = 5060;
    transient public String domain02        = "";
    transient public int    useNetwork02    = 2;
    transient public int    useVpn02      = 0;
    transient public int    registerInterval02          = 3600;
    transient public int    incomingTimeoutTimer02         = 0;
    transient public int    useInfoOfDtmf02         = 0;
    transient public int    protocolType02          = 0;
    transient public String toneLocale02         = "JP";

    /**
     * Writes 22 values, 6 strings and 16 ints. The backup pbxAddress01, pbxPort01, domain01 and useNetwork01 follow
     * pbxType02, in the same order as the primary ones.
     */
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.pbxType01);
        dest.writeString(this.pbxAddress01);
        dest.writeInt(this.pbxPort01);
        dest.writeString(this.domain01);
        dest.writeInt(this.useNetwork01);
        dest.writeInt(this.useVpn01);
        dest.writeInt(this.registerInterval01);
        dest.writeInt(this.incomingTimeoutTimer01);
        dest.writeInt(this.useInfoOfDtmf01);
        dest.writeInt(this.protocolType01);
        dest.writeString(this.toneLocale01);
        dest.writeInt(this.pbxType02);
        dest.writeString(this.pbxAddress02);
        dest.writeInt(this.pbxPort02);
        dest.writeString(this.domain02);
        dest.writeInt(this.useNetwork02);
        dest.writeInt(this.useVpn02);
        dest.writeInt(this.registerInterval02);
        dest.writeInt(this.incomingTimeoutTimer02);
        dest.writeInt(this.useInfoOfDtmf02);
        dest.writeInt(this.protocolType02);
        dest.writeString(this.toneLocale02);
    }

    /**
     * The clone shares String references with the source. Strings are immutable, so edits to
     * either object never reach the other.
     */
    protected SipSettings clone() throws CloneNotSupportedException {
        SipSettings cloneSip = (SipSettings) super.clone();
        cloneSip.copyFrom(this);
        return cloneSip;
    }

    private void copyFrom(SipSettings source) {
        this.pbxType01       = source.pbxType01;
        this.pbxAddress01           = source.pbxAddress01;
        this.pbxPort01           = source.pbxPort01;
        this.domain01          = source.domain01;
        this.useNetwork01      = source.useNetwork01;
        this.useVpn01   = source.useVpn01;
        this.registerInterval01        = source.registerInterval01;
        this.incomingTimeoutTimer01      = source.incomingTimeoutTimer01;
        this.useInfoOfDtmf01    = source.useInfoOfDtmf01;
        this.protocolType01       = source.protocolType01;
        this.toneLocale01    = source.toneLocale01;
        this.pbxType02            = source.pbxType02;
        this.pbxAddress02     = source.pbxAddress02;
        this.pbxPort02     = source.pbxPort02;
        this.domain02    = source.domain02;
        this.useNetwork02= source.useNetwork02;
        this.useVpn02  = source.useVpn02;
        this.registerInterval02      = source.registerInterval02;
        this.incomingTimeoutTimer02     = source.incomingTimeoutTimer02;
        this.useInfoOfDtmf02     = source.useInfoOfDtmf02;
        this.protocolType02      = source.protocolType02;
        this.toneLocale02     = source.toneLocale02;
    }

    /**
     * Found by the framework through the exact name CREATOR. It must stay public, static and
     * final.
     */
    public static final Parcelable.Creator<SipSettings> CREATOR = new SipSettingsCreator();

    public int describeContents() {
        return 0;
    }

    /**
     * Must match writeToParcel type for type and position for position. For example, reading
     * domain02 as an int would misplace every field after it, up to toneLocale02.
     */
    SipSettings readFromParcel(Parcel src) {
        this.pbxType01   = src.readInt();
        this.pbxAddress01       = src.readString();
        this.pbxPort01       = src.readInt();
        this.domain01      = src.readString();
        this.useNetwork01  = src.readInt();
        this.useVpn01 = src.readInt();
        this.registerInterval01    = src.readInt();
        this.incomingTimeoutTimer01  = src.readInt();
        this.useInfoOfDtmf01= src.readInt();
        this.protocolType01   = src.readInt();
        this.toneLocale01= src.readString();
        this.pbxType02        = src.readInt();
        this.pbxAddress02 = src.readString();
        this.pbxPort02 = src.readInt();
        this.domain02 = src.readString();
        this.useNetwork02 = src.readInt();
        this.useVpn02 = src.readInt();
        this.registerInterval02  = src.readInt();
        this.incomingTimeoutTimer02 = src.readInt();
        this.useInfoOfDtmf02 = src.readInt();
        this.protocolType02  = src.readInt();
        this.toneLocale02 = src.readString();
        return this;
    }
}
