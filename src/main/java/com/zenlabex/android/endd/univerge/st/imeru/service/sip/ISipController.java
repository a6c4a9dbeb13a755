/*
 * Defines the Binder contract for a SIP controller, plus a Stub that receives transactions and a
 * Proxy that sends them. A client passes an IBinder to asInterface and gets either the in-process
 * implementation or a Proxy that writes each call into a Parcel. The Proxy writes the interface
 * token, then the arguments in a fixed order, and calls transact with a code from 1 to 24. The
 * Stub's onTransact checks the token, reads the arguments in the same order, calls the abstract
 * method, and writes writeNoException followed by the result. The three methods that take a
 * String[] sessionId use it as an out-parameter: only its length travels to the service, and the
 * filled array travels back.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.sip;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract of the SIP controller service, implemented by SipBinder. Each method's comment
 * gives the meaning that SipBinder logs for it and its transaction code; Stub and Proxy must use
 * the same code and the same field order for a method.
 */
public interface ISipController extends IInterface {
    /** session info (always null); transaction code 1. */
    SipSessionInfo getSessionInfo() throws RemoteException;

    /** initialize; transaction code 2. */
    int addMedia(String transport, String localAddress, int[] portRange, ParcelableMap options) throws RemoteException;

    /** unInitialize; transaction code 3. */
    int getState() throws RemoteException;

    /** blindTransfer; transaction code 4. */
    int lookupPeer(String sessionId, String destination) throws RemoteException;

    /** attendantTransfer; transaction code 5. */
    int removePeer(String transferSessionId, String targetSessionId) throws RemoteException;

    /** setToS; transaction code 6. */
    int selectAccount(String tos) throws RemoteException;

    /** addCallback; transaction code 7. */
    void addListener(SipControllerCallback callback) throws RemoteException;

    /** removeCallback; transaction code 8. */
    void removeListener(SipControllerCallback callback) throws RemoteException;

    /** makeCall; transaction code 9. */
    int getOptions(String destination, boolean videoCall, int audioPort, int videoPort, String[] sessionId) throws RemoteException;

    /** answerCall; transaction code 10. */
    int startStream(String sessionId, boolean videoCall, int audioPort, int videoPort) throws RemoteException;

    /** power management; transaction code 11. */
    int getStatusCode(int level) throws RemoteException;

    /** replacesCall; transaction code 12. */
    int setOption(String sessionId, boolean videoCall, int audioPort, int videoPort) throws RemoteException;

    /** setSipUserInfo; transaction code 13. */
    int sendMessage(String userId, String password, String realm) throws RemoteException;

    /** setSipServerInfo; transaction code 14. */
    int dial(String host, int port, String serverType) throws RemoteException;

    /** sendIM; transaction code 15. */
    int queryNames(String destination, String text, String[] sessionId) throws RemoteException;

    /** setMyCodecInfo; transaction code 16. */
    int configure(int type, int payloadType, String codecName, int rate, int ptime, String fmtp) throws RemoteException;

    /** sendDTMF; transaction code 17. */
    int checkPermission(String sessionId, String dtmf) throws RemoteException;

    /** isRunning; transaction code 18. */
    boolean isRegistered() throws RemoteException;

    /** registration; transaction code 19. */
    int setEnabled(boolean register, int expires) throws RemoteException;

    /** setMyCryptoInfo; transaction code 20. */
    int setHeader(int type, String cryptoSuite) throws RemoteException;

    /** holdCall; transaction code 21. */
    int setCodec(boolean hold, String sessionId, int audioPort, int videoPort) throws RemoteException;

    /** dropCall; transaction code 22. */
    int initialize(String sessionId) throws RemoteException;

    /** start or stop a DTMF tone; transaction code 23. */
    int computeMode(int flag, int digit) throws RemoteException;

    /** serviceCall; transaction code 24. */
    int serviceCallWithResult(String destination, int serviceId, String[] sessionId) throws RemoteException;

