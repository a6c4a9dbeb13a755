/*
 * Defines a cross-process callback through which state snapshots, error codes and batches of event
 * lines are pushed to a client over Binder. Proxy, on the sending side, marshals each call's
 * arguments into a parcel and transacts it; Stub, on the receiving side, checks the interface
 * token, unmarshals in the same order and calls the implementation. Both ends must agree on the
 * descriptor, the transaction codes and the argument order, and every call waits for the reply.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IMainControllerCallback extends IInterface {

    public void onStateChanged( ControllerState2 retValues) throws RemoteException;

    public void onError(int reason) throws RemoteException;
    
    /**
     * A null logEntry list arrives as null, since writeStringList and createStringArrayList carry
     * null through.
     */
    public void onEventsReceived(List<String> logEntry, int level) throws RemoteException;

    

	/**
	 * Extended by the receiving side, which supplies the three callback methods; onTransact
	 * dispatches incoming transactions to them.
	 */
	public static abstract class Stub extends Binder implements IMainControllerCallback {
        private static final String DESCRIPTOR = "com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainControllerCallback";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION; renumbering one breaks a peer built with
         * the old numbers.
         */
        private static final int TRANSACTION_onStateChanged = IBinder.FIRST_CALL_TRANSACTION + 0;
        private static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 1;
        private static final int TRANSACTION_onEventsReceived = IBinder.FIRST_CALL_TRANSACTION + 2;

        
        /**
         * Registering the descriptor lets queryLocalInterface return this object to callers in the
         * same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Null gives null; a binder from this process returns the local object so calls skip
         * marshalling; any other binder is wrapped in a Proxy.
         */
        public static IMainControllerCallback asInterface(IBinder binder) {
            if (binder == null) { return null; }

            IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
            if (iface != null && iface instanceof IMainControllerCallback) {
                return (IMainControllerCallback)iface;
            }

            return new Proxy(binder);
        }       
        
        
        public IBinder asBinder() { return this; }
        

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_onStateChanged: {                
                data.enforceInterface(DESCRIPTOR);
                ControllerState2 retValues;
                // A leading int tells a present snapshot (nonzero) from null (0), matching the
                // flag the Proxy writes.
                int rv_flag = data.readInt();
                if (rv_flag != 0) {
                	retValues = ControllerState2.CREATOR.createFromParcel(data);
                } else {
                	retValues = null;
                }
                // Runs on the binder thread that received the transaction.
                onStateChanged(retValues);               
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onError: {                
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                _arg0 = data.readInt();
                onError(_arg0);
                reply.writeNoException();
                return true;
            }
			case TRANSACTION_onEventsReceived: {
                data.enforceInterface(DESCRIPTOR);
                List<String> _arg0;
                _arg0 = data.createStringArrayList();
                int _arg1;
                _arg1 = data.readInt();
                onEventsReceived(_arg0, _arg1);
                reply.writeNoException();
                return true;
			}
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMainControllerCallback {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }
            public IBinder asBinder() {
                return remote;
            }

            public void onStateChanged( ControllerState2 CPValues ) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (CPValues!= null){
                        data.writeInt(1);
                    	CPValues.writeToParcel(data, 0);
                    }else{
                        data.writeInt(0);
                    }
                    // Flags 0 make the call synchronous, so the sender blocks until the receiver's
                    // handler returns; readException then rethrows an exception the receiver
                    // reported.
                    remote.transact(TRANSACTION_onStateChanged, data, reply, 0);
                    reply.readException();
                }
                finally {
                    // Both parcels go back to the pool in finally, even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onError(int reason) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(reason);
                    remote.transact(TRANSACTION_onError, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            public void onEventsReceived(List<String> logEntry, int level) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// The list goes before level, the order the Stub reads them in.
					data.writeStringList(logEntry);
					data.writeInt(level);
					remote.transact(TRANSACTION_onEventsReceived, data, reply, 0);
					reply.readException();
				}
				finally {
					reply.recycle();
					data.recycle();
				}

			}

			
           }
    }

}
