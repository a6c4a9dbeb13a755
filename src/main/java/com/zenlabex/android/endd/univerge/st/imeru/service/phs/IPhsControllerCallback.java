/*
 * Carries PHS bridge events across a Binder boundary as seventeen numbered transactions. The
 * sender calls a Proxy, which writes the interface token and the arguments into a Parcel and
 * blocks in transact until the receiver answers. The receiver subclasses Stub, whose onTransact
 * checks the token, reads the arguments back in the same order and calls the method with the same
 * number. Both sides must agree on each code and each encoding: an int of 1 or 0 before a
 * parcelable, 1 or 0 for a boolean, and a typed list for missed calls. All methods return void, so
 * a reply holds only the exception status.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.phs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.CallSettings;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.message.ConnectInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.message.MissedCall;

import java.util.List;
import java.util.function.Consumer;

/**
 * PHS制御コールバックIF. PhsController reports each event of the bridge through one of these
 * methods; the transaction code of each is its position in this list, starting at 1.
 */
public interface IPhsControllerCallback extends IInterface {
    /** 1: alerting (notifyOnAlert). */
    void onConnectionLost() throws RemoteException;

    /** 2: origination response (notifyOnOriginateCallResponse). */
    void onStarted() throws RemoteException;

    /** 3: progress indication. */
    void onProgressIndication() throws RemoteException;

    /** 4: connection state of the Bluetooth link: 0 waiting, 1 connected, 2 disconnected. */
    void onStatusChanged(int state) throws RemoteException;

    /** 5: antenna, battery and location status. */
    void onPhsStatusRes(CallSettings cs) throws RemoteException;

    /** 6: device settings. */
    void onSettingResponse(CallSettings cs) throws RemoteException;

    /** 7: release request from the PHS side. */
    void onReset() throws RemoteException;

    /** 8: release response. */
    void onTimeout() throws RemoteException;

    /** 9: test information text. */
    void onError(String info) throws RemoteException;

    /** 10: connected, with the display text of the peer. */
    void onMessage(String display) throws RemoteException;

    /** 11: PHS quality alarm. */
    void onPhsQualityAlerm(CallSettings cs) throws RemoteException;

    /** 12: incoming call. */
    void onIncomingCall(ConnectInfo info) throws RemoteException;

    /** 13: SO write result. */
    void setEnabled(boolean result) throws RemoteException;

    /** 14: missed incoming calls. */
    void onDevicesFound(List<MissedCall> list) throws RemoteException;

    /** 15: SO write state (1 start request sent, 2 write request sent). */
    void onProgress(int state) throws RemoteException;

    /** 16: configuration sync response. */
    void onConfigureSyncResponse(CallSettings cs) throws RemoteException;

    /** 17: SO select result. */
    void setAutoMode(boolean result) throws RemoteException;