    /**
     * Receiving side. In the same process asInterface returns the local object, so the calls skip
     * marshalling and String[] results reach the caller by reference.
     */
    abstract class SipControllerStub extends Binder implements ISipController {
        /**
         * Interface token for this contract. The Proxy writes it at the start of every request,
         * enforceInterface checks it, and attachInterface and queryLocalInterface match on it.
         * Both processes must carry the identical string, or enforceInterface rejects the call
         * with a SecurityException.
         */
        static final String DESCRIPTOR = "com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipController";

        public SipControllerStub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on this binder,
            // within the same process, returns it. Without this, asInterface would wrap even a
            // local Stub in a Proxy and every call would be marshalled.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Gives null for a null binder, and the binder's own ISipController when the local lookup
         * finds one. Any other binder is wrapped in a Proxy, and a new Proxy is built on every
         * such call, so callers that compare objects should compare asBinder() results.
         */
        public static ISipController asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // queryLocalInterface finds nothing for a binder owned by another process, so the
            // instanceof test fails and the code falls through to the Proxy.
            if (iin instanceof ISipController) {
                return (ISipController) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder, so the object handed to other processes is this
            // instance.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the framework's descriptor query. It carries no token, so
            // it is answered before enforceInterface runs.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside 1 to 24 go to Binder's default handling before anything is read from
            // data. For example, code 25 never has its token consumed or checked here.
            if (code < 1 || code > 24) {
                return super.onTransact(code, data, reply, flags);
            }
            // Reads and checks the token the Proxy wrote first. Every argument read below
            // therefore starts immediately after it, and a mismatch throws before any method runs.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case 1: {
                    SipSessionInfo _result = getSessionInfo();
                    reply.writeNoException();
                    // Presence flag: writes 1 followed by the SipSessionInfo fields, or 0 alone.
                    // The Proxy reads the flag before it calls CREATOR, so this order must stay as
                    // it is.
                    if (_result != null) { reply.writeInt(1); _result.writeToParcel(reply, 0); } else { reply.writeInt(0); }
                    return true;
                }
                case 2: {
                    String transport = data.readString();
                    String localAddress = data.readString();
                    // createIntArray reads a length and then that many ints. A null array sent by
                    // writeIntArray arrives as length -1 and comes back as null.
                    int[] portRange = data.createIntArray();
                    // Reads the presence flag written by the Proxy. A nonzero flag means the
                    // ParcelableMap fields follow; 0 means options is null and nothing more is
                    // read.
                    ParcelableMap options = data.readInt() != 0 ? ParcelableMap.CREATOR.createFromParcel(data) : null;
                    int _result = addMedia(transport, localAddress, portRange, options);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case 3: {
                    int _result = getState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case 4: {
                    // The two strings are read in the order the Proxy writes them, sessionId first
                    // and then destination. Swapping them would silently exchange the values.
                    String sessionId = data.readString();
                    String destination = data.readString();
                    int _result = lookupPeer(sessionId, destination);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case 5: {
                    String transferSessionId = data.readString();
                    String targetSessionId = data.readString();
                    int _result = removePeer(transferSessionId, targetSessionId);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case 6: {
                    // Single string argument; a null string written by the Proxy is read back as
                    // null.
                    String tos = data.readString();
                    int _result = selectAccount(tos);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case 7: {
                    // readStrongBinder returns the binder the caller attached, and
                    // SipControllerCallback.Stub.asInterface turns it back into a callback object
                    // before it is passed to addListener.
                    SipControllerCallback callback = SipControllerCallback.Stub.asInterface(data.readStrongBinder());
                    addListener(callback);
                    reply.writeNoException();
                    return true;
                }
                case 8: {
                    // Decodes the callback exactly as case 7 does. A removeListener call therefore
                    // receives an object built from the same kind of binder that addListener
                    // received.
                    SipControllerCallback callback = SipControllerCallback.Stub.asInterface(data.readStrongBinder());
                    removeListener(callback);
                    reply.writeNoException();
                    return true;
                }
                case 9: {
                    String destination = data.readString();
                    // Booleans travel as ints: the Proxy writes 1 or 0, and any nonzero value is
                    // read as true.
                    boolean videoCall = data.readInt() != 0;
                    int audioPort = data.readInt();
                    int videoPort = data.readInt();
                    // Out-parameter: only the caller's array length arrives, or -1 for null. A
                    // length of 2 allocates a fresh String[2] holding nulls for getOptions to
                    // fill; a negative length passes null.
                    int sessionId_n = data.readInt(); String[] sessionId = sessionId_n < 0 ? null : new String[sessionId_n];
                    int _result = getOptions(destination, videoCall, audioPort, videoPort, sessionId);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    // The result int is written before the array because the Proxy reads in that
                    // order. writeStringArray sends the length and the elements, or -1 when
                    // sessionId is null.
                    reply.writeStringArray(sessionId);
                    return true;
                }
                case 10: {
                    // The field order for answering is sessionId, video flag, audio port, video
                    // port. Case 12 uses the same order.
                    String sessionId = data.readString();
                    boolean videoCall = data.readInt() != 0;
                    int audioPort = data.readInt();
                    int videoPort = data.readInt();
                    int _result = startStream(sessionId, videoCall, audioPort, videoPort);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case 11: {
                    // One int argument and one int result; the value of level is passed through
                    // unchanged.
                    int level = data.readInt();
                    int _result = getStatusCode(level);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case 12: {
                    String sessionId = data.readString();
                    boolean videoCall = data.readInt() != 0;
                    int audioPort = data.readInt();
                    int videoPort = data.readInt();
                    int _result = setOption(sessionId, videoCall, audioPort, videoPort);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case 13: {
                    // The three strings are read as userId, password, realm, the order the Proxy
                    // writes them.
                    String userId = data.readString();
                    String password = data.readString();
                    String realm = data.readString();
                    int _result = sendMessage(userId, password, realm);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case 14: {
                    // The port is an int written between the two strings, so the reads must keep
                    // host, port, serverType in that order.
                    String host = data.readString();
                    int port = data.readInt();
                    String serverType = data.readString();
                    int _result = dial(host, port, serverType);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case 15: {
                    String destination = data.readString();
                    String text = data.readString();
                    // Same out-array handling as case 9: a fresh array of the sent length, or null
                    // for -1, is filled by queryNames and written back after the result.
                    int sessionId_n = data.readInt(); String[] sessionId = sessionId_n < 0 ? null : new String[sessionId_n];
                    int _result = queryNames(destination, text, sessionId);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeStringArray(sessionId);
                    return true;
                }
                case 16: {
                    // The six fields are read as type, payloadType, codecName, rate, ptime, fmtp.
                    // Ints and strings interleave, so one misordered read shifts every field after
                    // it.
                    int type = data.readInt();
                    int payloadType = data.readInt();
                    String codecName = data.readString();
                    int rate = data.readInt();
                    int ptime = data.readInt();
                    String fmtp = data.readString();
                    int _result = configure(type, payloadType, codecName, rate, ptime, fmtp);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case 17: {
                    String sessionId = data.readString();
                    // The dtmf string is passed as received; this method adds no check on its
                    // content.
                    String dtmf = data.readString();
                    int _result = checkPermission(sessionId, dtmf);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case 18: {
                    boolean _result = isRegistered();
                    reply.writeNoException();
                    // The boolean result is written as 1 or 0, and the Proxy treats any nonzero
                    // value as true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case 19: {
                    // Reads the register flag first and then expires.
                    boolean register = data.readInt() != 0;
                    int expires = data.readInt();
                    int _result = setEnabled(register, expires);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case 20: {
                    int type = data.readInt();
                    String cryptoSuite = data.readString();
                    int _result = setHeader(type, cryptoSuite);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case 21: {
                    // Here the hold flag comes before sessionId, unlike cases 10 and 12 where
                    // sessionId comes first. The Proxy's setCodec writes the same order.
                    boolean hold = data.readInt() != 0;
                    String sessionId = data.readString();
                    int audioPort = data.readInt();
                    int videoPort = data.readInt();
                    int _result = setCodec(hold, sessionId, audioPort, videoPort);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case 22: {
                    String sessionId = data.readString();
                    // Single sessionId string in and an int result out.
                    int _result = initialize(sessionId);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case 23: {
                    // Two ints, flag then digit, are passed straight through to computeMode.
                    int flag = data.readInt();
                    int digit = data.readInt();
                    int _result = computeMode(flag, digit);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case 24: {
                    String destination = data.readString();
                    int serviceId = data.readInt();
                    // Same out-array handling as cases 9 and 15: the length comes in, and the
                    // array filled by serviceCallWithResult goes out after the result.
                    int sessionId_n = data.readInt(); String[] sessionId = sessionId_n < 0 ? null : new String[sessionId_n];
                    int _result = serviceCallWithResult(destination, serviceId, sessionId);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeStringArray(sessionId);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /** Sending side, used when the service lives in another process. */
        private static class Proxy implements ISipController {
            /**
             * The remote binder that every transaction goes through. asBinder also returns it, so
             * two Proxies for one service share the same binder.
             */
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public SipSessionInfo getSessionInfo() throws RemoteException {
                // Request and reply Parcels come from the framework pool. The finally block
                // recycles both even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a two-way call, so transact blocks until the service has
                    // written the reply.
                    mRemote.transact(1, _data, _reply, 0);
                    // Rethrows an exception that the service side wrote in place of
                    // writeNoException. It must be read before the result, which follows it in the
                    // reply.
                    _reply.readException();
                    // Reads the presence flag that case 1 writes, then builds a SipSessionInfo
                    // only when the flag is nonzero.
                    SipSessionInfo _result = _reply.readInt() != 0 ? SipSessionInfo.CREATOR.createFromParcel(_reply) : null;
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int addMedia(String transport, String localAddress, int[] portRange, ParcelableMap options) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(transport);
                    _data.writeString(localAddress);
                    // writeIntArray writes the length and then the elements; a null portRange is
                    // sent as -1 and arrives as null.
                    _data.writeIntArray(portRange);
                    // Presence flag followed by the map fields, matching the read in case 2.
                    if (options != null) { _data.writeInt(1); options.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    // The int is read only after readException has succeeded, so a thrown call
                    // never yields a stale value.
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int lookupPeer(String sessionId, String destination) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Argument order must match case 4: sessionId, then destination.
                    _data.writeString(sessionId);
                    _data.writeString(destination);
                    mRemote.transact(4, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int removePeer(String transferSessionId, String targetSessionId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // transferSessionId goes first and targetSessionId second, matching case 5.
                    _data.writeString(transferSessionId);
                    _data.writeString(targetSessionId);
                    mRemote.transact(5, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int selectAccount(String tos) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null tos is sent as a null string and arrives as null.
                    _data.writeString(tos);
                    mRemote.transact(6, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addListener(SipControllerCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the callback's binder so the service can call back into this process;
                    // a null callback sends a null binder.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(7, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeListener(SipControllerCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Uses the same binder conversion as addListener, so the service sees the same
                    // kind of object for both calls.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(8, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getOptions(String destination, boolean videoCall, int audioPort, int videoPort, String[] sessionId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(destination);
                    // The boolean is sent as 1 or 0 because case 9 reads an int.
                    _data.writeInt(videoCall ? 1 : 0);
                    _data.writeInt(audioPort);
                    _data.writeInt(videoPort);
                    // Sends only the array length, not its contents, so strings already in
                    // sessionId never reach the service. For example, a caller passing new
                    // String[1] makes the service see a fresh String[1] holding null.
                    _data.writeInt(sessionId == null ? -1 : sessionId.length);
                    mRemote.transact(9, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    if (sessionId != null) {
                        // Copies the returned strings into the caller's own array.
                        // Parcel.readStringArray throws when the returned length differs from
                        // sessionId.length. When the caller passed null, the reply's array is left
                        // unread.
                        _reply.readStringArray(sessionId);
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int startStream(String sessionId, boolean videoCall, int audioPort, int videoPort) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // sessionId comes first here, as case 10 expects; compare setCodec, where the
                    // flag leads.
                    _data.writeString(sessionId);
                    _data.writeInt(videoCall ? 1 : 0);
                    _data.writeInt(audioPort);
                    _data.writeInt(videoPort);
                    mRemote.transact(10, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getStatusCode(int level) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A single int, written after the token.
                    _data.writeInt(level);
                    mRemote.transact(11, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int setOption(String sessionId, boolean videoCall, int audioPort, int videoPort) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same field layout as startStream, but sent under transaction code 12.
                    _data.writeString(sessionId);
                    _data.writeInt(videoCall ? 1 : 0);
                    _data.writeInt(audioPort);
                    _data.writeInt(videoPort);
                    mRemote.transact(12, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int sendMessage(String userId, String password, String realm) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes userId, password and realm in the order case 13 reads them.
                    _data.writeString(userId);
                    _data.writeString(password);
                    _data.writeString(realm);
                    mRemote.transact(13, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int dial(String host, int port, String serverType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(host);
                    // The int port sits between the host and serverType strings, matching the
                    // reads in case 14.
                    _data.writeInt(port);
                    _data.writeString(serverType);
                    mRemote.transact(14, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int queryNames(String destination, String text, String[] sessionId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(destination);
                    _data.writeString(text);
                    // Out-parameter length, or -1 for null, as in getOptions. The service builds
                    // its own array of this size.
                    _data.writeInt(sessionId == null ? -1 : sessionId.length);
                    mRemote.transact(15, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    if (sessionId != null) {
                        // Filled only when the caller supplied an array; the lengths must match or
                        // Parcel throws.
                        _reply.readStringArray(sessionId);
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int configure(int type, int payloadType, String codecName, int rate, int ptime, String fmtp) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Six fields in a fixed order of int, int, String, int, int, String, matching
                    // case 16.
                    _data.writeInt(type);
                    _data.writeInt(payloadType);
                    _data.writeString(codecName);
                    _data.writeInt(rate);
                    _data.writeInt(ptime);
                    _data.writeString(fmtp);
                    mRemote.transact(16, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int checkPermission(String sessionId, String dtmf) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sessionId);
                    // The dtmf string is sent unchanged after sessionId.
                    _data.writeString(dtmf);
                    mRemote.transact(17, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isRegistered() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(18, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int reads as true, so the 1 written by case 18 becomes true.
                    boolean _result = _reply.readInt() != 0;
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int setEnabled(boolean register, int expires) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // register is sent as 1 or 0, followed by expires, matching case 19.
                    _data.writeInt(register ? 1 : 0);
                    _data.writeInt(expires);
                    mRemote.transact(19, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int setHeader(int type, String cryptoSuite) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    // type is sent first, then cryptoSuite, as case 20 reads them.
                    _data.writeString(cryptoSuite);
                    mRemote.transact(20, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int setCodec(boolean hold, String sessionId, int audioPort, int videoPort) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The hold flag leads, followed by sessionId and the two ports, matching case
                    // 21.
                    _data.writeInt(hold ? 1 : 0);
                    _data.writeString(sessionId);
                    _data.writeInt(audioPort);
                    _data.writeInt(videoPort);
                    mRemote.transact(21, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int initialize(String sessionId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the sessionId string is sent, under code 22.
                    _data.writeString(sessionId);
                    mRemote.transact(22, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int computeMode(int flag, int digit) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // flag before digit, as case 23 reads them.
                    _data.writeInt(flag);
                    _data.writeInt(digit);
                    mRemote.transact(23, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int serviceCallWithResult(String destination, int serviceId, String[] sessionId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(destination);
                    _data.writeInt(serviceId);
                    // Same out-parameter pattern as getOptions and queryNames: the length or -1
                    // goes out, and the contents come back after the int result.
                    _data.writeInt(sessionId == null ? -1 : sessionId.length);
                    mRemote.transact(24, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    if (sessionId != null) {
                        // Copies the strings the service wrote into the caller's array. A null
                        // array is never read, so the caller then receives only the int.
                        _reply.readStringArray(sessionId);
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
