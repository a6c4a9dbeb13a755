/*
 * Defines the service's cross-process API and carries it over Binder in both directions. Stub is
 * the service side: onTransact checks the interface token and reads each call's arguments in the
 * order the matching Proxy method wrote them. It then calls the abstract method and writes a
 * no-exception header and the result. Proxy is the client side: each method builds a request
 * headed by the token, sends it with its transaction code through call, and decodes the reply.
 * Calls are matched only by code, so Stub, Proxy and any client copy must number calls and order
 * arguments the same way.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.DefaultDeviceInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.HoldToneList;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ImHistory;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ImHistorySummary;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ImMultiSendHistory;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IncomingLampList;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ProfileListInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.RingtoneInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.RingtoneList;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.UserInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.VibrationList;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.VolumeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The open API that other apps bind, with this interface's full name as the intent action. Every
 * call but getVersion and startSession names the session that startSession opened. A client keeps
 * a copy of this interface, ISTServiceCallback and the parcelable classes they carry, in the same
 * packages.
 */
public interface ISTService extends IInterface {

    /**
     * The session id is the only argument. The reply int means true when it is nonzero.
     */
    boolean logout(String sessionId) throws RemoteException;

    /**
     * The profile id crosses as a bare int after the session id. Neither Stub nor Proxy checks its
     * range.
     */
    boolean loginChangeProfile(String sessionId, int profileID) throws RemoteException;

    /**
     * The callback crosses as its IBinder, or as a null binder when it is null. The stub turns it
     * back into an ISTServiceCallback before this method runs.
     */
    boolean registerCallback(String sessionId, ISTServiceCallback mISTServiceCallback) throws RemoteException;

    /**
     * Encoded exactly like registerCallback, session id then callback binder, under its own code.
     */
    boolean unregisterCallback(String sessionId, ISTServiceCallback mISTServiceCallback) throws RemoteException;

    /**
     * Unlike the other session calls, the event types come first and the session id second. A null
     * list crosses as count -1 and arrives as null.
     */
    GetStatusResponse getStatus(List<EventType> eventTypeList, String sessionId) throws RemoteException;

    /**
     * A null result reaches the client as null, because the reply carries a null marker before the
     * object.
     */
    LoginStatus getLoginStatus(String sessionId) throws RemoteException;

    /**
     * Stub and Proxy pass the number string through without looking at it.
     */
    boolean dialCall(String sessionId, String number) throws RemoteException;

    /**
     * Like every call that takes only a session id, the request is the token plus one string and
     * the reply is one int.
     */
    boolean answerCall(String sessionId) throws RemoteException;

    boolean rejectCall(String sessionId) throws RemoteException;

    boolean setupTransfer(String sessionId) throws RemoteException;

    boolean cancelTransfer(String sessionId) throws RemoteException;

    boolean holdCall(String sessionId) throws RemoteException;

    boolean unholdCall(String sessionId) throws RemoteException;

    /**
     * The digit is sent as a String, so the wire does not limit it to one character.
     */
    boolean sendDigit(String sessionId, String digit) throws RemoteException;

    boolean completeTransfer(String sessionId) throws RemoteException;

    boolean hangupCall(String sessionId) throws RemoteException;

    /**
     * The only call with no arguments after the token.
     */
    GetVersionResponse getVersion() throws RemoteException;

    /**
     * Takes the event types and a level string but no session id. The list is written before the
     * level.
     */
    StartSessionResponse startSession(List<EventType> eventTypeList, String level) throws RemoteException;

    /**
     * Only the session id is sent, so the service decides alone what ending it means for
     * registered callbacks.
     */
    boolean endSession(String sessionId) throws RemoteException;

    /**
     * After the token come the session id, account id, password and profile id, in that order. The
     * result arrives as a typed object that may be null.
     */
    LoginResponse login(String sessionId, String accountId, String password, int profileID) throws RemoteException;

    boolean loginCancel(String sessionId) throws RemoteException;

    /**
     * Returns a plain string written with writeString, which may be null, while the other profile
     * calls return a boolean.
     */
    String makeNewProfile(String sessionId, String idPassCode, String profileName) throws RemoteException;

    /**
     * Session id then profile id. Same layout as loginChangeProfile, under a different code.
     */
    boolean removeProfile(String sessionId, int profileID) throws RemoteException;

    /**
     * Session id, profile id and the new name, read back in that order by the stub.
     */
    boolean renameProfile(String sessionId, int profileID, String profileName) throws RemoteException;

    /**
     * The file name is passed as a plain string. Neither Stub nor Proxy checks it.
     */
    boolean importConfigureFile(String sessionId, String configureFileName) throws RemoteException;

    /**
     * Three strings: session id, pass code and profile name, in that order.
     */
    boolean exportProfile(String sessionId, String idPassCode, String profileName) throws RemoteException;

    boolean logoutNotUnregister(String sessionId) throws RemoteException;

    /**
     * The flag crosses as 1 or 0 and is read back as true for any nonzero int.
     */
    boolean setMicMute(String sessionId, boolean isMicMute) throws RemoteException;

    /**
     * Returned through writeTypedArray, so the client gets null for a null array and null for any
     * null element.
     */
    ProfileListInfo[] getProfileList(String sessionId) throws RemoteException;

    /**
     * The result may be null, since the reply carries a null marker ahead of the object.
     */
    DefaultDeviceInfo getProfileDefaultDeviceInfo(String sessionId, int profileID) throws RemoteException;

    /**
     * The device info travels as a typed object after the session id and profile id, so a null
     * value is allowed on the wire.
     */
    boolean setProfileDefaultDeviceInfo(String sessionId, int profileID, DefaultDeviceInfo deviceInfo) throws RemoteException;

    /**
     * The profile id and ringtone type, both ints, follow the session id.
     */
    RingtoneInfo getProfileRingtoneInfo(String sessionId, int profileID, int ringtoneType) throws RemoteException;

    /**
     * Four values in order: session id, profile id, ringtone type, then the RingtoneInfo, which
     * may be null.
     */
    boolean setProfileRingtoneInfo(String sessionId, int profileID, int ringtoneType, RingtoneInfo ringtone) throws RemoteException;

    UserInfo getProfileUserInfo(String sessionId, int profileID) throws RemoteException;

    /**
     * The UserInfo goes last as a typed object, so null crosses as null.
     */
    boolean setProfileUserInfo(String sessionId, int profileID, UserInfo user) throws RemoteException;

    VolumeInfo getProfileVolumeInfo(String sessionId, int profileID) throws RemoteException;

    /**
     * The VolumeInfo is written after the profile id with flags 0, as an argument rather than a
     * return value.
     */
    boolean setProfileVolumeInfo(String sessionId, int profileID, VolumeInfo volume) throws RemoteException;

