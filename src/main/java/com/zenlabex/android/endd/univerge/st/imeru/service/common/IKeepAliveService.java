/*
 * Binder interface with no methods of its own, built like a generated stub. Stub is the local
 * object a service returns from onBind, and asInterface turns a received IBinder into either that
 * local object or a Proxy around the remote binder. The only transaction Stub answers itself is
 * the interface descriptor query.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IKeepAliveService extends IInterface {
    public abstract static class Stub extends Binder implements IKeepAliveService {
        public static IKeepAliveService asInterface(IBinder binder) {
            if (binder != null) {
                // The object attached by the Stub constructor is found here when the binder lives
                // in this process, so the caller gets it directly; otherwise a Proxy wraps the
                // remote binder.
                IInterface interface1 = binder.queryLocalInterface("com.zenlabex.android.endd.univerge.st.imeru.service.common.IKeepAliveService");
                if ((interface1 != null) && (interface1 instanceof IKeepAliveService))
                    return (IKeepAliveService) interface1;
                else
                    return new IKeepAliveService.Stub.Proxy(binder);
            } else {
                return null;
            }
        }

        @Override
        public boolean onTransact(int transactCode, Parcel parcelData, Parcel parcelReply, int flags) throws RemoteException {
            switch (transactCode) {
                // Replies with the same descriptor string attached in the constructor; every other
                // code falls through to Binder's default handling.
                case IBinder.INTERFACE_TRANSACTION: {
                    parcelReply.writeString("com.zenlabex.android.endd.univerge.st.imeru.service.common.IKeepAliveService");
                    return true;
                }

            }

            return super.onTransact(transactCode, parcelData, parcelReply, flags);
        }

        public Stub() {
            attachInterface(this, "com.zenlabex.android.endd.univerge.st.imeru.service.common.IKeepAliveService");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IKeepAliveService {

            private IBinder remote;

            Proxy(IBinder mRemote) {
                remote = mRemote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
