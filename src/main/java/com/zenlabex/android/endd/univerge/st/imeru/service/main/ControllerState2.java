/*
 * Carries one snapshot of the engine state across processes as an Android Parcelable.
 * writeToParcel and readFromParcel move every field except audioOutput, audioRoute and
 * passwordLock in one fixed order, and the creator refills a new object through the static
 * readFromParcel. clone gives a separate object that still shares its history reference with the
 * original.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The engine's state as handed to the UI, one naming for every writer and reader. eventType is the
 * event type of this snapshot; loginState the system login state (MainControllerInfo.STATE_*);
 * callStatus the call state; peerNumber / peerUri / peerName the peer of the call; historyName /
 * historyNumber the history entry; sessionId / sessionCount the two details of an event; history the
 * IM history of an IM event; audioDevice 0 receiver, 1 speaker, 2 Bluetooth; sessionNo the RTP
 * remote id; mediaMode 0 for an audio-only call; dialType the call route (1 SIP, 2 PHS);
 * featureEnabled / optionEnabled / optionMode come from the activation.
 */
public class ControllerState2 implements Parcelable, Cloneable {

	/**
	 * The transient marks only affect Java serialization; parcel transport is the explicit code
	 * below. A field added to the parcel must take the same position in writeToParcel,
	 * readFromParcel and copyFrom, or every later value lands in the wrong field.
	 */
	transient public  int eventType = 0;
	transient public  int initializeState = 0;
	transient public  int sipLoginState = 0;
	transient public  int loginState = 0;
	transient public  int callStatus = 0;
	transient public  int historyId = 0;
	transient public  String peerNumber = "";
	transient public  String historyName = "";
	transient public  String historyNumber = "";
	transient public  String peerUri = "";
	transient public  String peerName = "";
	transient public  String phoneNumber = "";
	transient public  int sessionId = 0;
	transient public  int sessionCount = 0;
	transient public  int recordingState = 0;
	transient public  long timeoutMillis = 300;
	transient public  int bluetoothAdapterState = 0;
	transient public  int sessionNo = 0;
	transient public  int micMute = 0;
	transient public  int audioDevice = 0;
	transient public  int notificationFlag = 0;
	transient public  int bluetoothState = 0;
	transient public  int ringtoneTest = 0;
	transient public  int vibrateTestState = 0;
	transient public  int ledTestState = 0;
	transient public  int holdToneTestState = 0;
	transient public  int imReceive = 0;
	transient public  int featureEnabled = 0;
	transient public  int optionEnabled = 0;
	
	transient public  ImHistory history = null; 
	/**
	 * Starts as the sentinel ActivationKeyDecoder returns on failure, so isActivationInvalid is
	 * true for a snapshot whose activation was never set.
	 */
	transient public  String activationState = "ACTIVATION_INVALID"; // invalid value
	transient public  int mediaMode = 1;
	transient public int profileId = 0;
	transient public int optionMode = 0;
	transient public int reinitializeState = 0;
	transient public int lastErrorCode = 1;
	transient public int dialType = -1;
	transient public int phsLoginState = 2;
	transient public int phsWriteState = 0;
	transient public int voiceMailStatus = MainControllerInfo.ConnectionFlags.retryCount;
	// Kept by the engine only (device output and route read at initialize, screen password lock);
	// not part of the parcel.
	transient public int audioOutput = 0;
	transient public int audioRoute = 0;
	transient public int passwordLock = 0;

    // Fills the given record from the parcel; used by the package's creator.
    static ControllerState2 readFromParcel(ControllerState2 record, Parcel in) {
        record.readFromParcel(in);
        return record;
    }
	
    /**
     * Reads strictly in the order writeToParcel wrote, one value per field and with no tags, so a
     * single mismatched read or type shifts everything after it. Strings the writer sent as null
     * come back as null rather than as the initial defaults.
     */
    private ControllerState2 readFromParcel(Parcel in) {
        eventType = in.readInt();
        initializeState = in.readInt();
        sipLoginState = in.readInt();
        loginState = in.readInt();
        callStatus = in.readInt();
        historyId = in.readInt();
        peerNumber = in.readString();
        historyName = in.readString();
        historyNumber = in.readString();
        peerUri = in.readString();
        peerName = in.readString();
        phoneNumber = in.readString();
        sessionId = in.readInt();
        sessionCount = in.readInt();
        recordingState = in.readInt();
        // timeoutMillis is the only long, read with readLong to match writeLong on the writing
        // side.
        timeoutMillis = in.readLong();
        bluetoothAdapterState = in.readInt();
        sessionNo = in.readInt();
        micMute = in.readInt();
        audioDevice = in.readInt();
        notificationFlag = in.readInt();
        bluetoothState = in.readInt();
        ringtoneTest = in.readInt();
        vibrateTestState = in.readInt();
        ledTestState = in.readInt();
        holdToneTestState = in.readInt();
        imReceive = in.readInt();
        featureEnabled = in.readInt();
        optionEnabled = in.readInt();       
        // A null history from the writer comes back null; the ImHistory class loader is passed so
        // the nested type can be resolved.
        history = in.readParcelable(ImHistory.class.getClassLoader());
        activationState = in.readString();
        mediaMode = in.readInt();
        profileId = in.readInt();
        optionMode = in.readInt();
        reinitializeState = in.readInt();
        lastErrorCode = in.readInt();
        dialType = in.readInt();
        phsLoginState = in.readInt();
        phsWriteState = in.readInt();
        voiceMailStatus = in.readInt();
        return this;
    }