    /**
     * Returns a raw int with no mapping on either side.
     */
    int getUseProfileInfo(String sessionId) throws RemoteException;

    /**
     * The id is a bare int after the session id. The reply is the usual 1 or 0.
     */
    boolean setUseProfileInfo(String sessionId, int useProfileID) throws RemoteException;

    /**
     * The call content travels as one plain string after the session id.
     */
    boolean callPickup(String sessionId, String callContent) throws RemoteException;

    /**
     * Same layout as callPickup under its own code.
     */
    boolean callPickupWithScreen(String sessionId, String callContent) throws RemoteException;

    boolean callVmWithScreen(String sessionId) throws RemoteException;

    boolean callVm(String sessionId) throws RemoteException;

    boolean stopVmIncomingAction(String sessionId) throws RemoteException;

    /**
     * Session id then call content, the same layout as dialCall.
     */
    boolean dialCallWithScreen(String sessionId, String callContent) throws RemoteException;

    boolean stopIncomingLampTest(String sessionId) throws RemoteException;

    /**
     * The device id is a bare int after the session id.
     */
    boolean startIncomingLampTest(String sessionId, int deviceID) throws RemoteException;

    /**
     * The history id is an int. The ImHistory result may come back null.
     */
    ImHistory getImHistory(String sessionId, int historyID) throws RemoteException;

    /**
     * Returns an int, unlike the boolean calls, and both sides pass it on unchanged.
     */
    int removeImHistory(String sessionId, int historyID) throws RemoteException;

    /**
     * History id, then mode, both ints after the session id.
     */
    int setImHistoryProtect(String sessionId, int historyID, int mode) throws RemoteException;

    /**
     * The device type crosses as a bare int.
     */
    boolean changeAudioDevice(String sessionId, int deviceType) throws RemoteException;

    /**
     * One of the list getters whose array result crosses through writeTypedArray and
     * createTypedArray.
     */
    HoldToneList[] getHoldToneList(String sessionId) throws RemoteException;

    /**
     * Takes an int, unlike startRingtoneTest, which takes a file name.
     */
    boolean startHoldToneTest(String sessionId, int holdTone) throws RemoteException;

    boolean stopHoldToneTest(String sessionId) throws RemoteException;

    IncomingLampList[] getIncomingLampList(String sessionId) throws RemoteException;

    VibrationList[] getVibrationList(String sessionId) throws RemoteException;

    /**
     * The vibration index is a bare int after the session id.
     */
    boolean startVibrationTest(String sessionId, int vibrationIndex) throws RemoteException;

    boolean stopVibrationTest(String sessionId) throws RemoteException;

    RingtoneList[] getRingtoneList(String sessionId) throws RemoteException;

    /**
     * Takes a file name string, while the other test starts take an int.
     */
    boolean startRingtoneTest(String sessionId, String fileName) throws RemoteException;

    boolean stopRingtoneTest(String sessionId) throws RemoteException;

    /**
     * The history id is an int, and the result is a single typed object that may be null.
     */
    ImMultiSendHistory getImSendHistory(String sessionId, int historyID) throws RemoteException;

    /**
     * An array of typed objects. A null array or a null element reaches the client as null.
     */
    ImMultiSendHistory[] getImSendHistoryAll(String sessionId) throws RemoteException;

    int removeImSendHistory(String sessionId, int historyID) throws RemoteException;

    int removeImSendHistoryAll(String sessionId) throws RemoteException;

    /**
     * The whole ImHistory object goes to the service as a typed object, so a null history crosses
     * as null.
     */
    int resendIm(String sessionId, ImHistory history) throws RemoteException;

    /**
     * Recipients go as a string array, with length -1 for null, followed by the message string.
     */
    int sendIm(String sessionId, String[] nameList, String message) throws RemoteException;

    /**
     * Session id then number, both strings. The array result may be null.
     */
    ImHistory[] getImHistoryTel(String sessionId, String number) throws RemoteException;

    ImHistory[] getImHistoryAll(String sessionId) throws RemoteException;

    /**
     * The array result keeps its order and length across the Binder, including null elements.
     */
    ImHistorySummary[] getImHistorySummary(String sessionId) throws RemoteException;

    int stopImIncomingAction(String sessionId) throws RemoteException;

    /**
     * Session id, number string, then option int.
     */
    int removeImHistoryTel(String sessionId, String number, int option) throws RemoteException;

    /**
     * Session id then option int. The int result is passed on unchanged.
     */
    int removeImHistoryAll(String sessionId, int option) throws RemoteException;

    /**
     * Same request layout as dialCall under a different code.
     */
    boolean consultationCall(String sessionId, String number) throws RemoteException;

    boolean dialDigits(String sessionId, String digits) throws RemoteException;

    /**
     * uninitialize and initialize hold the two highest codes, offsets 75 and 76.
     */
    boolean uninitialize(String sessionId) throws RemoteException;

    /**
     * Its code, TRANSACTION_initialize, is the upper bound in onTransact's range check.
     */
    boolean initialize(String sessionId) throws RemoteException;

