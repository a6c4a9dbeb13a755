/*
 * Holds 22 float values, each starting at 0, and passes them between processes as an Android
 * Parcelable. writeToParcel and readFromParcel walk the fields in the same fixed order, which is
 * the only format the parcel has, and clone() yields a copy that shares no state because every
 * field is a primitive. The class itself never reads or changes the values; callers set the public
 * fields directly, and PictureQualityCreator fills a new object through readFromParcel.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

// classes : PictureQuality

public class PictureQuality implements Parcelable, Cloneable {

    /**
     * The fields are public and unchecked, so any float, including negative, NaN or infinite
     * values, is stored and parcelled exactly as given.
     */
    public transient float normalSpeaker = 0;
    public transient float normalMic = 0;
    public transient float handsFreeSpeaker = 0;
    public transient float handsFreeMic = 0;
    public transient float bluetoothSpeaker = 0;
    public transient float bluetoothMic = 0;
    public transient float dialTone = 0;
    public transient float busyTone = 0;
    public transient float ringBackTone = 0;
    public transient float callWaitingTone = 0;
    public transient float holdTone = 0;
    public transient float incomingIdentificationTone = 0;
    public transient float dialPushTone = 0;
    public transient float dialPushToneOfConnect = 0;
    public transient float dtmfTone = 0;
    public transient float serviceSetTone = 0;
    public transient float holdConfirmTone = 0;
    public transient float comfortNoise = 0;
    /**
     * The four offset fields close the list and are written and read last, 19th to 22nd.
     */
    public transient float speaker3GOffset = 0;
    public transient float mic3GOffset = 0;
    public transient float speakerPHSOffset = 0;
    public transient float micPHSOffset = 0;

    /** 
     * @see android.os.Parcelable#describeContents()
     */
    public int describeContents() {
        // Always 0: the parcel holds only floats and no file descriptors.
        return 0;
    }

    /** 
     * データをParcelにまとめる
     * @param dest 
     * @param flags 
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 22 floats in declaration order; readFromParcel must read them back in exactly
        // this order, because the parcel stores no field names. For example, swapping dialTone and
        // busyTone here alone would hand each value to the other field on the receiving side.
        dest.writeFloat(normalSpeaker);
        dest.writeFloat(normalMic);
        dest.writeFloat(handsFreeSpeaker);
        dest.writeFloat(handsFreeMic);
        dest.writeFloat(bluetoothSpeaker);
        dest.writeFloat(bluetoothMic);
        dest.writeFloat(dialTone);
        dest.writeFloat(busyTone);
        dest.writeFloat(ringBackTone);
        dest.writeFloat(callWaitingTone);
        dest.writeFloat(holdTone);
        dest.writeFloat(incomingIdentificationTone);
        dest.writeFloat(dialPushTone);
        dest.writeFloat(dialPushToneOfConnect);
        dest.writeFloat(dtmfTone);
        dest.writeFloat(serviceSetTone);
        dest.writeFloat(holdConfirmTone);
        dest.writeFloat(comfortNoise);
        dest.writeFloat(speaker3GOffset);
        dest.writeFloat(mic3GOffset);
        dest.writeFloat(speakerPHSOffset);
        dest.writeFloat(micPHSOffset);
    }

    /**
     * Reassigns all 22 fields from obj; after super.clone() these are already the same values, and
     * since floats are primitives the copy is fully independent.
     */
    private void copyFrom(PictureQuality obj) {
        this.normalSpeaker = obj.normalSpeaker;
        this.normalMic = obj.normalMic;
        this.handsFreeSpeaker = obj.handsFreeSpeaker;
        this.handsFreeMic = obj.handsFreeMic;
        this.bluetoothSpeaker = obj.bluetoothSpeaker;
        this.bluetoothMic = obj.bluetoothMic;
        this.dialTone = obj.dialTone;
        this.busyTone = obj.busyTone;
        this.ringBackTone = obj.ringBackTone;
        this.callWaitingTone = obj.callWaitingTone;
        this.holdTone = obj.holdTone;
        this.incomingIdentificationTone = obj.incomingIdentificationTone;
        this.dialPushTone = obj.dialPushTone;
        this.dialPushToneOfConnect = obj.dialPushToneOfConnect;
        this.dtmfTone = obj.dtmfTone;
        this.serviceSetTone = obj.serviceSetTone;
        this.holdConfirmTone = obj.holdConfirmTone;
        this.comfortNoise = obj.comfortNoise;
        this.speaker3GOffset = obj.speaker3GOffset;
        this.mic3GOffset = obj.mic3GOffset;
        this.speakerPHSOffset = obj.speakerPHSOffset;
        this.micPHSOffset = obj.micPHSOffset;
    }

    /**
     * @return Object
     * @throws CloneNotSupportedException 
     * @see java.lang.Object#clone()
     */
    @Override
    protected PictureQuality clone() throws CloneNotSupportedException {
        // Object.clone() copies every field, including any field added later but left out of
        // copyFrom.
        PictureQuality copy = (PictureQuality)super.clone();
        copy.copyFrom(this);
        return copy;
    }

    /**
     * Parcelからデータを取り出す
     * @param src 
     */
    PictureQuality readFromParcel(Parcel src) {
        // Mirrors writeToParcel line for line; each readFloat takes the next value, so the 7th
        // read fills dialTone because dialTone was the 7th written.
        this.normalSpeaker = src.readFloat();
        this.normalMic = src.readFloat();
        this.handsFreeSpeaker = src.readFloat();
        this.handsFreeMic = src.readFloat();
        this.bluetoothSpeaker = src.readFloat();
        this.bluetoothMic = src.readFloat();
        this.dialTone = src.readFloat();
        this.busyTone = src.readFloat();
        this.ringBackTone = src.readFloat();
        this.callWaitingTone = src.readFloat();
        this.holdTone = src.readFloat();
        this.incomingIdentificationTone = src.readFloat();
        this.dialPushTone = src.readFloat();
        this.dialPushToneOfConnect = src.readFloat();
        this.dtmfTone = src.readFloat();
        this.serviceSetTone = src.readFloat();
        this.holdConfirmTone = src.readFloat();
        this.comfortNoise = src.readFloat();
        this.speaker3GOffset = src.readFloat();
        this.mic3GOffset = src.readFloat();
        this.speakerPHSOffset = src.readFloat();
        this.micPHSOffset = src.readFloat();
        // Returning this lets PictureQualityCreator build and fill an object in one expression.
        return this;
    }

    /**
     * データを管理するCreator
     */
    public static final Parcelable.Creator<PictureQuality> CREATOR = new PictureQualityCreator();
}
