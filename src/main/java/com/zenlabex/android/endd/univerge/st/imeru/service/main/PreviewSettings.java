package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

// classes : PreviewSettings

public class PreviewSettings implements Parcelable, Cloneable {

    /**
     * Every field is transient, which affects only Java serialization. Parcel transfer goes
     * through writeToParcel and readFromParcel, so these values hold only until readFromParcel
     * overwrites all of them.
     */
    public transient int sysAudioMode = 1;
    public transient int sysAudioSource = 3;
    public transient int sysBluetooth = 0;
    public transient int sysAudioTrackBufferOptimization = 1;
    public transient int sysAudioTrackBufferSize = 200;
    public transient int sysAudioTrackWatchInterval = 1;
    public transient int sysAudioThreadPriority = -2;
    public transient int sysAudioSocketThreadPriority = -1;
    public transient int sysJitterBufferSizeMax = 300;
    public transient int sysJitterBufferUpperLimit = 800;
    public transient int sysJitterBufferLowerLimit = 20;
    public transient int sysJitterBufferUpperSafe = 130;
    public transient int sysJitterBufferLowerSafe = 30;
    public transient int sysJitterBufferControllerType = 2;
    public transient float sysJitterBufferCopyGain = 0.7f;
    public transient int sysSortBufferThreshold = 2;
    public transient int sysComfortNoiseSize = 0;
    public transient float sysComfortNoisePlayGain = 0.01f;
    public transient int sysCopyLastDataSize = 4;
    public transient int sysCopyLastDataPlayMax = 25;
    public transient float sysCopyLastDataPlayGain = 0.7f;
    public transient int sysRtpReceiveQueueSize = 40;
    public transient int sysEncLpfType = 2;
    public transient int sysDecLpfType = 2;
    public transient int sysEncHpfType = 0;
    public transient int sysDecHpfType = 0;
    public transient int sysAcousticEchoCanceler = 0;
    public transient int sysNoiseSuppressor = 0;
    public transient int sysAutomaticGainControl = 0;
    public transient int sysAudioRescueProcessA = 0;
    public transient int sysAudioRescueProcessB = 1;
    public transient int sysAudioRescueProcessC = 0;
    public transient int sysAudioRescueProcessD = 100;
    public transient int sysAudioRescueProcessE = 20;
    public transient int sysAudioRescueProcessF = 0;
    public transient int sysAudioRescueProcessG = 0;
    public transient int sysAudioRescueProcessH = 0;
    public transient int sysAudioRescueProcessI = 0;
    /** 
     * @see android.os.Parcelable#describeContents()
     */
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /** 
     * データをParcelにまとめる
     * @param dest 
     * @param flags 
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    public void writeToParcel(Parcel dest, int flags) {
        // The write order and types form the wire layout: 35 ints and 3 floats, 38 values of 4
        // bytes each, 152 bytes in all. readFromParcel must read the same types in the same order.
        // Because nearly every field is an int, a field moved on one side only still reads without
        // error but shifts later values into the wrong fields.
        dest.writeInt(sysAudioMode);
        dest.writeInt(sysAudioSource);
        dest.writeInt(sysBluetooth);
        dest.writeInt(sysAudioTrackBufferOptimization);
        dest.writeInt(sysAudioTrackBufferSize);
        dest.writeInt(sysAudioTrackWatchInterval);
        dest.writeInt(sysAudioThreadPriority);
        dest.writeInt(sysAudioSocketThreadPriority);
        dest.writeInt(sysJitterBufferSizeMax);
        dest.writeInt(sysJitterBufferUpperLimit);
        dest.writeInt(sysJitterBufferLowerLimit);
        dest.writeInt(sysJitterBufferUpperSafe);
        dest.writeInt(sysJitterBufferLowerSafe);
        dest.writeInt(sysJitterBufferControllerType);
        // sysJitterBufferCopyGain, sysComfortNoisePlayGain and sysCopyLastDataPlayGain travel as floats. Reading one of them with readInt would
        // reinterpret its bits and misalign nothing else, so the error would show only as a wrong
        // value.
        dest.writeFloat(sysJitterBufferCopyGain);
        dest.writeInt(sysSortBufferThreshold);
        dest.writeInt(sysComfortNoiseSize);
        dest.writeFloat(sysComfortNoisePlayGain);
        dest.writeInt(sysCopyLastDataSize);
        dest.writeInt(sysCopyLastDataPlayMax);
        dest.writeFloat(sysCopyLastDataPlayGain);
        dest.writeInt(sysRtpReceiveQueueSize);
        dest.writeInt(sysEncLpfType);
        dest.writeInt(sysDecLpfType);
        dest.writeInt(sysEncHpfType);
        dest.writeInt(sysDecHpfType);
        dest.writeInt(sysAcousticEchoCanceler);
        dest.writeInt(sysNoiseSuppressor);
        dest.writeInt(sysAutomaticGainControl);
        dest.writeInt(sysAudioRescueProcessA);
        dest.writeInt(sysAudioRescueProcessB);
        dest.writeInt(sysAudioRescueProcessC);
        dest.writeInt(sysAudioRescueProcessD);
        dest.writeInt(sysAudioRescueProcessE);
        dest.writeInt(sysAudioRescueProcessF);
        dest.writeInt(sysAudioRescueProcessG);
        dest.writeInt(sysAudioRescueProcessH);
        dest.writeInt(sysAudioRescueProcessI);
    }

    /**
     * Every field is a primitive, so after super.clone() this copy leaves nothing shared with the
     * source.
     */
    private void copyFrom(PreviewSettings obj) {
        this.sysAudioMode = obj.sysAudioMode;
        this.sysAudioSource = obj.sysAudioSource;
        this.sysBluetooth = obj.sysBluetooth;
        this.sysAudioTrackBufferOptimization = obj.sysAudioTrackBufferOptimization;
        this.sysAudioTrackBufferSize = obj.sysAudioTrackBufferSize;
        this.sysAudioTrackWatchInterval = obj.sysAudioTrackWatchInterval;
        this.sysAudioThreadPriority = obj.sysAudioThreadPriority;
        this.sysAudioSocketThreadPriority = obj.sysAudioSocketThreadPriority;
        this.sysJitterBufferSizeMax = obj.sysJitterBufferSizeMax;
        this.sysJitterBufferUpperLimit = obj.sysJitterBufferUpperLimit;
        this.sysJitterBufferLowerLimit = obj.sysJitterBufferLowerLimit;
        this.sysJitterBufferUpperSafe = obj.sysJitterBufferUpperSafe;
        this.sysJitterBufferLowerSafe = obj.sysJitterBufferLowerSafe;
        this.sysJitterBufferControllerType = obj.sysJitterBufferControllerType;
        this.sysJitterBufferCopyGain = obj.sysJitterBufferCopyGain;
        this.sysSortBufferThreshold = obj.sysSortBufferThreshold;
        this.sysComfortNoiseSize = obj.sysComfortNoiseSize;
        this.sysComfortNoisePlayGain = obj.sysComfortNoisePlayGain;
        this.sysCopyLastDataSize = obj.sysCopyLastDataSize;
        this.sysCopyLastDataPlayMax = obj.sysCopyLastDataPlayMax;
        this.sysCopyLastDataPlayGain = obj.sysCopyLastDataPlayGain;
        this.sysRtpReceiveQueueSize = obj.sysRtpReceiveQueueSize;
        this.sysEncLpfType = obj.sysEncLpfType;
        this.sysDecLpfType = obj.sysDecLpfType;
        this.sysEncHpfType = obj.sysEncHpfType;
        this.sysDecHpfType = obj.sysDecHpfType;
        this.sysAcousticEchoCanceler = obj.sysAcousticEchoCanceler;
        this.sysNoiseSuppressor = obj.sysNoiseSuppressor;
        this.sysAutomaticGainControl = obj.sysAutomaticGainControl;
        this.sysAudioRescueProcessA = obj.sysAudioRescueProcessA;
        this.sysAudioRescueProcessB = obj.sysAudioRescueProcessB;
        this.sysAudioRescueProcessC = obj.sysAudioRescueProcessC;
        this.sysAudioRescueProcessD = obj.sysAudioRescueProcessD;
        this.sysAudioRescueProcessE = obj.sysAudioRescueProcessE;
        this.sysAudioRescueProcessF = obj.sysAudioRescueProcessF;
        this.sysAudioRescueProcessG = obj.sysAudioRescueProcessG;
        this.sysAudioRescueProcessH = obj.sysAudioRescueProcessH;
        this.sysAudioRescueProcessI = obj.sysAudioRescueProcessI;
    }

