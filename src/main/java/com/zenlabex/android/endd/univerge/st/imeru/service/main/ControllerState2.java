package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The engine's state as handed to the UI (one naming for every writer and reader):
 * connectState = event type of this snapshot; callState = initialize state; retryCount = SIP login
 * state; errorCode = system login state (MainControllerInfo.STATE_*); holdState = call state;
 * mutedState = call history id; accountId / password / displayName = number, SIP URI and name of
 * the peer; serverAddress / userName = history name and number; sessionId / sessionCount = the two
 * details of an event; pollInterval = recording state; audioDevice = audio device (0 receiver,
 * 1 speaker, 2 Bluetooth); flagS = mic mute; flagV = Bluetooth connected; flagW / flagX / flagY /
 * flagZ = ringtone / vibration / lamp / hold-tone test running; flagA = IM receive; flagB / flagC /
 * modeH = activation feature, option and option mode; flagQ = Bluetooth adapter state; flagR = RTP
 * remote id; flagU = notification shown; history = IM history of an IM event; modeF = 0 for an
 * audio-only call; modeG = login profile id; modeI = reinitialize; modeJ = error code of the event;
 * modeK = call route (1 SIP, 2 PHS); modeL = PHS login state; modeM = PHS SO write state;
 * modeN = message-waiting state.
 */
public class ControllerState2 implements Parcelable, Cloneable {

	transient public  int connectState = 0;
	transient public  int callState = 0;
	transient public  int retryCount = 0;
	transient public  int errorCode = 0;
	transient public  int holdState = 0;
	transient public  int mutedState = 0;
	transient public  String accountId = "";
	transient public  String serverAddress = "";
	transient public  String userName = "";
	transient public  String password = "";
	transient public  String displayName = "";
	transient public  String phoneNumber = "";
	transient public  int sessionId = 0;
	transient public  int sessionCount = 0;
	transient public  int pollInterval = 0;
	transient public  long timeoutMillis = 300;
	transient public  int flagQ = 0;
	transient public  int flagR = 0;
	transient public  int flagS = 0;
	transient public  int audioDevice = 0;
	transient public  int flagU = 0;
	transient public  int flagV = 0;
	transient public  int flagW = 0;
	transient public  int flagX = 0;
	transient public  int flagY = 0;
	transient public  int flagZ = 0;
	transient public  int flagA = 0;
	transient public  int flagB = 0;
	transient public  int flagC = 0;
	
	transient public  ImHistory history = null; 
	transient public  String activationState = "ACTIVATION_INVALID"; // invalid value
	transient public  int modeF = 1;
	transient public int modeG = 0;
	transient public int modeH = 0;
	transient public int modeI = 0;
	transient public int modeJ = 1;
	transient public int modeK = -1;
	transient public int modeL = 2;
	transient public int modeM = 0;
	transient public int modeN = MainControllerInfo.ConnectionFlags.retryCount;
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
	
    private ControllerState2 readFromParcel(Parcel in) {
        connectState = in.readInt();
        callState = in.readInt();
        retryCount = in.readInt();
        errorCode = in.readInt();
        holdState = in.readInt();
        mutedState = in.readInt();
        accountId = in.readString();
        serverAddress = in.readString();
        userName = in.readString();
        password = in.readString();
        displayName = in.readString();
        phoneNumber = in.readString();
        sessionId = in.readInt();
        sessionCount = in.readInt();
        pollInterval = in.readInt();
        timeoutMillis = in.readLong();
        flagQ = in.readInt();
        flagR = in.readInt();
        flagS = in.readInt();
        audioDevice = in.readInt();
        flagU = in.readInt();
        flagV = in.readInt();
        flagW = in.readInt();
        flagX = in.readInt();
        flagY = in.readInt();
        flagZ = in.readInt();
        flagA = in.readInt();
        flagB = in.readInt();
        flagC = in.readInt();       
        history = in.readParcelable(ImHistory.class.getClassLoader());
        activationState = in.readString();
        modeF = in.readInt();
        modeG = in.readInt();
        modeH = in.readInt();
        modeI = in.readInt();
        modeJ = in.readInt();
        modeK = in.readInt();
        modeL = in.readInt();
        modeM = in.readInt();
        modeN = in.readInt();
        return this;
    }

    private void copyFrom( ControllerState2 cs ) {
        connectState = cs.connectState;
        callState = cs.callState;
        retryCount = cs.retryCount;
        errorCode = cs.errorCode;
        holdState = cs.holdState;
        mutedState = cs.mutedState;
        accountId = cs.accountId;
        serverAddress = cs.serverAddress;
        userName = cs.userName;
        password = cs.password;
        displayName = cs.displayName;
        phoneNumber = cs.phoneNumber;
        sessionId = cs.sessionId;
        sessionCount = cs.sessionCount;
        pollInterval = cs.pollInterval;
        timeoutMillis = cs.timeoutMillis;
        flagQ = cs.flagQ;
        flagR = cs.flagR;
        flagS = cs.flagS;
        audioDevice = cs.audioDevice;
        flagU = cs.flagU;
        flagV = cs.flagV;
        flagW = cs.flagW;
        flagX = cs.flagX;
        flagY = cs.flagY;
        flagZ = cs.flagZ;
        flagA = cs.flagA;
        flagB = cs.flagB;
        flagC = cs.flagC;
        history = cs.history;
        activationState = cs.activationState;
        modeF = cs.modeF;
        modeG = cs.modeG;
        modeH = cs.modeH;
        modeI = cs.modeI;
        modeJ = cs.modeJ;
        modeK = cs.modeK;
        modeL = cs.modeL;
        modeM = cs.modeM;
        modeN = cs.modeN;
    }
    
    @Override
    protected ControllerState2 clone() throws CloneNotSupportedException {
        ControllerState2 to = (ControllerState2)super.clone();
        to.copyFrom(this);
        return to;
    }

    
    public int describeContents() { return 0; }

    
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(connectState);
        out.writeInt(callState);
        out.writeInt(retryCount);
        out.writeInt(errorCode);
        out.writeInt(holdState);
        out.writeInt(mutedState);
        out.writeString(accountId);
        out.writeString(serverAddress);
        out.writeString(userName);
        out.writeString(password);
        out.writeString(displayName);
        out.writeString(phoneNumber);
        out.writeInt(sessionId);
        out.writeInt(sessionCount);
        out.writeInt(pollInterval);
        out.writeLong(timeoutMillis);
        out.writeInt(flagQ);
        out.writeInt(flagR);
        out.writeInt(flagS);
        out.writeInt(audioDevice);
        out.writeInt(flagU);
        out.writeInt(flagV);
        out.writeInt(flagW);
        out.writeInt(flagX);
        out.writeInt(flagY);
        out.writeInt(flagZ);
        out.writeInt(flagA);
        out.writeInt(flagB);
        out.writeInt(flagC);       
        out.writeParcelable(history, 0);
        out.writeString(activationState);
        out.writeInt(modeF);
        out.writeInt(modeG);
        out.writeInt(modeH);
        out.writeInt(modeI);
        out.writeInt(modeJ);
        out.writeInt(modeK);
        out.writeInt(modeL);
        out.writeInt(modeM);
        out.writeInt(modeN);
    }

    public static final Parcelable.Creator<ControllerState2> CREATOR
    = new RecordInfoCreator();
}