    /**
     * Service-side base: a service extends it, implements the abstract calls and returns it from
     * its bind. onTransact turns each incoming Parcel into one of those calls.
     */
    public static abstract class Stub extends Binder implements ISTService {
        /**
         * Interface token. Every Proxy request writes it first, enforceInterface checks it, and
         * INTERFACE_TRANSACTION returns it. It matches this interface's package and name, so a
         * client copy in the same package sends the same token.
         */
        private static final String DESCRIPTOR = "com.zenlabex.android.endd.univerge.st.imeru.openapi.ISTService";
        /**
         * Codes run from FIRST_CALL_TRANSACTION + 0 up to + 76, in declaration order. A call is
         * recognized only by this number, so inserting a method in the middle shifts every later
         * code and breaks a client that numbers differently.
         */
        private static final int TRANSACTION_logout = IBinder.FIRST_CALL_TRANSACTION + 0;
        private static final int TRANSACTION_loginChangeProfile = IBinder.FIRST_CALL_TRANSACTION + 1;
        private static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 2;
        private static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 3;
        /**
         * getStatus is offset 4. With FIRST_CALL_TRANSACTION equal to 1, that is 5 on the wire.
         */
        private static final int TRANSACTION_getStatus = IBinder.FIRST_CALL_TRANSACTION + 4;
        private static final int TRANSACTION_getLoginStatus = IBinder.FIRST_CALL_TRANSACTION + 5;
        private static final int TRANSACTION_dialCall = IBinder.FIRST_CALL_TRANSACTION + 6;
        private static final int TRANSACTION_answerCall = IBinder.FIRST_CALL_TRANSACTION + 7;
        private static final int TRANSACTION_rejectCall = IBinder.FIRST_CALL_TRANSACTION + 8;
        private static final int TRANSACTION_setupTransfer = IBinder.FIRST_CALL_TRANSACTION + 9;
        private static final int TRANSACTION_cancelTransfer = IBinder.FIRST_CALL_TRANSACTION + 10;
        private static final int TRANSACTION_holdCall = IBinder.FIRST_CALL_TRANSACTION + 11;
        private static final int TRANSACTION_unholdCall = IBinder.FIRST_CALL_TRANSACTION + 12;
        private static final int TRANSACTION_sendDigit = IBinder.FIRST_CALL_TRANSACTION + 13;
        private static final int TRANSACTION_completeTransfer = IBinder.FIRST_CALL_TRANSACTION + 14;
        private static final int TRANSACTION_hangupCall = IBinder.FIRST_CALL_TRANSACTION + 15;
        /**
         * getVersion and startSession are the only codes whose requests carry no session id.
         */
        private static final int TRANSACTION_getVersion = IBinder.FIRST_CALL_TRANSACTION + 16;
        /**
         * startSession's request carries the event types and the level string, in that order.
         */
        private static final int TRANSACTION_startSession = IBinder.FIRST_CALL_TRANSACTION + 17;
        private static final int TRANSACTION_endSession = IBinder.FIRST_CALL_TRANSACTION + 18;
        /**
         * login carries the most arguments: three strings and an int.
         */
        private static final int TRANSACTION_login = IBinder.FIRST_CALL_TRANSACTION + 19;
        private static final int TRANSACTION_loginCancel = IBinder.FIRST_CALL_TRANSACTION + 20;
        private static final int TRANSACTION_makeNewProfile = IBinder.FIRST_CALL_TRANSACTION + 21;
        private static final int TRANSACTION_removeProfile = IBinder.FIRST_CALL_TRANSACTION + 22;
        private static final int TRANSACTION_renameProfile = IBinder.FIRST_CALL_TRANSACTION + 23;
        private static final int TRANSACTION_importConfigureFile = IBinder.FIRST_CALL_TRANSACTION + 24;
        private static final int TRANSACTION_exportProfile = IBinder.FIRST_CALL_TRANSACTION + 25;
        private static final int TRANSACTION_logoutNotUnregister = IBinder.FIRST_CALL_TRANSACTION + 26;
        private static final int TRANSACTION_setMicMute = IBinder.FIRST_CALL_TRANSACTION + 27;
        private static final int TRANSACTION_getProfileList = IBinder.FIRST_CALL_TRANSACTION + 28;
        private static final int TRANSACTION_getProfileDefaultDeviceInfo = IBinder.FIRST_CALL_TRANSACTION + 29;
        private static final int TRANSACTION_setProfileDefaultDeviceInfo = IBinder.FIRST_CALL_TRANSACTION + 30;
        private static final int TRANSACTION_getProfileRingtoneInfo = IBinder.FIRST_CALL_TRANSACTION + 31;
        private static final int TRANSACTION_setProfileRingtoneInfo = IBinder.FIRST_CALL_TRANSACTION + 32;
        private static final int TRANSACTION_getProfileUserInfo = IBinder.FIRST_CALL_TRANSACTION + 33;
        private static final int TRANSACTION_setProfileUserInfo = IBinder.FIRST_CALL_TRANSACTION + 34;
        private static final int TRANSACTION_getProfileVolumeInfo = IBinder.FIRST_CALL_TRANSACTION + 35;
        private static final int TRANSACTION_setProfileVolumeInfo = IBinder.FIRST_CALL_TRANSACTION + 36;
        private static final int TRANSACTION_getUseProfileInfo = IBinder.FIRST_CALL_TRANSACTION + 37;
        private static final int TRANSACTION_setUseProfileInfo = IBinder.FIRST_CALL_TRANSACTION + 38;
        private static final int TRANSACTION_callPickup = IBinder.FIRST_CALL_TRANSACTION + 39;
        private static final int TRANSACTION_callPickupWithScreen = IBinder.FIRST_CALL_TRANSACTION + 40;
        private static final int TRANSACTION_callVmWithScreen = IBinder.FIRST_CALL_TRANSACTION + 41;
        private static final int TRANSACTION_callVm = IBinder.FIRST_CALL_TRANSACTION + 42;
        private static final int TRANSACTION_stopVmIncomingAction = IBinder.FIRST_CALL_TRANSACTION + 43;
        private static final int TRANSACTION_dialCallWithScreen = IBinder.FIRST_CALL_TRANSACTION + 44;
        private static final int TRANSACTION_stopIncomingLampTest = IBinder.FIRST_CALL_TRANSACTION + 45;
        private static final int TRANSACTION_startIncomingLampTest = IBinder.FIRST_CALL_TRANSACTION + 46;
        private static final int TRANSACTION_getImHistory = IBinder.FIRST_CALL_TRANSACTION + 47;
        private static final int TRANSACTION_removeImHistory = IBinder.FIRST_CALL_TRANSACTION + 48;
        private static final int TRANSACTION_setImHistoryProtect = IBinder.FIRST_CALL_TRANSACTION + 49;
        private static final int TRANSACTION_changeAudioDevice = IBinder.FIRST_CALL_TRANSACTION + 50;
        private static final int TRANSACTION_getHoldToneList = IBinder.FIRST_CALL_TRANSACTION + 51;
        private static final int TRANSACTION_startHoldToneTest = IBinder.FIRST_CALL_TRANSACTION + 52;
        private static final int TRANSACTION_stopHoldToneTest = IBinder.FIRST_CALL_TRANSACTION + 53;
        private static final int TRANSACTION_getIncomingLampList = IBinder.FIRST_CALL_TRANSACTION + 54;
        private static final int TRANSACTION_getVibrationList = IBinder.FIRST_CALL_TRANSACTION + 55;
        private static final int TRANSACTION_startVibrationTest = IBinder.FIRST_CALL_TRANSACTION + 56;
        private static final int TRANSACTION_stopVibrationTest = IBinder.FIRST_CALL_TRANSACTION + 57;
        private static final int TRANSACTION_getRingtoneList = IBinder.FIRST_CALL_TRANSACTION + 58;
        private static final int TRANSACTION_startRingtoneTest = IBinder.FIRST_CALL_TRANSACTION + 59;
        private static final int TRANSACTION_stopRingtoneTest = IBinder.FIRST_CALL_TRANSACTION + 60;
        private static final int TRANSACTION_getImSendHistory = IBinder.FIRST_CALL_TRANSACTION + 61;
        private static final int TRANSACTION_getImSendHistoryAll = IBinder.FIRST_CALL_TRANSACTION + 62;
        private static final int TRANSACTION_removeImSendHistory = IBinder.FIRST_CALL_TRANSACTION + 63;
        private static final int TRANSACTION_removeImSendHistoryAll = IBinder.FIRST_CALL_TRANSACTION + 64;
        private static final int TRANSACTION_resendIm = IBinder.FIRST_CALL_TRANSACTION + 65;
        /**
         * sendIm is the only call that carries a string array.
         */
        private static final int TRANSACTION_sendIm = IBinder.FIRST_CALL_TRANSACTION + 66;
        private static final int TRANSACTION_getImHistoryTel = IBinder.FIRST_CALL_TRANSACTION + 67;
        private static final int TRANSACTION_getImHistoryAll = IBinder.FIRST_CALL_TRANSACTION + 68;
        private static final int TRANSACTION_getImHistorySummary = IBinder.FIRST_CALL_TRANSACTION + 69;
        private static final int TRANSACTION_stopImIncomingAction = IBinder.FIRST_CALL_TRANSACTION + 70;
        private static final int TRANSACTION_removeImHistoryTel = IBinder.FIRST_CALL_TRANSACTION + 71;
        private static final int TRANSACTION_removeImHistoryAll = IBinder.FIRST_CALL_TRANSACTION + 72;
        private static final int TRANSACTION_consultationCall = IBinder.FIRST_CALL_TRANSACTION + 73;
        private static final int TRANSACTION_dialDigits = IBinder.FIRST_CALL_TRANSACTION + 74;
        private static final int TRANSACTION_uninitialize = IBinder.FIRST_CALL_TRANSACTION + 75;
        /**
         * The highest code. The range check in onTransact compares against it, so a new method
         * needs a new code after this one, and the check must move to that code.
         */
        private static final int TRANSACTION_initialize = IBinder.FIRST_CALL_TRANSACTION + 76;