    /**
     * @return Object
     * @throws CloneNotSupportedException 
     * @see java.lang.Object#clone()
     */
    @Override
    protected PreviewSettings clone() throws CloneNotSupportedException {
        // Object.clone copies every field bit for bit. It throws CloneNotSupportedException unless
        // the class implements Cloneable, as it does here.
        PreviewSettings copy = (PreviewSettings)super.clone();
        copy.copyFrom(this);
        return copy;
    }

    /**
     * Parcelからデータを取り出す
     * @param src 
     */
    PreviewSettings readFromParcel(Parcel src) {
        // Mirrors writeToParcel field for field and type for type. It returns this so a creator
        // can build and fill an instance in one expression.
        this.sysAudioMode = src.readInt();
        this.sysAudioSource = src.readInt();
        this.sysBluetooth = src.readInt();
        this.sysAudioTrackBufferOptimization = src.readInt();
        this.sysAudioTrackBufferSize = src.readInt();
        this.sysAudioTrackWatchInterval = src.readInt();
        this.sysAudioThreadPriority = src.readInt();
        this.sysAudioSocketThreadPriority = src.readInt();
        this.sysJitterBufferSizeMax = src.readInt();
        this.sysJitterBufferUpperLimit = src.readInt();
        this.sysJitterBufferLowerLimit = src.readInt();
        this.sysJitterBufferUpperSafe = src.readInt();
        this.sysJitterBufferLowerSafe = src.readInt();
        this.sysJitterBufferControllerType = src.readInt();
        this.sysJitterBufferCopyGain = src.readFloat();
        this.sysSortBufferThreshold = src.readInt();
        this.sysComfortNoiseSize = src.readInt();
        this.sysComfortNoisePlayGain = src.readFloat();
        this.sysCopyLastDataSize = src.readInt();
        this.sysCopyLastDataPlayMax = src.readInt();
        this.sysCopyLastDataPlayGain = src.readFloat();
        this.sysRtpReceiveQueueSize = src.readInt();
        this.sysEncLpfType = src.readInt();
        this.sysDecLpfType = src.readInt();
        this.sysEncHpfType = src.readInt();
        this.sysDecHpfType = src.readInt();
        this.sysAcousticEchoCanceler = src.readInt();
        this.sysNoiseSuppressor = src.readInt();
        this.sysAutomaticGainControl = src.readInt();
        this.sysAudioRescueProcessA = src.readInt();
        this.sysAudioRescueProcessB = src.readInt();
        this.sysAudioRescueProcessC = src.readInt();
        this.sysAudioRescueProcessD = src.readInt();
        this.sysAudioRescueProcessE = src.readInt();
        this.sysAudioRescueProcessF = src.readInt();
        this.sysAudioRescueProcessG = src.readInt();
        this.sysAudioRescueProcessH = src.readInt();
        this.sysAudioRescueProcessI = src.readInt();
        return this;
    }

    /**
     * データを管理するCreator
     */
    public static final Parcelable.Creator<PreviewSettings> CREATOR = new PreviewSettingsCreator();
}
