/*
 * Declares a five-call Binder interface and the server-side Stub that unmarshals each incoming
 * transaction and hands it to the abstract methods a service implements. A caller's Parcel arrives
 * in onTransact, where the code selects a case. That case checks the interface token, reads the
 * arguments in a fixed order, calls the matching method, then writes a no-exception marker
 * followed by any result. Argument order, null flags and transaction numbers form the wire
 * contract, so any change here must be mirrored on the sending side.
 */
package audio.plugin.ipc;

import android.os.Binder;
import android.os.IInterface;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.mixer.crypto.ChannelMix;

public interface AudioPlugin extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */

    public static abstract class Stub extends Binder implements audio.plugin.ipc.AudioPlugin {
        private static final java.lang.String DESCRIPTOR = "com.zenlabex.avmiddle.INECAudioPlugin";

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR, so a same-process queryLocalInterface lookup
            // returns it directly instead of a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                // Answers the descriptor query with the token string, without checking any token
                // from the caller.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_openStream: {
                    // enforceInterface throws SecurityException if the caller wrote a different
                    // token first, so each call case runs it before reading any argument.
                    data.enforceInterface(descriptor);
                    final java.lang.String _arg0;
                    _arg0 = data.readString();
                    final android.os.Bundle _arg1;
                    // A nullable Bundle travels as an int flag: 0 means null, and any other value
                    // means the Bundle contents follow; the sender must use this same layout.
                    if ((0 != data.readInt())) {
                        _arg1 = android.os.Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    final int _result = this.openStream(_arg0, _arg1);
                    // The no-exception header must come before the result so that the caller's
                    // reply reader sees success before it reads the int.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setParameter: {
                    data.enforceInterface(descriptor);
                    final android.os.Bundle _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = android.os.Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    final int _result = this.setParameter(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getParameter: {
                    data.enforceInterface(descriptor);
                    final android.os.Bundle _result = this.getParameter();
                    reply.writeNoException();
                    // Mirrors the incoming null-flag layout: 1 followed by the contents, or a lone
                    // 0 when the method returns null.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_registerListener: {
                    data.enforceInterface(descriptor);
                    final AudioPluginEventListener _arg0;
                    // asInterface gives null for a null binder, the local object when the listener
                    // lives in this process, or a Proxy otherwise, so registerListener can receive
                    // null.
                    _arg0 = AudioPluginEventListener.Stub.asInterface(data.readStrongBinder());
                    final int _result = this.registerListener(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_initCryption: {
                    data.enforceInterface(descriptor);
                    final ChannelMix mixTbl;
                    if ((0 != data.readInt())) {
                        mixTbl = ChannelMix.CREATOR.createFromParcel(data);
                    } else {
                        mixTbl = null;
                    }
                    // initCryption returns nothing, so the reply carries only the no-exception
                    // header.
                    this.initCryption(mixTbl);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not listed above fall through to the Binder base class's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Transaction numbers are offsets from FIRST_CALL_TRANSACTION and do not follow
         * declaration order: setParameter is +0, getParameter +1, openStream +2, registerListener
         * +3 and initCryption +4; a caller must send these same numbers.
         */
        static final int TRANSACTION_openStream = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_setParameter = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getParameter = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_registerListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_initCryption = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    }

    int openStream(java.lang.String pathToDB,
             android.os.Bundle config);

    int setParameter(android.os.Bundle params);

    android.os.Bundle getParameter();

    int registerListener(AudioPluginEventListener listener);

    void initCryption(ChannelMix mixTbl);
}