    abstract class Stub extends Binder implements IPhsControllerCallback {
        /**
         * The token that every Proxy call writes and that onTransact checks; it is also the answer
         * to INTERFACE_TRANSACTION, so it must be identical in both processes.
         */
        private static final String DESCRIPTOR = "com.zenlabex.android.endd.univerge.st.imeru.service.phs.IPhsControllerCallback";

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it, and callers in the same process skip marshalling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself within this process, and a Proxy
         * otherwise.
         */
        public static IPhsControllerCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IPhsControllerCallback) {
                return (IPhsControllerCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Reads the presence int written by Proxy.call(int, Parcelable): nonzero means a
         * CallSettings follows and is built by its CREATOR, while 0 yields null and nothing more
         * is consumed.
         */
        private static CallSettings readSettings(Parcel data) {
            return data.readInt() != 0 ? CallSettings.CREATOR.createFromParcel(data) : null;
        }

        /**
         * Dispatches a transaction to the method whose number equals code; for example, code 4
         * reads one int and passes it to onStatusChanged, and code 14 rebuilds the MissedCall
         * list. Arguments are read in exactly the order the Proxy wrote them, and a mismatch
         * shifts every later read.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The framework's descriptor query is answered before the token check because it
            // arrives without a token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside 1 to 17 go to Binder's default handling, which is why the switch's
            // default branch can treat every remaining code as 17.
            if (code < 1 || code > 17) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the caller's token differs from DESCRIPTOR, before any
            // argument is read.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case 1: onConnectionLost(); break;
                case 2: onStarted(); break;
                case 3: onProgressIndication(); break;
                case 4: onStatusChanged(data.readInt()); break;
                case 5: onPhsStatusRes(readSettings(data)); break;
                case 6: onSettingResponse(readSettings(data)); break;
                case 7: onReset(); break;
                case 8: onTimeout(); break;
                case 9: onError(data.readString()); break;
                case 10: onMessage(data.readString()); break;
                case 11: onPhsQualityAlerm(readSettings(data)); break;
                case 12: onIncomingCall(data.readInt() != 0 ? ConnectInfo.CREATOR.createFromParcel(data) : null); break;
                // Booleans travel as ints, and any nonzero value reads as true.
                case 13: setEnabled(data.readInt() != 0); break;
                case 14: onDevicesFound(data.createTypedArrayList(MissedCall.CREATOR)); break;
                case 15: onProgress(data.readInt()); break;
                case 16: onConfigureSyncResponse(readSettings(data)); break;
                default: setAutoMode(data.readInt() != 0); break;
            }
            // Reached only after the method returns normally; Proxy.call checks this marker with
            // readException.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IPhsControllerCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /** Writes the token and the arguments, then waits for the reply. */
            private void call(int code, Consumer<Parcel> args) throws RemoteException {
                // Both parcels come from the framework pool and go back to it in the finally
                // block, whether transact succeeds or throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Must come first, because onTransact calls enforceInterface before reading
                    // any argument.
                    data.writeInterfaceToken(DESCRIPTOR);
                    args.accept(data);
                    // Flags 0 makes the call two-way: this thread waits until the receiver's
                    // method has run and the reply is filled.
                    remote.transact(code, data, reply, 0);
                    // Rethrows an exception recorded in the reply, or returns normally when the
                    // receiver wrote writeNoException.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /** A leading 1 marks a parcelable that follows, 0 a null one. */
            private void call(int code, Parcelable arg) throws RemoteException {
                // For null, only the 0 marker is written, and the receiver's reader returns null
                // without reading further.
                call(code, data -> {
                    data.writeInt(arg != null ? 1 : 0);
                    if (arg != null) {
                        arg.writeToParcel(data, 0);
                    }
                });
            }

            @Override public void onConnectionLost() throws RemoteException { call(1, data -> { }); }
            @Override public void onStarted() throws RemoteException { call(2, data -> { }); }
            @Override public void onProgressIndication() throws RemoteException { call(3, data -> { }); }
            @Override public void onStatusChanged(int state) throws RemoteException { call(4, data -> data.writeInt(state)); }
            @Override public void onPhsStatusRes(CallSettings cs) throws RemoteException { call(5, cs); }
            @Override public void onSettingResponse(CallSettings cs) throws RemoteException { call(6, cs); }
            @Override public void onReset() throws RemoteException { call(7, data -> { }); }
            @Override public void onTimeout() throws RemoteException { call(8, data -> { }); }
            @Override public void onError(String info) throws RemoteException { call(9, data -> data.writeString(info)); }
            @Override public void onMessage(String display) throws RemoteException { call(10, data -> data.writeString(display)); }
            @Override public void onPhsQualityAlerm(CallSettings cs) throws RemoteException { call(11, cs); }
            @Override public void onIncomingCall(ConnectInfo info) throws RemoteException { call(12, info); }
            @Override public void setEnabled(boolean result) throws RemoteException { call(13, data -> data.writeInt(result ? 1 : 0)); }
            /**
             * writeTypedList writes the size and then each MissedCall's fields; a null list is
             * sent as size -1 and createTypedArrayList turns that back into null.
             */
            @Override public void onDevicesFound(List<MissedCall> list) throws RemoteException { call(14, data -> data.writeTypedList(list)); }
            @Override public void onProgress(int state) throws RemoteException { call(15, data -> data.writeInt(state)); }
            @Override public void onConfigureSyncResponse(CallSettings cs) throws RemoteException { call(16, cs); }
            @Override public void setAutoMode(boolean result) throws RemoteException { call(17, data -> data.writeInt(result ? 1 : 0)); }
        }
    }
}
