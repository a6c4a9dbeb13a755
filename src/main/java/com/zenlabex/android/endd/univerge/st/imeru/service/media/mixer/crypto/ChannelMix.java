/*
 * Carries one call's SRTP setup across a Parcel as three strings: suite, then source key, then
 * destination key. The creator and writeToParcel keep that same order.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.media.mixer.crypto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * SRTP parameters of one call: the SDP crypto suite name and the local (sending) and remote
 * (receiving) SDES key||salt, each base64.
 */
public class ChannelMix implements Parcelable {
    public String cryptoSuite;
    public String srcKeySalt;
    public String dstKeySalt;

    public static final Parcelable.Creator<ChannelMix> CREATOR = new Parcelable.Creator<ChannelMix>() {
        @Override
        public ChannelMix createFromParcel(Parcel in) {
            ChannelMix mix = new ChannelMix();
            // The three values are untyped strings in a row, so swapping two reads would silently
            // exchange the sending and receiving keys instead of failing.
            mix.cryptoSuite = in.readString();
            mix.srcKeySalt = in.readString();
            mix.dstKeySalt = in.readString();
            return mix;
        }

        @Override
        public ChannelMix[] newArray(int size) {
            return new ChannelMix[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cryptoSuite);
        dest.writeString(srcKeySalt);
        dest.writeString(dstKeySalt);
    }
}
