/*
 * Carries one tone request across a Parcel as four ints followed by one string. writeToParcel and
 * readFromParcel must keep the same field order, since nothing in the parcel labels the values. No
 * field is checked on either side, so a gain outside 0 to 100 is passed on as is.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.media;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One tone to play: the arguments of ToneGenerator.SetTone.
 */
public class ToneRequest implements Parcelable {
    /** Tone id of the generator's tone table. */
    public int toneId;
    /** 1 plays the tone over and over; 0 plays it once (a DTMF or short tone). */
    public int loop;
    /** Volume, 0 to 100. */
    public int gain;
    /** 1 plays waveFile instead of the tone id. */
    public int useWaveFile;
    /** Path of a 16 kHz mono 16-bit WAV file. */
    public String waveFile;

    /**
     * Android finds the unparceling factory through a static field with this exact name and type.
     */
    public static final Parcelable.Creator<ToneRequest> CREATOR = new ToneRequestCreator();

    /**
     * Fills an existing request in place. It reads toneId, loop, gain, useWaveFile and waveFile in
     * the order writeToParcel writes them, and a null waveFile comes back as null.
     */
    static void readFromParcel(ToneRequest request, Parcel in) {
        request.toneId = in.readInt();
        request.loop = in.readInt();
        request.gain = in.readInt();
        request.useWaveFile = in.readInt();
        request.waveFile = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(toneId);
        dest.writeInt(loop);
        dest.writeInt(gain);
        dest.writeInt(useWaveFile);
        dest.writeString(waveFile);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ToneRequest[toneId=" + toneId + ", loop=" + loop + ", gain=" + gain + ", useWaveFile=" + useWaveFile
                + ", waveFile=" + waveFile + "]";
    }
}
