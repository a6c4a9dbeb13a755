/*
 * Carries 38 numeric settings, 35 ints and 3 floats (scale, ratio and factor), between processes
 * through an Android Parcel. writeToParcel and readFromParcel handle the fields in one shared
 * order, clone() gives an independent copy, and the public CREATOR field is what the Parcelable
 * system looks up to rebuild instances. A new object holds the defaults given on the fields until
 * readFromParcel overwrites every one of them; the class itself never uses the values, it only
 * stores, parcels and copies them.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

// classes : PreviewSettings

public class PreviewSettings implements Parcelable, Cloneable {

    /**
     * These initial values are what a new object carries before any read or assignment.
     */
    public transient int mode = 1;
    public transient int timeout = 3;
    public transient int flagC = 0;
    public transient int enabled = 1;
    public transient int bitrate = 200;
    public transient int frameRate = 1;
    /**
     * Negative defaults are ordinary values: writeInt and readInt keep the sign through a round
     * trip.
     */
    public transient int gainIndex = -2;
    public transient int offsetIndex = -1;
    public transient int width = 300;
    public transient int height = 800;
    public transient int quality = 20;
    public transient int threshold = 130;
    public transient int margin = 30;
    public transient int level = 2;
    /**
     * One of only three float fields, with ratio and factor; each is sent with writeFloat and must
     * be read with readFloat at the same position.
     */
    public transient float scale = 0.7f;
    public transient int pattern = 2;
    public transient int state = 0;
    public transient float ratio = 0.01f;
    public transient int count = 4;
    public transient int limit = 25;
    public transient float factor = 0.7f;
    public transient int interval = 40;
    public transient int retries = 2;
    public transient int depth = 2;
    public transient int delay = 0;
    public transient int zoneIndex = 0;
    public transient int maxRetry = 0;
    public transient int minRetry = 0;
    public transient int anchorX = 0;
    public transient int anchorY = 0;
    public transient int presetIndex = 1;
    public transient int flagD = 0;
    public transient int maxCount = 100;
    public transient int minCount = 20;
    public transient int flagE = 0;
    public transient int flagF = 0;
    public transient int flagG = 0;
    public transient int flagH = 0;
    /** 
     * @see android.os.Parcelable#describeContents()
     */
    public int describeContents() {
        // 0 means the parcelled form contains no file descriptors, which holds because only ints
        // and floats are written.
        return 0;
    }

    /** 
     * データをParcelにまとめる
     * @param dest 
     * @param flags 
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format: readFromParcel reads the same 38 values in this
        // order, so adding, removing or moving a field must change both methods together, or every
        // value after it lands in the wrong field.
        dest.writeInt(mode);
        dest.writeInt(timeout);
        dest.writeInt(flagC);
        dest.writeInt(enabled);
        dest.writeInt(bitrate);
        dest.writeInt(frameRate);
        dest.writeInt(gainIndex);
        dest.writeInt(offsetIndex);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(quality);
        dest.writeInt(threshold);
        dest.writeInt(margin);
        dest.writeInt(level);
        // scale is the 15th value written; readFromParcel reads it 15th with readFloat.
        dest.writeFloat(scale);
        dest.writeInt(pattern);
        dest.writeInt(state);
        dest.writeFloat(ratio);
        dest.writeInt(count);
        dest.writeInt(limit);
        dest.writeFloat(factor);
        dest.writeInt(interval);
        dest.writeInt(retries);
        dest.writeInt(depth);
        dest.writeInt(delay);
        dest.writeInt(zoneIndex);
        dest.writeInt(maxRetry);
        dest.writeInt(minRetry);
        dest.writeInt(anchorX);
        dest.writeInt(anchorY);
        dest.writeInt(presetIndex);
        dest.writeInt(flagD);
        dest.writeInt(maxCount);
        dest.writeInt(minCount);
        dest.writeInt(flagE);
        dest.writeInt(flagF);
        dest.writeInt(flagG);
        dest.writeInt(flagH);
    }

    /**
     * Copies all 38 fields; since each is a primitive, the clone shares nothing with obj. A field
     * left out here would still be copied by super.clone() first.
     */
    private void copyFrom(PreviewSettings obj) {
        this.mode = obj.mode;
        this.timeout = obj.timeout;
        this.flagC = obj.flagC;
        this.enabled = obj.enabled;
        this.bitrate = obj.bitrate;
        this.frameRate = obj.frameRate;
        this.gainIndex = obj.gainIndex;
        this.offsetIndex = obj.offsetIndex;
        this.width = obj.width;
        this.height = obj.height;
        this.quality = obj.quality;
        this.threshold = obj.threshold;
        this.margin = obj.margin;
        this.level = obj.level;
        this.scale = obj.scale;
        this.pattern = obj.pattern;
        this.state = obj.state;
        this.ratio = obj.ratio;
        this.count = obj.count;
        this.limit = obj.limit;
        this.factor = obj.factor;
        this.interval = obj.interval;
        this.retries = obj.retries;
        this.depth = obj.depth;
        this.delay = obj.delay;
        this.zoneIndex = obj.zoneIndex;
        this.maxRetry = obj.maxRetry;
        this.minRetry = obj.minRetry;
        this.anchorX = obj.anchorX;
        this.anchorY = obj.anchorY;
        this.presetIndex = obj.presetIndex;
        this.flagD = obj.flagD;
        this.maxCount = obj.maxCount;
        this.minCount = obj.minCount;
        this.flagE = obj.flagE;
        this.flagF = obj.flagF;
        this.flagG = obj.flagG;
        this.flagH = obj.flagH;
    }

    /**
     * @return Object
     * @throws CloneNotSupportedException 
     * @see java.lang.Object#clone()
     */
    @Override
    protected PreviewSettings clone() throws CloneNotSupportedException {
        // Object.clone() only refuses classes that do not implement Cloneable, and this one does,
        // so this call does not throw CloneNotSupportedException.
        PreviewSettings copy = (PreviewSettings)super.clone();
        copy.copyFrom(this);
        return copy;
    }

    /**
     * Parcelからデータを取り出す
     * @param src 
     */
    PreviewSettings readFromParcel(Parcel src) {
        // Returns this so a caller can create and fill an object in one expression, as the
        // creators in this package do with new X().readFromParcel(in).
        this.mode = src.readInt();
        this.timeout = src.readInt();
        this.flagC = src.readInt();
        this.enabled = src.readInt();
        this.bitrate = src.readInt();
        this.frameRate = src.readInt();
        this.gainIndex = src.readInt();
        this.offsetIndex = src.readInt();
        this.width = src.readInt();
        this.height = src.readInt();
        this.quality = src.readInt();
        this.threshold = src.readInt();
        this.margin = src.readInt();
        this.level = src.readInt();
        // Read with readFloat because writeToParcel wrote scale with writeFloat; ratio follows at
        // the 18th position and factor at the 21st.
        this.scale = src.readFloat();
        this.pattern = src.readInt();
        this.state = src.readInt();
        this.ratio = src.readFloat();
        this.count = src.readInt();
        this.limit = src.readInt();
        this.factor = src.readFloat();
        this.interval = src.readInt();
        this.retries = src.readInt();
        this.depth = src.readInt();
        this.delay = src.readInt();
        this.zoneIndex = src.readInt();
        this.maxRetry = src.readInt();
        this.minRetry = src.readInt();
        this.anchorX = src.readInt();
        this.anchorY = src.readInt();
        this.presetIndex = src.readInt();
        this.flagD = src.readInt();
        this.maxCount = src.readInt();
        this.minCount = src.readInt();
        this.flagE = src.readInt();
        this.flagF = src.readInt();
        this.flagG = src.readInt();
        this.flagH = src.readInt();
        return this;
    }

    /**
     * データを管理するCreator
     */
    public static final Parcelable.Creator<PreviewSettings> CREATOR = new PreviewSettingsCreator();
}
