/*
 * Defines a Binder callback interface that carries SIP control events across processes, plus the
 * marshalling on both ends. A sender turns a binder into a SipControllerCallback through
 * Stub.asInterface; calls on the returned Proxy write the interface token and the arguments into a
 * Parcel, send them under a numbered transaction, and block until the reply reports success or a
 * remote exception. On the receiving side, Stub.onTransact checks the token, reads the arguments
 * back in the same order and calls the matching method of the Stub subclass. Transaction numbers
 * and argument order must stay identical in Proxy and onTransact. Nullable CallInfo and
 * MediaDescription2 values travel behind a 1/0 presence int.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.sip;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
  * <dl>
  * <dt>SipControllerCallback</dt>
  * <p/>
  * <dd><strong>説明</strong><br/>SIP制御コールバックIF<br/>
  */

public interface SipControllerCallback extends IInterface {
    /**
     * Sent as transaction 1 with a single int.
     */
    public void onStateChanged(int state) throws RemoteException;

    /**
     * Sent as transaction 12 with a single int.
     */
    public void onTimeout(int siptimer) throws RemoteException;

    /**
     * Sent as transaction 6, written and read as int, string, int in parameter order.
     */
    public void onResponse(int siptimer, String s, int i) throws RemoteException;

    /**
     * Sent as transaction 11; a null callinfo arrives as null on the other side.
     */
    public void onSessionEnded(CallInfo callinfo) throws RemoteException;

    /**
     * Sent as transaction 3; either object may be null, and each null survives the trip.
     */
    public void onSessionTerminated(CallInfo callinfo, MediaDescription2 md) throws RemoteException;

    /**
     * Sent as transaction 4 with the same null-preserving layout as onSessionTerminated.
     */
    public void onSessionConnected(CallInfo callinfo, MediaDescription2 md) throws RemoteException;

    /**
     * Sent as transaction 2; a null callinfo is carried as a 0 flag.
     */
    public void onSessionStarted(CallInfo callinfo) throws RemoteException;

    /**
     * Sent as transaction 10: the int first, then the flagged callinfo, then the flagged media
     * description.
     */
    public void onSessionFailed(int state, CallInfo callinfo, MediaDescription2 md) throws RemoteException;

    /**
     * Sent as transaction 8: the int first, then the flagged callinfo.
     */
    public void onSessionStateChanged(int state, CallInfo callinfo) throws RemoteException;

    /**
     * Sent as transaction 5, with the string written before the int.
     */
    public void onMessageReceived(String s, int siptimer) throws RemoteException;

    /**
     * Sent as transaction 7; the boolean travels as an int, 1 for true and 0 for false.
     */
    public void onRegistrationChanged(boolean flg, String s, int i) throws RemoteException;

    /**
     * Sent as transaction 9 with two strings in parameter order.
     */
    public void onHeaderReceived(String s, String s1) throws RemoteException;

    /**
     * Base class for the receiving side: subclasses implement the callback methods, and Binder
     * delivers incoming transactions to onTransact, which decodes them into those calls.
     */
    public static abstract class Stub extends Binder implements SipControllerCallback {
        /**
         * Registers this object under the descriptor string, so queryLocalInterface with that same
         * string finds it from within the same process.
         */
        public Stub() {
            attachInterface(this, "com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipControllerCallback");
        }

        /**
         * Returns null for a null binder, the local object when the binder lives in this process,
         * and otherwise a Proxy that marshals every call.
         */
        public static SipControllerCallback asInterface(IBinder ibinder) {
            if (ibinder == null) {
                return null;
            }
            // A non-null result means the binder is a local Stub, so calls can go straight to it
            // with no parcel copying.
            IInterface iinterface = ibinder.queryLocalInterface("com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipControllerCallback");
            if (iinterface != null && (iinterface instanceof SipControllerCallback)) {
                return (SipControllerCallback) iinterface;
            } else {
                // The binder belongs to another process, or was registered under a different
                // interface, so each call has to be marshalled.
                return new Proxy(ibinder);
            }
        }