    /**
     * Assigns the parcelled fields one by one; strings and history are shared references, not
     * copies.
     */
    private void copyFrom( ControllerState2 cs ) {
        eventType = cs.eventType;
        initializeState = cs.initializeState;
        sipLoginState = cs.sipLoginState;
        loginState = cs.loginState;
        callStatus = cs.callStatus;
        historyId = cs.historyId;
        peerNumber = cs.peerNumber;
        historyName = cs.historyName;
        historyNumber = cs.historyNumber;
        peerUri = cs.peerUri;
        peerName = cs.peerName;
        phoneNumber = cs.phoneNumber;
        sessionId = cs.sessionId;
        sessionCount = cs.sessionCount;
        recordingState = cs.recordingState;
        timeoutMillis = cs.timeoutMillis;
        bluetoothAdapterState = cs.bluetoothAdapterState;
        sessionNo = cs.sessionNo;
        micMute = cs.micMute;
        audioDevice = cs.audioDevice;
        notificationFlag = cs.notificationFlag;
        bluetoothState = cs.bluetoothState;
        ringtoneTest = cs.ringtoneTest;
        vibrateTestState = cs.vibrateTestState;
        ledTestState = cs.ledTestState;
        holdToneTestState = cs.holdToneTestState;
        imReceive = cs.imReceive;
        featureEnabled = cs.featureEnabled;
        optionEnabled = cs.optionEnabled;
        history = cs.history;
        activationState = cs.activationState;
        mediaMode = cs.mediaMode;
        profileId = cs.profileId;
        optionMode = cs.optionMode;
        reinitializeState = cs.reinitializeState;
        lastErrorCode = cs.lastErrorCode;
        dialType = cs.dialType;
        phsLoginState = cs.phsLoginState;
        phsWriteState = cs.phsWriteState;
        voiceMailStatus = cs.voiceMailStatus;
    }
    
    /**
     * super.clone already copies every field, the three engine-only ones included, so copyFrom
     * reassigns the same values; the copy and the original point at the same history object, so a
     * change inside it shows in both.
     */
    @Override
    protected ControllerState2 clone() throws CloneNotSupportedException {
        ControllerState2 to = (ControllerState2)super.clone();
        to.copyFrom(this);
        return to;
    }

    
    /**
     * 0 because no file descriptors are written.
     */
    public int describeContents() { return 0; }

    
    /**
     * The flags argument is not used and history is nested with flags 0. The order here is the
     * wire format that readFromParcel and the Stub in IMainControllerCallback read back.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(eventType);
        out.writeInt(initializeState);
        out.writeInt(sipLoginState);
        out.writeInt(loginState);
        out.writeInt(callStatus);
        out.writeInt(historyId);
        out.writeString(peerNumber);
        out.writeString(historyName);
        out.writeString(historyNumber);
        out.writeString(peerUri);
        out.writeString(peerName);
        out.writeString(phoneNumber);
        out.writeInt(sessionId);
        out.writeInt(sessionCount);
        out.writeInt(recordingState);
        out.writeLong(timeoutMillis);
        out.writeInt(bluetoothAdapterState);
        out.writeInt(sessionNo);
        out.writeInt(micMute);
        out.writeInt(audioDevice);
        out.writeInt(notificationFlag);
        out.writeInt(bluetoothState);
        out.writeInt(ringtoneTest);
        out.writeInt(vibrateTestState);
        out.writeInt(ledTestState);
        out.writeInt(holdToneTestState);
        out.writeInt(imReceive);
        out.writeInt(featureEnabled);
        out.writeInt(optionEnabled);       
        out.writeParcelable(history, 0);
        out.writeString(activationState);
        out.writeInt(mediaMode);
        out.writeInt(profileId);
        out.writeInt(optionMode);
        out.writeInt(reinitializeState);
        out.writeInt(lastErrorCode);
        out.writeInt(dialType);
        out.writeInt(phsLoginState);
        out.writeInt(phsWriteState);
        out.writeInt(voiceMailStatus);
    }

    /**
     * The callback Stub calls createFromParcel on this to rebuild a received snapshot.
     */
    public static final Parcelable.Creator<ControllerState2> CREATOR
    = new RecordInfoCreator();
}
