/*
 * Binder plumbing for a one-method callback that carries an Event from the service process to a
 * client. A sender holding an IBinder calls Stub.asInterface. If the binder lives in another
 * process it gets a Proxy, whose update flattens the event into a Parcel and blocks on transact.
 * On the receiving side, Stub.onTransact checks the interface token, rebuilds the Event with
 * Event.CREATOR and calls the implementer's update. Both sides key every call on DESCRIPTOR and
 * the update code, so these must match at either end.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** The client's callback: STService sends it each event of the types its session asked for. */
public interface ISTServiceCallback extends IInterface {

    void update(Event event) throws RemoteException;

    public static abstract class Stub extends Binder implements ISTServiceCallback {
        /**
         * Proxy writes this as the interface token and onTransact checks it with enforceInterface;
         * a caller sending a different string gets a SecurityException instead of a call.
         */
        private static final String DESCRIPTOR = "com.zenlabex.android.endd.univerge.st.imeru.openapi.ISTServiceCallback";
        /**
         * The only call code; FIRST_CALL_TRANSACTION plus 0 keeps it apart from system codes such
         * as INTERFACE_TRANSACTION.
         */
        private static final int TRANSACTION_update = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it when caller and callee share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ISTServiceCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A non-null result means the binder is this process's own Stub, so calls go straight
            // to it without parceling.
            IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
            if (iface instanceof ISTServiceCallback) {
                return (ISTServiceCallback) iface;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_update:
                data.enforceInterface(DESCRIPTOR);
                // readTypedObject reads the null marker that writeTypedObject wrote, so a null
                // event arrives as null; the reads must follow the write order of Event's
                // writeToParcel.
                update(data.readTypedObject(Event.CREATOR));
                // Tells the proxy's readException that the call completed without an exception.
                reply.writeNoException();
                return true;
            }
            // Unknown codes go to Binder, which answers the standard system transactions and
            // returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ISTServiceCallback {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void update(Event event) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeTypedObject(event, 0);
                    // Flags 0 make this a two-way call: the calling thread waits until the
                    // receiver's update returns.
                    remote.transact(TRANSACTION_update, data, reply, 0);
                    // Rethrows on this side any exception that the receiver wrote into the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
