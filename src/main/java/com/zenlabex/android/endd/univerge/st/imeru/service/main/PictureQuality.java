package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

// classes : PictureQuality

public class PictureQuality implements Parcelable, Cloneable {

    /**
     * All 22 fields are floats that start at 0. transient does not affect Parcel transfer.
     */
    public transient float x = 0;
    public transient float y = 0;
    public transient float width = 0;
    public transient float height = 0;
    public transient float brightness = 0;
    public transient float contrast = 0;
    public transient float saturation = 0;
    public transient float hue = 0;
    public transient float gamma = 0;
    public transient float sharpness = 0;
    public transient float noise = 0;
    public transient float redGain = 0;
    public transient float greenGain = 0;
    public transient float blueGain = 0;
    public transient float redOffset = 0;
    public transient float greenOffset = 0;
    public transient float blueOffset = 0;
    public transient float shadow = 0;
    public transient float highlight = 0;
    public transient float midtone = 0;
    public transient float exposure = 0;
    public transient float tint = 0;

    /** 
     * @see android.os.Parcelable#describeContents()
     */
    public int describeContents() {
        return 0;
    }

    /** 
     * データをParcelにまとめる
     * @param dest 
     * @param flags 
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    public void writeToParcel(Parcel dest, int flags) {
        // The layout is 22 floats of 4 bytes each, 88 bytes. Since every field has the same type,
        // reordering one side only would still read without error but put values into the wrong
        // fields. Keep this order identical to readFromParcel.
        dest.writeFloat(x);
        dest.writeFloat(y);
        dest.writeFloat(width);
        dest.writeFloat(height);
        dest.writeFloat(brightness);
        dest.writeFloat(contrast);
        dest.writeFloat(saturation);
        dest.writeFloat(hue);
        dest.writeFloat(gamma);
        dest.writeFloat(sharpness);
        dest.writeFloat(noise);
        dest.writeFloat(redGain);
        dest.writeFloat(greenGain);
        dest.writeFloat(blueGain);
        dest.writeFloat(redOffset);
        dest.writeFloat(greenOffset);
        dest.writeFloat(blueOffset);
        dest.writeFloat(shadow);
        dest.writeFloat(highlight);
        dest.writeFloat(midtone);
        dest.writeFloat(exposure);
        dest.writeFloat(tint);
    }

    /**
     * All fields are primitives, so after super.clone() nothing is shared with the source.
     */
    private void copyFrom(PictureQuality obj) {
        this.x = obj.x;
        this.y = obj.y;
        this.width = obj.width;
        this.height = obj.height;
        this.brightness = obj.brightness;
        this.contrast = obj.contrast;
        this.saturation = obj.saturation;
        this.hue = obj.hue;
        this.gamma = obj.gamma;
        this.sharpness = obj.sharpness;
        this.noise = obj.noise;
        this.redGain = obj.redGain;
        this.greenGain = obj.greenGain;
        this.blueGain = obj.blueGain;
        this.redOffset = obj.redOffset;
        this.greenOffset = obj.greenOffset;
        this.blueOffset = obj.blueOffset;
        this.shadow = obj.shadow;
        this.highlight = obj.highlight;
        this.midtone = obj.midtone;
        this.exposure = obj.exposure;
        this.tint = obj.tint;
    }

    /**
     * @return Object
     * @throws CloneNotSupportedException 
     * @see java.lang.Object#clone()
     */
    @Override
    protected PictureQuality clone() throws CloneNotSupportedException {
        PictureQuality copy = (PictureQuality)super.clone();
        copy.copyFrom(this);
        return copy;
    }

    /**
     * Parcelからデータを取り出す
     * @param src 
     */
    PictureQuality readFromParcel(Parcel src) {
        // Same order as writeToParcel. Returns this so PictureQualityCreator can create and fill
        // an instance in one expression.
        this.x = src.readFloat();
        this.y = src.readFloat();
        this.width = src.readFloat();
        this.height = src.readFloat();
        this.brightness = src.readFloat();
        this.contrast = src.readFloat();
        this.saturation = src.readFloat();
        this.hue = src.readFloat();
        this.gamma = src.readFloat();
        this.sharpness = src.readFloat();
        this.noise = src.readFloat();
        this.redGain = src.readFloat();
        this.greenGain = src.readFloat();
        this.blueGain = src.readFloat();
        this.redOffset = src.readFloat();
        this.greenOffset = src.readFloat();
        this.blueOffset = src.readFloat();
        this.shadow = src.readFloat();
        this.highlight = src.readFloat();
        this.midtone = src.readFloat();
        this.exposure = src.readFloat();
        this.tint = src.readFloat();
        return this;
    }

    /**
     * データを管理するCreator
     */
    public static final Parcelable.Creator<PictureQuality> CREATOR = new PictureQualityCreator();
}
