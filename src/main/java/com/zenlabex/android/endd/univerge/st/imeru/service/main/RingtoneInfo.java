/*
 * Carries ringtone playback settings across a Parcel as a fixed sequence of int and string fields.
 * RingtoneInfoCreator reads them back through readFromParcel in the same order. clone returns a
 * separate instance with every field copied through copyFrom.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

public class RingtoneInfo implements Parcelable, Cloneable {
    transient public int ringtoneType = 1;
    transient public String ringtoneUri = "";
    transient public int startVolume = 0;
    transient public int loop = 1;
    transient public String vibrationName = "";
    transient public int fadeIn = 1;
    transient public int repeat = 1;
    transient public String lampName = "";

    /**
     * The order and types here must match readFromParcel one for one: int, string, int, int,
     * string, int, int, string. Changing one side alone shifts every later field into the wrong
     * slot.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ringtoneType);
        dest.writeString(this.ringtoneUri);
        dest.writeInt(this.startVolume);
        dest.writeInt(this.loop);
        dest.writeString(this.vibrationName);
        dest.writeInt(this.fadeIn);
        dest.writeInt(this.repeat);
        dest.writeString(this.lampName);
    }

    @Override
    protected RingtoneInfo clone() throws CloneNotSupportedException {
        RingtoneInfo cloneRingtoneInfo = (RingtoneInfo) super.clone();
        cloneRingtoneInfo.copyFrom(this);
        return cloneRingtoneInfo;
    }

    /**
     * Reassigns all eight fields after super.clone has already copied them. The string fields end
     * up sharing the original's String objects.
     */
    private void copyFrom(RingtoneInfo source) {
        this.ringtoneType = source.ringtoneType;
        this.ringtoneUri = source.ringtoneUri;
        this.startVolume = source.startVolume;
        this.loop = source.loop;
        this.vibrationName = source.vibrationName;
        this.fadeIn = source.fadeIn;
        this.repeat = source.repeat;
        this.lampName = source.lampName;
    }

    public static final Creator<RingtoneInfo> CREATOR = new RingtoneInfoCreator();

    public int describeContents() {
        return 0;
    }

    /**
     * Returns this so RingtoneInfoCreator can fill a new instance in one expression. A string
     * written as null reads back as null instead of the empty-string default.
     */
    RingtoneInfo readFromParcel(Parcel src) {
        this.ringtoneType = src.readInt();
        this.ringtoneUri = src.readString();
        this.startVolume = src.readInt();
        this.loop = src.readInt();
        this.vibrationName = src.readString();
        this.fadeIn = src.readInt();
        this.repeat = src.readInt();
        this.lampName = src.readString();
        return this;
    }
}
