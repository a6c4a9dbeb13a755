/*
 * Binder callback interface for media controller events, with a Stub that receives calls and a
 * Proxy that sends them. asInterface returns the local object when the binder lives in this
 * process; otherwise it returns a proxy that marshals arguments into Parcels and calls transact.
 * The Stub's onTransact reads those arguments back and calls the matching abstract method. Both
 * sides map each method to FIRST_CALL_TRANSACTION plus a fixed offset.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.media;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.TextHolder;

public interface IMediaControllerCallback extends IInterface
{
	public abstract class MediaControllerCallbackStub extends Binder implements IMediaControllerCallback {
		/**
		 * Each call writes the interface token and then the arguments, and onTransact must read
		 * them back in that same order.
		 */
		private static class MediaControllerCallbackProxy implements IMediaControllerCallback {
			private IBinder remote;
			MediaControllerCallbackProxy(IBinder remote) {
				this.remote = remote;
			}
			
			public IBinder asBinder() {
				return remote;
			}
		
			public void onStatus(String arg1, int arg2, int arg3) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(arg1);
					_data.writeInt(arg2);
					_data.writeInt(arg3);
					// Flag 0 makes a two-way call that waits for the reply. readException rethrows
					// any exception the remote side reported, and both Parcels are recycled in
					// finally even on failure.
					remote.transact(TRANSACTION_onStatus, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public void onMuteChanged(int arg1) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(arg1);
					remote.transact(TRANSACTION_onMuteChanged, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public void onStopped() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(TRANSACTION_onStopped, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			// The following notifications are not forwarded to the remote side
			public void onStarted() {
			}

			public void onPositionChanged(int arg1) {
			}

			public void onNotify(String arg1, int arg2, int arg3) {
			}

			public void onError(int arg1) {
			}

			public void onSettingsUpdated(final TextHolder arg1) {
			}
		}
		
		public MediaControllerCallbackStub() {
			// Registers this object under DESCRIPTOR so that queryLocalInterface finds it within
			// the same process.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns null for a null binder, and a proxy for any binder without a matching local
		 * interface.
		 */
		public static IMediaControllerCallback asInterface(IBinder obj) {
			if (null == obj) {
				return null;
			}

			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);

			if (null != iin && iin instanceof IMediaControllerCallback) {
				return (IMediaControllerCallback)iin;
			}

			return new MediaControllerCallbackProxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		@Override 
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException
		{
			// Each case checks the interface token, unpacks arguments in the proxy's write order,
			// calls the method and writes a no-exception reply. Unknown codes are passed to
			// Binder.onTransact.
			switch (code) {
			 case INTERFACE_TRANSACTION:
			 {
			 	reply.writeString(DESCRIPTOR);
				return true;
			 }

			 case TRANSACTION_onStarted:
			 {
				data.enforceInterface(DESCRIPTOR);
				this.onStarted();
				reply.writeNoException();
				return true;
			 }

			 case TRANSACTION_onStatus:
			 {
				data.enforceInterface(DESCRIPTOR);
				this.onStatus(data.readString(), data.readInt(), data.readInt());
				reply.writeNoException();
				return true;
			 }

			 case TRANSACTION_onMuteChanged:
			 {
				data.enforceInterface(DESCRIPTOR);
				this.onMuteChanged(data.readInt());
				reply.writeNoException();
				return true;
			 }
			 case TRANSACTION_onStopped:
			 {
				data.enforceInterface(DESCRIPTOR);
				this.onStopped();
				reply.writeNoException();
				return true;
			 }
			 case TRANSACTION_onSettingsUpdated:
			 {
				data.enforceInterface(DESCRIPTOR);
				// A leading int marks presence: 0 gives null, and any other value is followed by a
				// TextHolder read through its CREATOR.
				this.onSettingsUpdated(data.readInt() != 0 ? TextHolder.CREATOR.createFromParcel(data) : null);
				reply.writeNoException();
				return true;
			 }
			 case TRANSACTION_onPositionChanged:
			 {
				data.enforceInterface(DESCRIPTOR);
				this.onPositionChanged(data.readInt());
				reply.writeNoException();
				return true;
			 }
			 case TRANSACTION_onNotify:
			 {
				data.enforceInterface(DESCRIPTOR);
				this.onNotify(data.readString(), data.readInt(), data.readInt());
				reply.writeNoException();
				return true;
			 }
			 case TRANSACTION_onError:
			 {
				data.enforceInterface(DESCRIPTOR);
				this.onError(data.readInt());
				reply.writeNoException();
				return true;
			 }
			}
			return super.onTransact(code, data, reply, flags);
		}
	}

	public abstract void onStarted();
	public abstract void onStatus(String sessionId, int status, int fricChangedStatus) throws RemoteException;
	public abstract void onMuteChanged(int sts) throws RemoteException;
	public abstract void onStopped() throws RemoteException;
	public abstract void onPositionChanged(int arg1);
	public abstract void onNotify(String arg1, int arg2, int arg3);
	public abstract void onError(int arg1);
	public abstract void onSettingsUpdated(final TextHolder arg1);
	
	static final String DESCRIPTOR = "com.zenlabex.android.endd.univerge.st.imeru.service.media.IMediaControllerCallback";

	/**
	 * Both ends of a call must use this same numbering, or a transaction reaches the wrong method.
	 */
	static final int TRANSACTION_onStarted = IBinder.FIRST_CALL_TRANSACTION;
	static final int TRANSACTION_onStatus = IBinder.FIRST_CALL_TRANSACTION + 1;
	static final int TRANSACTION_onMuteChanged = IBinder.FIRST_CALL_TRANSACTION + 2;
	static final int TRANSACTION_onStopped = IBinder.FIRST_CALL_TRANSACTION + 3;
	static final int TRANSACTION_onSettingsUpdated = IBinder.FIRST_CALL_TRANSACTION + 4;
	static final int TRANSACTION_onPositionChanged = IBinder.FIRST_CALL_TRANSACTION + 5;
	static final int TRANSACTION_onNotify = IBinder.FIRST_CALL_TRANSACTION + 6;
	static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 7;
}