        /**
         * attachInterface registers this object under DESCRIPTOR, so queryLocalInterface on this
         * binder in the same process finds it and asInterface skips the Proxy.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. Returns the local Stub itself when the binder belongs to
         * this process, so calls run as plain Java calls with no parcelling. Otherwise returns a
         * new Proxy that forwards each call through transact.
         */
        public static ISTService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
            if (iface instanceof ISTService) {
                return (ISTService) iface;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own binder. Proxy.asBinder returns the remote binder it wraps
            // instead.
            return this;
        }

        /**
         * Writes a count, -1 for a null list, then each type's name. For example, [LoginStatus,
         * CallStatus] becomes 2, "LoginStatus", "CallStatus". Sending names keeps the enum order
         * out of the wire format.
         */
        private static void writeEventTypes(Parcel parcel, List<EventType> types) {
            parcel.writeInt(types == null ? -1 : types.size());
            if (types != null) {
                for (EventType type : types) {
                    parcel.writeString(type.name());
                }
            }
        }

        /**
         * Mirrors writeEventTypes: a negative count gives null and zero gives an empty list. A
         * name with no EventType constant makes valueOf throw IllegalArgumentException out of
         * onTransact.
         */
        private static List<EventType> readEventTypes(Parcel parcel) {
            int size = parcel.readInt();
            if (size < 0) {
                return null;
            }
            List<EventType> types = new ArrayList<EventType>();
            for (int i = 0; i < size; i++) {
                types.add(EventType.valueOf(parcel.readString()));
            }
            return types;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answered before the range check and without enforceInterface, so a peer can learn
            // the descriptor before sending any token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the call range go to Binder.onTransact, which handles the system
            // transactions. The upper bound must stay the highest TRANSACTION_ constant.
            if (code < FIRST_CALL_TRANSACTION || code > TRANSACTION_initialize) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the request's token is not DESCRIPTOR, so a request
            // made for a different interface never reaches the switch.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
            // Each case reads arguments in the order the matching Proxy method wrote them. Java
            // evaluates call arguments left to right, so nested readString and readInt calls read
            // in argument order.
            case TRANSACTION_logout: {
                boolean result = logout(data.readString());
                // writeNoException comes before the result, so Proxy.call's readException finds
                // the no-exception header and stops at the result.
                reply.writeNoException();
                // Booleans travel as 1 or 0, and Proxy treats any nonzero int as true.
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_loginChangeProfile: {
                // The string is read first, then the int, matching Proxy.loginChangeProfile.
                boolean result = loginChangeProfile(data.readString(), data.readInt());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_registerCallback: {
                String sessionId = data.readString();
                // The callback arrives as a strong binder and is turned back into an
                // ISTServiceCallback before the call.
                ISTServiceCallback mISTServiceCallback = ISTServiceCallback.Stub.asInterface(data.readStrongBinder());
                boolean result = registerCallback(sessionId, mISTServiceCallback);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_unregisterCallback: {
                String sessionId = data.readString();
                // Read exactly as in registerCallback, so a callback registered through one code
                // can be named again through this one.
                ISTServiceCallback mISTServiceCallback = ISTServiceCallback.Stub.asInterface(data.readStrongBinder());
                boolean result = unregisterCallback(sessionId, mISTServiceCallback);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_getStatus: {
                // The event-type list is read before the session id, matching the order in
                // Proxy.getStatus.
                GetStatusResponse result = getStatus(readEventTypes(data), data.readString());
                reply.writeNoException();
                // PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value.
                // writeTypedObject puts a null marker first, so a null response is sent as null.
                reply.writeTypedObject(result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_getLoginStatus: {
                LoginStatus result = getLoginStatus(data.readString());
                reply.writeNoException();
                // Same typed-object reply as getStatus. The client decodes it with
                // LoginStatus.CREATOR.
                reply.writeTypedObject(result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_dialCall: {
                // Session id first, then the number, both strings.
                boolean result = dialCall(data.readString(), data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_answerCall: {
                boolean result = answerCall(data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_rejectCall: {
                boolean result = rejectCall(data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_setupTransfer: {
                boolean result = setupTransfer(data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_cancelTransfer: {
                boolean result = cancelTransfer(data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_holdCall: {
                boolean result = holdCall(data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_unholdCall: {
                boolean result = unholdCall(data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_sendDigit: {
                // The digit string follows the session id.
                boolean result = sendDigit(data.readString(), data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_completeTransfer: {
                boolean result = completeTransfer(data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_hangupCall: {
                boolean result = hangupCall(data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_getVersion: {
                // No arguments follow the token, so nothing is read from data beyond the token
                // check.
                GetVersionResponse result = getVersion();
                reply.writeNoException();
                reply.writeTypedObject(result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_startSession: {
                // As in getStatus, the list comes before the string, but here the string is the
                // level, not a session id.
                StartSessionResponse result = startSession(readEventTypes(data), data.readString());
                reply.writeNoException();
                reply.writeTypedObject(result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_endSession: {
                boolean result = endSession(data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_login: {
                // The four values are read into named locals so their order is visible: three
                // strings, then the profile int.
                String sessionId = data.readString();
                String accountId = data.readString();
                String password = data.readString();
                int profileID = data.readInt();
                LoginResponse result = login(sessionId, accountId, password, profileID);
                reply.writeNoException();
                reply.writeTypedObject(result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_loginCancel: {
                boolean result = loginCancel(data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_makeNewProfile: {
                String sessionId = data.readString();
                String idPassCode = data.readString();
                String profileName = data.readString();
                // The same locals-first pattern as login, with three strings read in order.
                String result = makeNewProfile(sessionId, idPassCode, profileName);
                reply.writeNoException();
                // The only call whose result is a bare string. writeString sends null as null.
                reply.writeString(result);
                return true;
            }
            case TRANSACTION_removeProfile: {
                boolean result = removeProfile(data.readString(), data.readInt());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_renameProfile: {
                // Reads the session id, the int profile id, then the name string.
                boolean result = renameProfile(data.readString(), data.readInt(), data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_importConfigureFile: {
                boolean result = importConfigureFile(data.readString(), data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_exportProfile: {
                // Three strings in a row. Swapping two of them in Proxy would go unnoticed here.
                boolean result = exportProfile(data.readString(), data.readString(), data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_logoutNotUnregister: {
                boolean result = logoutNotUnregister(data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_setMicMute: {
                // The mute flag crosses as an int and becomes true for any nonzero value.
                boolean result = setMicMute(data.readString(), data.readInt() != 0);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_getProfileList: {
                ProfileListInfo[] result = getProfileList(data.readString());
                reply.writeNoException();
                // writeTypedArray sends the length, -1 for null, then each element with its own
                // null marker. Proxy rebuilds the array with createTypedArray.
                reply.writeTypedArray(result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_getProfileDefaultDeviceInfo: {
                DefaultDeviceInfo result = getProfileDefaultDeviceInfo(data.readString(), data.readInt());
                reply.writeNoException();
                reply.writeTypedObject(result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_setProfileDefaultDeviceInfo: {
                String sessionId = data.readString();
                int profileID = data.readInt();
                // The incoming DefaultDeviceInfo may be null, since readTypedObject honours the
                // null marker the proxy wrote.
                DefaultDeviceInfo deviceInfo = data.readTypedObject(DefaultDeviceInfo.CREATOR);
                boolean result = setProfileDefaultDeviceInfo(sessionId, profileID, deviceInfo);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_getProfileRingtoneInfo: {
                String sessionId = data.readString();
                int profileID = data.readInt();
                // The ringtone type is the second int, after the profile id.
                int ringtoneType = data.readInt();
                RingtoneInfo result = getProfileRingtoneInfo(sessionId, profileID, ringtoneType);
                reply.writeNoException();
                reply.writeTypedObject(result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_setProfileRingtoneInfo: {
                String sessionId = data.readString();
                int profileID = data.readInt();
                int ringtoneType = data.readInt();
                // The RingtoneInfo comes after both ints and may be null.
                RingtoneInfo ringtone = data.readTypedObject(RingtoneInfo.CREATOR);
                boolean result = setProfileRingtoneInfo(sessionId, profileID, ringtoneType, ringtone);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_getProfileUserInfo: {
                UserInfo result = getProfileUserInfo(data.readString(), data.readInt());
                reply.writeNoException();
                reply.writeTypedObject(result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_setProfileUserInfo: {
                String sessionId = data.readString();
                int profileID = data.readInt();
                // The UserInfo is decoded with its own CREATOR and may be null.
                UserInfo user = data.readTypedObject(UserInfo.CREATOR);
                boolean result = setProfileUserInfo(sessionId, profileID, user);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_getProfileVolumeInfo: {
                VolumeInfo result = getProfileVolumeInfo(data.readString(), data.readInt());
                reply.writeNoException();
                reply.writeTypedObject(result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_setProfileVolumeInfo: {
                String sessionId = data.readString();
                int profileID = data.readInt();
                // The VolumeInfo may be null, as in the other set calls.
                VolumeInfo volume = data.readTypedObject(VolumeInfo.CREATOR);
                boolean result = setProfileVolumeInfo(sessionId, profileID, volume);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_getUseProfileInfo: {
                int result = getUseProfileInfo(data.readString());
                reply.writeNoException();
                // Int results are sent unchanged, and Proxy returns the same value with no
                // mapping.
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_setUseProfileInfo: {
                boolean result = setUseProfileInfo(data.readString(), data.readInt());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_callPickup: {
                // Session id then call content, both strings.
                boolean result = callPickup(data.readString(), data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_callPickupWithScreen: {
                boolean result = callPickupWithScreen(data.readString(), data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_callVmWithScreen: {
                boolean result = callVmWithScreen(data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_callVm: {
                boolean result = callVm(data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_stopVmIncomingAction: {
                boolean result = stopVmIncomingAction(data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_dialCallWithScreen: {
                boolean result = dialCallWithScreen(data.readString(), data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_stopIncomingLampTest: {
                boolean result = stopIncomingLampTest(data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_startIncomingLampTest: {
                // The device id is the int after the session id.
                boolean result = startIncomingLampTest(data.readString(), data.readInt());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_getImHistory: {
                // The ImHistory result goes back as a typed object with a null marker.
                ImHistory result = getImHistory(data.readString(), data.readInt());
                reply.writeNoException();
                reply.writeTypedObject(result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_removeImHistory: {
                // The int result is written as is.
                int result = removeImHistory(data.readString(), data.readInt());
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_setImHistoryProtect: {
                // The history id is read before the mode, matching Proxy.setImHistoryProtect.
                int result = setImHistoryProtect(data.readString(), data.readInt(), data.readInt());
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_changeAudioDevice: {
                boolean result = changeAudioDevice(data.readString(), data.readInt());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_getHoldToneList: {
                HoldToneList[] result = getHoldToneList(data.readString());
                reply.writeNoException();
                reply.writeTypedArray(result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_startHoldToneTest: {
                // The hold tone int follows the session id.
                boolean result = startHoldToneTest(data.readString(), data.readInt());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_stopHoldToneTest: {
                boolean result = stopHoldToneTest(data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_getIncomingLampList: {
                IncomingLampList[] result = getIncomingLampList(data.readString());
                reply.writeNoException();
                reply.writeTypedArray(result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_getVibrationList: {
                VibrationList[] result = getVibrationList(data.readString());
                reply.writeNoException();
                reply.writeTypedArray(result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_startVibrationTest: {
                // The vibration index is read as an int after the session id.
                boolean result = startVibrationTest(data.readString(), data.readInt());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_stopVibrationTest: {
                boolean result = stopVibrationTest(data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_getRingtoneList: {
                RingtoneList[] result = getRingtoneList(data.readString());
                reply.writeNoException();
                reply.writeTypedArray(result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_startRingtoneTest: {
                // The file name is the second string.
                boolean result = startRingtoneTest(data.readString(), data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_stopRingtoneTest: {
                boolean result = stopRingtoneTest(data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_getImSendHistory: {
                // A single ImMultiSendHistory with a null marker. Compare getImSendHistoryAll,
                // which sends an array.
                ImMultiSendHistory result = getImSendHistory(data.readString(), data.readInt());
                reply.writeNoException();
                reply.writeTypedObject(result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_getImSendHistoryAll: {
                ImMultiSendHistory[] result = getImSendHistoryAll(data.readString());
                reply.writeNoException();
                reply.writeTypedArray(result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_removeImSendHistory: {
                int result = removeImSendHistory(data.readString(), data.readInt());
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_removeImSendHistoryAll: {
                int result = removeImSendHistoryAll(data.readString());
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_resendIm: {
                // The ImHistory argument is rebuilt from its typed-object form and may be null.
                int result = resendIm(data.readString(), data.readTypedObject(ImHistory.CREATOR));
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_sendIm: {
                // createStringArray returns null when the proxy wrote a null array, so nameList
                // may be null here.
                int result = sendIm(data.readString(), data.createStringArray(), data.readString());
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_getImHistoryTel: {
                // Session id, then number, then the array reply.
                ImHistory[] result = getImHistoryTel(data.readString(), data.readString());
                reply.writeNoException();
                reply.writeTypedArray(result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_getImHistoryAll: {
                ImHistory[] result = getImHistoryAll(data.readString());
                reply.writeNoException();
                reply.writeTypedArray(result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_getImHistorySummary: {
                ImHistorySummary[] result = getImHistorySummary(data.readString());
                reply.writeNoException();
                reply.writeTypedArray(result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_stopImIncomingAction: {
                int result = stopImIncomingAction(data.readString());
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_removeImHistoryTel: {
                String sessionId = data.readString();
                String number = data.readString();
                int option = data.readInt();
                // The number string, then the int option, both read into locals in order.
                int result = removeImHistoryTel(sessionId, number, option);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_removeImHistoryAll: {
                // Session id then option int.
                int result = removeImHistoryAll(data.readString(), data.readInt());
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_consultationCall: {
                // Same arguments as dialCall, routed to consultationCall.
                boolean result = consultationCall(data.readString(), data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_dialDigits: {
                // The digits string follows the session id.
                boolean result = dialDigits(data.readString(), data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_uninitialize: {
                boolean result = uninitialize(data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_initialize: {
                // The last case and the highest code.
                boolean result = initialize(data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            default:
                // Every code from the first through TRANSACTION_initialize has a case above, so
                // this is reached only if a code in that range is left without one.
                return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side implementation that asInterface hands out for a binder in another process.
         * It holds no state beyond the remote binder. Every method follows the same steps:
         * request, write the arguments, call, read the result and recycle the reply.
         */
        private static class Proxy implements ISTService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Every request starts with the interface token that enforceInterface checks, so
             * arguments must be written after this.
             */
            private Parcel request() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /** Sends the request and hands back the reply, positioned at the result. */
            private Parcel call(int code, Parcel data) throws RemoteException {
                // The caller owns the returned reply and must recycle it. data is always recycled
                // here, so callers must not touch data after this call.
                Parcel reply = Parcel.obtain();
                try {
                    // Flags 0 make transact wait for the reply rather than sending one-way.
                    remote.transact(code, data, reply, 0);
                    // readException rethrows an exception the remote side wrote in the header.
                    // Otherwise it consumes the header.
                    reply.readException();
                    return reply;
                } catch (RuntimeException | RemoteException e) {
                    // On failure the reply is recycled here before rethrowing, since the caller
                    // never receives it.
                    reply.recycle();
                    throw e;
                } finally {
                    // data is recycled whether or not the transaction succeeds.
                    data.recycle();
                }
            }

            @Override
            public boolean logout(String sessionId) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                Parcel reply = call(TRANSACTION_logout, data);
                try {
                    // Any nonzero int is true, matching the 1 or 0 the stub writes.
                    return reply.readInt() != 0;
                } finally {
                    // Recycling in finally returns the reply to the pool even if reading it
                    // throws.
                    reply.recycle();
                }
            }

            @Override
            public boolean loginChangeProfile(String sessionId, int profileID) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                // The profile id is written after the session id, the order in which the stub's
                // case reads them.
                data.writeInt(profileID);
                Parcel reply = call(TRANSACTION_loginChangeProfile, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean registerCallback(String sessionId, ISTServiceCallback mISTServiceCallback) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                // A null callback sends a null binder rather than failing here.
                data.writeStrongBinder(mISTServiceCallback != null ? mISTServiceCallback.asBinder() : null);
                Parcel reply = call(TRANSACTION_registerCallback, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean unregisterCallback(String sessionId, ISTServiceCallback mISTServiceCallback) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                // Writes the same binder form as registerCallback, so the service sees the same
                // IBinder for the same callback object.
                data.writeStrongBinder(mISTServiceCallback != null ? mISTServiceCallback.asBinder() : null);
                Parcel reply = call(TRANSACTION_unregisterCallback, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public GetStatusResponse getStatus(List<EventType> eventTypeList, String sessionId) throws RemoteException {
                Parcel data = request();
                // The types are written before the session id. For example, [CallStatus] with
                // session "s1" writes token, 1, "CallStatus", "s1".
                writeEventTypes(data, eventTypeList);
                data.writeString(sessionId);
                Parcel reply = call(TRANSACTION_getStatus, data);
                try {
                    // A null marker in the reply gives null rather than an empty response.
                    return reply.readTypedObject(GetStatusResponse.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public LoginStatus getLoginStatus(String sessionId) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                Parcel reply = call(TRANSACTION_getLoginStatus, data);
                try {
                    // Returns null when the stub wrote a null LoginStatus.
                    return reply.readTypedObject(LoginStatus.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean dialCall(String sessionId, String number) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                // The number goes second, after the session id.
                data.writeString(number);
                Parcel reply = call(TRANSACTION_dialCall, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean answerCall(String sessionId) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                Parcel reply = call(TRANSACTION_answerCall, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean rejectCall(String sessionId) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                Parcel reply = call(TRANSACTION_rejectCall, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean setupTransfer(String sessionId) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                Parcel reply = call(TRANSACTION_setupTransfer, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean cancelTransfer(String sessionId) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                Parcel reply = call(TRANSACTION_cancelTransfer, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean holdCall(String sessionId) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                Parcel reply = call(TRANSACTION_holdCall, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean unholdCall(String sessionId) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                Parcel reply = call(TRANSACTION_unholdCall, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean sendDigit(String sessionId, String digit) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                // The digit string follows the session id, as in dialDigits.
                data.writeString(digit);
                Parcel reply = call(TRANSACTION_sendDigit, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean completeTransfer(String sessionId) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                Parcel reply = call(TRANSACTION_completeTransfer, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean hangupCall(String sessionId) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                Parcel reply = call(TRANSACTION_hangupCall, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public GetVersionResponse getVersion() throws RemoteException {
                Parcel data = request();
                // The request holds only the token.
                Parcel reply = call(TRANSACTION_getVersion, data);
                try {
                    // The version pair is decoded with GetVersionResponse.CREATOR and may be null.
                    return reply.readTypedObject(GetVersionResponse.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public StartSessionResponse startSession(List<EventType> eventTypeList, String level) throws RemoteException {
                Parcel data = request();
                // The level string is written after the types, and no session id is sent.
                writeEventTypes(data, eventTypeList);
                data.writeString(level);
                Parcel reply = call(TRANSACTION_startSession, data);
                try {
                    // The response is a typed object and may be null when the stub wrote null.
                    return reply.readTypedObject(StartSessionResponse.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean endSession(String sessionId) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                Parcel reply = call(TRANSACTION_endSession, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public LoginResponse login(String sessionId, String accountId, String password, int profileID) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                data.writeString(accountId);
                data.writeString(password);
                // The profile id follows the three strings, and the stub reads them in this order.
                data.writeInt(profileID);
                Parcel reply = call(TRANSACTION_login, data);
                try {
                    // The result is a typed object, so a null LoginResponse reaches the caller as
                    // null.
                    return reply.readTypedObject(LoginResponse.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean loginCancel(String sessionId) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                Parcel reply = call(TRANSACTION_loginCancel, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public String makeNewProfile(String sessionId, String idPassCode, String profileName) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                data.writeString(idPassCode);
                data.writeString(profileName);
                Parcel reply = call(TRANSACTION_makeNewProfile, data);
                try {
                    // May return null when the stub wrote a null string.
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean removeProfile(String sessionId, int profileID) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                data.writeInt(profileID);
                Parcel reply = call(TRANSACTION_removeProfile, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean renameProfile(String sessionId, int profileID, String profileName) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                data.writeInt(profileID);
                // The name follows the int profile id.
                data.writeString(profileName);
                Parcel reply = call(TRANSACTION_renameProfile, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean importConfigureFile(String sessionId, String configureFileName) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                // The file name goes after the session id as a plain string.
                data.writeString(configureFileName);
                Parcel reply = call(TRANSACTION_importConfigureFile, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean exportProfile(String sessionId, String idPassCode, String profileName) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                data.writeString(idPassCode);
                // The profile name is the third string, after the pass code.
                data.writeString(profileName);
                Parcel reply = call(TRANSACTION_exportProfile, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean logoutNotUnregister(String sessionId) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                Parcel reply = call(TRANSACTION_logoutNotUnregister, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean setMicMute(String sessionId, boolean isMicMute) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                // The boolean becomes 1 or 0.
                data.writeInt(isMicMute ? 1 : 0);
                Parcel reply = call(TRANSACTION_setMicMute, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public ProfileListInfo[] getProfileList(String sessionId) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                Parcel reply = call(TRANSACTION_getProfileList, data);
                try {
                    // createTypedArray returns null for a length of -1 and gives null elements for
                    // entries written as null.
                    return reply.createTypedArray(ProfileListInfo.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public DefaultDeviceInfo getProfileDefaultDeviceInfo(String sessionId, int profileID) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                data.writeInt(profileID);
                Parcel reply = call(TRANSACTION_getProfileDefaultDeviceInfo, data);
                try {
                    return reply.readTypedObject(DefaultDeviceInfo.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean setProfileDefaultDeviceInfo(String sessionId, int profileID, DefaultDeviceInfo deviceInfo) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                data.writeInt(profileID);
                // Argument objects are written with flags 0, not as return values. A null one
                // writes only the null marker.
                data.writeTypedObject(deviceInfo, 0);
                Parcel reply = call(TRANSACTION_setProfileDefaultDeviceInfo, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public RingtoneInfo getProfileRingtoneInfo(String sessionId, int profileID, int ringtoneType) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                data.writeInt(profileID);
                // The ringtone type is the second int, after the profile id.
                data.writeInt(ringtoneType);
                Parcel reply = call(TRANSACTION_getProfileRingtoneInfo, data);
                try {
                    return reply.readTypedObject(RingtoneInfo.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean setProfileRingtoneInfo(String sessionId, int profileID, int ringtoneType, RingtoneInfo ringtone) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                data.writeInt(profileID);
                data.writeInt(ringtoneType);
                // The RingtoneInfo goes last, after both ints.
                data.writeTypedObject(ringtone, 0);
                Parcel reply = call(TRANSACTION_setProfileRingtoneInfo, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public UserInfo getProfileUserInfo(String sessionId, int profileID) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                data.writeInt(profileID);
                Parcel reply = call(TRANSACTION_getProfileUserInfo, data);
                try {
                    return reply.readTypedObject(UserInfo.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean setProfileUserInfo(String sessionId, int profileID, UserInfo user) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                data.writeInt(profileID);
                // The UserInfo is written last, so it must be read last on the stub side.
                data.writeTypedObject(user, 0);
                Parcel reply = call(TRANSACTION_setProfileUserInfo, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public VolumeInfo getProfileVolumeInfo(String sessionId, int profileID) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                data.writeInt(profileID);
                Parcel reply = call(TRANSACTION_getProfileVolumeInfo, data);
                try {
                    return reply.readTypedObject(VolumeInfo.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean setProfileVolumeInfo(String sessionId, int profileID, VolumeInfo volume) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                data.writeInt(profileID);
                // The VolumeInfo follows the profile id and may be null.
                data.writeTypedObject(volume, 0);
                Parcel reply = call(TRANSACTION_setProfileVolumeInfo, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int getUseProfileInfo(String sessionId) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                Parcel reply = call(TRANSACTION_getUseProfileInfo, data);
                try {
                    // The int result is returned exactly as the stub wrote it.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean setUseProfileInfo(String sessionId, int useProfileID) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                // The profile id is sent as a bare int.
                data.writeInt(useProfileID);
                Parcel reply = call(TRANSACTION_setUseProfileInfo, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean callPickup(String sessionId, String callContent) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                // The call content is a plain string after the session id.
                data.writeString(callContent);
                Parcel reply = call(TRANSACTION_callPickup, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean callPickupWithScreen(String sessionId, String callContent) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                data.writeString(callContent);
                Parcel reply = call(TRANSACTION_callPickupWithScreen, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean callVmWithScreen(String sessionId) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                Parcel reply = call(TRANSACTION_callVmWithScreen, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean callVm(String sessionId) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                Parcel reply = call(TRANSACTION_callVm, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean stopVmIncomingAction(String sessionId) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                Parcel reply = call(TRANSACTION_stopVmIncomingAction, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean dialCallWithScreen(String sessionId, String callContent) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                data.writeString(callContent);
                Parcel reply = call(TRANSACTION_dialCallWithScreen, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean stopIncomingLampTest(String sessionId) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                Parcel reply = call(TRANSACTION_stopIncomingLampTest, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean startIncomingLampTest(String sessionId, int deviceID) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                // The device id follows the session id as an int.
                data.writeInt(deviceID);
                Parcel reply = call(TRANSACTION_startIncomingLampTest, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public ImHistory getImHistory(String sessionId, int historyID) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                // The history id is the only argument after the session id.
                data.writeInt(historyID);
                Parcel reply = call(TRANSACTION_getImHistory, data);
                try {
                    return reply.readTypedObject(ImHistory.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int removeImHistory(String sessionId, int historyID) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                data.writeInt(historyID);
                Parcel reply = call(TRANSACTION_removeImHistory, data);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int setImHistoryProtect(String sessionId, int historyID, int mode) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                data.writeInt(historyID);
                // The mode is written after the history id.
                data.writeInt(mode);
                Parcel reply = call(TRANSACTION_setImHistoryProtect, data);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean changeAudioDevice(String sessionId, int deviceType) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                // The device type is a bare int.
                data.writeInt(deviceType);
                Parcel reply = call(TRANSACTION_changeAudioDevice, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public HoldToneList[] getHoldToneList(String sessionId) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                Parcel reply = call(TRANSACTION_getHoldToneList, data);
                try {
                    // A null array or null elements come back as null.
                    return reply.createTypedArray(HoldToneList.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean startHoldToneTest(String sessionId, int holdTone) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                // The hold tone index is an int.
                data.writeInt(holdTone);
                Parcel reply = call(TRANSACTION_startHoldToneTest, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean stopHoldToneTest(String sessionId) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                Parcel reply = call(TRANSACTION_stopHoldToneTest, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public IncomingLampList[] getIncomingLampList(String sessionId) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                Parcel reply = call(TRANSACTION_getIncomingLampList, data);
                try {
                    return reply.createTypedArray(IncomingLampList.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public VibrationList[] getVibrationList(String sessionId) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                Parcel reply = call(TRANSACTION_getVibrationList, data);
                try {
                    return reply.createTypedArray(VibrationList.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean startVibrationTest(String sessionId, int vibrationIndex) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                // The vibration index is an int.
                data.writeInt(vibrationIndex);
                Parcel reply = call(TRANSACTION_startVibrationTest, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean stopVibrationTest(String sessionId) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                Parcel reply = call(TRANSACTION_stopVibrationTest, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public RingtoneList[] getRingtoneList(String sessionId) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                Parcel reply = call(TRANSACTION_getRingtoneList, data);
                try {
                    return reply.createTypedArray(RingtoneList.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean startRingtoneTest(String sessionId, String fileName) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                // The file name is sent as a string.
                data.writeString(fileName);
                Parcel reply = call(TRANSACTION_startRingtoneTest, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean stopRingtoneTest(String sessionId) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                Parcel reply = call(TRANSACTION_stopRingtoneTest, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public ImMultiSendHistory getImSendHistory(String sessionId, int historyID) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                data.writeInt(historyID);
                Parcel reply = call(TRANSACTION_getImSendHistory, data);
                try {
                    // A single object with a null marker. Compare the array form in
                    // getImSendHistoryAll.
                    return reply.readTypedObject(ImMultiSendHistory.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public ImMultiSendHistory[] getImSendHistoryAll(String sessionId) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                Parcel reply = call(TRANSACTION_getImSendHistoryAll, data);
                try {
                    // A null array from the stub gives null here.
                    return reply.createTypedArray(ImMultiSendHistory.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int removeImSendHistory(String sessionId, int historyID) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                data.writeInt(historyID);
                Parcel reply = call(TRANSACTION_removeImSendHistory, data);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int removeImSendHistoryAll(String sessionId) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                Parcel reply = call(TRANSACTION_removeImSendHistoryAll, data);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int resendIm(String sessionId, ImHistory history) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                // The history object is an argument, so it is written with flags 0 and may be
                // null.
                data.writeTypedObject(history, 0);
                Parcel reply = call(TRANSACTION_resendIm, data);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int sendIm(String sessionId, String[] nameList, String message) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                // writeStringArray writes -1 for a null array, then each string.
                data.writeStringArray(nameList);
                // The message is written after the recipients, matching the stub's read order.
                data.writeString(message);
                Parcel reply = call(TRANSACTION_sendIm, data);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public ImHistory[] getImHistoryTel(String sessionId, String number) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                // The number string follows the session id.
                data.writeString(number);
                Parcel reply = call(TRANSACTION_getImHistoryTel, data);
                try {
                    // Each ImHistory element is rebuilt with ImHistory.CREATOR.
                    return reply.createTypedArray(ImHistory.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public ImHistory[] getImHistoryAll(String sessionId) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                Parcel reply = call(TRANSACTION_getImHistoryAll, data);
                try {
                    return reply.createTypedArray(ImHistory.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public ImHistorySummary[] getImHistorySummary(String sessionId) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                Parcel reply = call(TRANSACTION_getImHistorySummary, data);
                try {
                    // The summary array may be null or hold null elements.
                    return reply.createTypedArray(ImHistorySummary.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int stopImIncomingAction(String sessionId) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                Parcel reply = call(TRANSACTION_stopImIncomingAction, data);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int removeImHistoryTel(String sessionId, String number, int option) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                data.writeString(number);
                // The option int comes after the number string.
                data.writeInt(option);
                Parcel reply = call(TRANSACTION_removeImHistoryTel, data);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int removeImHistoryAll(String sessionId, int option) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                // The option is the only argument after the session id.
                data.writeInt(option);
                Parcel reply = call(TRANSACTION_removeImHistoryAll, data);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean consultationCall(String sessionId, String number) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                // Same layout as dialCall under the consultationCall code.
                data.writeString(number);
                Parcel reply = call(TRANSACTION_consultationCall, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean dialDigits(String sessionId, String digits) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                // The digits string follows the session id.
                data.writeString(digits);
                Parcel reply = call(TRANSACTION_dialDigits, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean uninitialize(String sessionId) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                Parcel reply = call(TRANSACTION_uninitialize, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean initialize(String sessionId) throws RemoteException {
                Parcel data = request();
                data.writeString(sessionId);
                // Uses the highest code, TRANSACTION_initialize.
                Parcel reply = call(TRANSACTION_initialize, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }
        }
    }
}