        /**
         * Decodes one incoming transaction. Each branch first checks the interface token, then
         * reads the fields in exactly the order the Proxy wrote them, calls the method, and writes
         * a no-exception marker so the Proxy's readException returns normally.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the descriptor query by writing the descriptor string into the reply,
                // without any token check or callback.
                case 1598968902:
                    String s = "com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipControllerCallback";
                    reply.writeString(s);
                    return true;
                case 1: // '\001'
                    // enforceInterface throws if the caller's token does not match this
                    // descriptor, so no callback runs for a parcel built for another interface.
                    data.enforceInterface("com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipControllerCallback");

                    onStateChanged(data.readInt());
                    reply.writeNoException();
                    return true;
                case 12: // '\f'
                    data.enforceInterface("com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipControllerCallback");
                    onTimeout(data.readInt());
                    reply.writeNoException();
                    return true;
                case 6: // '\006'
                    data.enforceInterface("com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipControllerCallback");
                    // Java evaluates arguments left to right, so the reads consume int, string,
                    // int in the order Proxy.onResponse wrote them.
                    onResponse(data.readInt(), data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                case 11: // '\013'
                    data.enforceInterface("com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipControllerCallback");

                    // The leading int is the presence flag Proxy writes: 0 means null, and any
                    // other value means a CallInfo follows in the parcel.
                    CallInfo callinfo = null;
                    if (data.readInt() == 0) {
                        callinfo = null;
                    } else {
                        callinfo = CallInfo.CREATOR.createFromParcel(data);
                    }

                    onSessionEnded(callinfo);
                    reply.writeNoException();
                    return true;
                case 3: // '\003'
                    data.enforceInterface("com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipControllerCallback");

                    MediaDescription2 md  = null;

                    CallInfo callinfo_1 = null;
                    // The callinfo flag comes first, because the media description's flag sits
                    // after the callinfo bytes.
                    if (data.readInt() == 0) {
                        callinfo_1 = null;
                    } else {
                        callinfo_1 = CallInfo.CREATOR.createFromParcel(data);
                    }

                    // Read only after callinfo is fully consumed; reading this flag earlier would
                    // take the first field of the CallInfo instead.
                    if (data.readInt() == 0) {
                        md = null;
                    } else {
                        md = MediaDescription2.CREATOR.createFromParcel(data);
                    }

                    onSessionTerminated(callinfo_1, md);
                    reply.writeNoException();
                    return true;
                case 4: // '\004'
                    data.enforceInterface("com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipControllerCallback");

                    MediaDescription2 md_1 = null;

                    CallInfo callinfo_2 = null;
                    if (data.readInt() == 0) {
                        callinfo_2 = null;
                    } else {
                        callinfo_2 = CallInfo.CREATOR.createFromParcel(data);
                    }

                    if (data.readInt() == 0) {
                        md_1 = null;
                    } else {
                        md_1 = MediaDescription2.CREATOR.createFromParcel(data);
                    }

                    onSessionConnected(callinfo_2, md_1);
                    reply.writeNoException();
                    return true;
                case 2: // '\002'
                    data.enforceInterface("com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipControllerCallback");

                    CallInfo callinfo_3 = null;
                    if (data.readInt() == 0) {
                        callinfo_3 = null;
                    } else {
                        callinfo_3 = CallInfo.CREATOR.createFromParcel(data);
                    }

                    onSessionStarted(callinfo_3);
                    reply.writeNoException();
                    return true;
                case 10: // '\n'
                    data.enforceInterface("com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipControllerCallback");

                    MediaDescription2 md_2 = null;

                    // the state is written ahead of the parcelables
                    int failState = data.readInt();
                    // Reached only after failState has been read, which leaves the parcel at the
                    // callinfo presence flag.
                    CallInfo callinfo_4 = null;
                    if (data.readInt() == 0) {
                        callinfo_4 = null;
                    } else {
                        callinfo_4 = CallInfo.CREATOR.createFromParcel(data);
                    }

                    if (data.readInt() == 0) {
                        md_2 = null;
                    } else {
                        md_2 = MediaDescription2.CREATOR.createFromParcel(data);
                    }

                    onSessionFailed(failState, callinfo_4, md_2);
                    reply.writeNoException();
                    return true;
                case 8: // '\b'
                    data.enforceInterface("com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipControllerCallback");

                    CallInfo callinfo_5 = null;
                    // The state int must be read before the presence flag, matching
                    // Proxy.onSessionStateChanged, which writes state first.
                    int nState = data.readInt();
                    if (data.readInt() == 0) {
                        callinfo_5 = null;
                    } else {
                        callinfo_5 = CallInfo.CREATOR.createFromParcel(data);
                    }
                    onSessionStateChanged(nState, callinfo_5);
                    reply.writeNoException();
                    return true;
                case 5: // '\005'
                    data.enforceInterface("com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipControllerCallback");
                    // The string is read before the int, the reverse of onResponse, following
                    // Proxy.onMessageReceived.
                    onMessageReceived(data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                case 7: // '\007'
                    data.enforceInterface("com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipControllerCallback");
                    // Any nonzero int decodes as true. The string and the trailing int are then
                    // read in the order they were written.
                    onRegistrationChanged(data.readInt() != 0, data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                case 9: // '\t'
                    data.enforceInterface("com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipControllerCallback");
                    // The first read fills the first parameter, keeping the two strings in the
                    // sender's order.
                    onHeaderReceived(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
            }

            // Codes not handled above go to Binder's default handling, which returns false for
            // codes it does not know.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * A Stub is its own binder, so the object passed to other processes is this instance.
         */
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements SipControllerCallback {
            /**
             * Binder of the remote Stub; it is set once in the constructor and used for every
             * transact.
             */
            private IBinder mRemote;

            Proxy(IBinder ibinder) {
                mRemote = ibinder;
            }

            /**
             * Writes a 1 flag followed by the CallInfo fields, or just a 0 flag for null, then
             * sends transaction 2.
             */
            public void onSessionStarted(CallInfo sessioninfo) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                // The try/finally returns both pooled parcels with recycle even when transact or
                // readException throws.
                try {
                    parcel.writeInterfaceToken("com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipControllerCallback");
                    if (sessioninfo != null) {
                        parcel.writeInt(1);
                        sessioninfo.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }

                    // A flags value of 0 makes this a two-way call, so the thread waits until the
                    // remote onSessionStarted has returned.
                    mRemote.transact(2, parcel, parcel1, 0);
                    // Rethrows an exception reported by the receiving side. When the Stub wrote
                    // writeNoException, this returns normally.
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Exposes the remote binder, so passing this proxy through another Binder call hands
             * on the original remote object.
             */
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Same layout as onSessionStarted but sent as transaction 11, so the receiver calls
             * onSessionEnded.
             */
            public void onSessionEnded(CallInfo sessioninfo) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipControllerCallback");

                    if (sessioninfo != null) {
                        parcel.writeInt(1);
                        sessioninfo.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }

                    mRemote.transact(11, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Writes the callinfo block and then the media block, each as a presence flag plus its
             * fields, and sends transaction 4.
             */
            public void onSessionConnected(CallInfo sessioninfo, MediaDescription2 mediadescription) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipControllerCallback");

                    if (sessioninfo != null) {
                        parcel.writeInt(1);
                        sessioninfo.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }

                    if (mediadescription != null) {
                        parcel.writeInt(1);
                        mediadescription.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }

                    mRemote.transact(4, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Same two flagged blocks as onSessionConnected, sent as transaction 3; the receiver
             * relies on this callinfo-then-media order.
             */
            public void onSessionTerminated(CallInfo sessioninfo, MediaDescription2 mediadescription) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipControllerCallback");

                    if (sessioninfo != null) {
                        parcel.writeInt(1);
                        sessioninfo.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }

                    if (mediadescription != null) {
                        parcel.writeInt(1);
                        mediadescription.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    mRemote.transact(3, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Writes int, string, int in parameter order for transaction 6; a null string is
             * written using Parcel's own null encoding.
             */
            public void onResponse(int siptimer, String s, int i) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipControllerCallback");
                    parcel.writeInt(siptimer);
                    parcel.writeString(s);
                    parcel.writeInt(i);

                    mRemote.transact(6, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Sends the one int as transaction 12, the highest code handled by onTransact.
             */
            public void onTimeout(int siptimer) throws RemoteException {

                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipControllerCallback");
                    parcel.writeInt(siptimer);
                    mRemote.transact(12, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Sends the one int as transaction 1.
             */
            public void onStateChanged(int state) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipControllerCallback");
                    parcel.writeInt(state);

                    mRemote.transact(1, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * The int goes first, ahead of the two flagged blocks, because the case 10 branch
             * reads it before the callinfo flag.
             */
            public void onSessionFailed(int siptimer, CallInfo sessioninfo, MediaDescription2 mediadescription) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipControllerCallback");
                    parcel.writeInt(siptimer);

                    if (sessioninfo != null) {
                        parcel.writeInt(1);
                        sessioninfo.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }

                    if (mediadescription != null) {
                        parcel.writeInt(1);
                        mediadescription.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }

                    mRemote.transact(10, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Writes the state, then the flagged callinfo, and sends transaction 8.
             */
            public void onSessionStateChanged(int state, CallInfo sessioninfo) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipControllerCallback");
                    parcel.writeInt(state);

                    if (sessioninfo != null) {
                        parcel.writeInt(1);
                        sessioninfo.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }

                    mRemote.transact(8, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Writes the string before the int for transaction 5, matching the receiver's read
             * order.
             */
            public void onMessageReceived(String s, int siptimer) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipControllerCallback");
                    parcel.writeString(s);
                    parcel.writeInt(siptimer);

                    mRemote.transact(5, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * The third parameter is named error here but i in the interface; only its position
             * matters on the wire.
             */
            public void onRegistrationChanged(boolean flg, String s, int error) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipControllerCallback");
                    // Encodes the boolean as 1 or 0 because the receiver rebuilds it with a
                    // nonzero test.
                    parcel.writeInt(((flg) ? 1 : 0));
                    parcel.writeString(s);
                    parcel.writeInt(error);

                    mRemote.transact(7, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Writes the two strings in parameter order and sends transaction 9.
             */
            public void onHeaderReceived(String s, String s1) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipControllerCallback");
                    parcel.writeString(s);
                    parcel.writeString(s1);

                    mRemote.transact(9, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }
        }
    }

}
