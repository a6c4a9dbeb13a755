package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Ringtone parameters passed between processes as a Parcel. The fields are transient, so Java
 * serialization skips them and only the Parcel carries them.
 */
public class RingtoneInfo implements Parcelable, Cloneable {
    transient public int ringtoneType = 1;
    transient public String sound = "";
    transient public int rumblingTime = 0;
    transient public int vibe = 1;
    transient public String title = "";
    transient public int vibeEffect = 1;
    transient public int lamp = 1;
    transient public String name = "";

    /**
     * Writes three strings and five ints in a fixed order that readFromParcel must mirror exactly.
     * A new field goes at the same position in both methods.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ringtoneType);
        dest.writeString(this.sound);
        dest.writeInt(this.rumblingTime);
        dest.writeInt(this.vibe);
        dest.writeString(this.title);
        dest.writeInt(this.vibeEffect);
        dest.writeInt(this.lamp);
        dest.writeString(this.name);
    }

    @Override
    protected RingtoneInfo clone() throws CloneNotSupportedException {
        // The clone shares String references with the source. Strings are immutable, so later
        // edits to either object never show in the other.
        RingtoneInfo cloneRingtoneInfo = (RingtoneInfo) super.clone();
        cloneRingtoneInfo.copyFrom(this);
        return cloneRingtoneInfo;
    }

    private void copyFrom(RingtoneInfo source) {
        this.ringtoneType = source.ringtoneType;
        this.sound = source.sound;
        this.rumblingTime = source.rumblingTime;
        this.vibe = source.vibe;
        this.title = source.title;
        this.vibeEffect = source.vibeEffect;
        this.lamp = source.lamp;
        this.name = source.name;
    }

    public static final Creator<RingtoneInfo> CREATOR = new RingtoneInfoCreator();

    public int describeContents() {
        return 0;
    }

    RingtoneInfo readFromParcel(Parcel src) {
        this.ringtoneType = src.readInt();
        this.sound = src.readString();
        this.rumblingTime = src.readInt();
        this.vibe = src.readInt();
        this.title = src.readString();
        this.vibeEffect = src.readInt();
        this.lamp = src.readInt();
        this.name = src.readString();
        return this;
    }
}
