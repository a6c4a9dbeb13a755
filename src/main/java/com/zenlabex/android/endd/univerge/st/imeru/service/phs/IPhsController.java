/*
 * Lets a client call a PHS controller service in another process through ordinary method calls.
 * Stub.asInterface turns the service's IBinder into either the service object itself, when it is
 * local, or a Proxy. Each Proxy method writes the interface token and its arguments into a pooled
 * Parcel and makes a blocking transact under the method's code. It then rethrows any exception in
 * the reply and decodes the int result. In the service process, an implementation extends Stub;
 * onTransact checks the token, reads the arguments back in order, calls the implementation and
 * writes an exception header followed by the result.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.phs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.CallSettings;

/**
 * Binder contract for the PHS controller service. Stub and Proxy must agree on the descriptor,
 * each method's transaction code and the order of its arguments. Changing any of these on one side
 * only breaks every client built against the other.
 */
public interface IPhsController extends IInterface {
   /**
    * Transaction 25. The arguments travel as one int followed by two strings, and either string
    * may be null. The proxy throws RemoteException when the transact itself fails.
    */
   boolean addEntry(int index, String line1, String line2) throws RemoteException;

   /**
    * Transaction 20. This is the only method here that sends a Parcelable, so its wire format also
    * depends on how CallSettings writes and reads its own fields.
    */
   boolean applySettings(CallSettings settings) throws RemoteException;

   /**
    * Methods declared without RemoteException have proxies that catch it and return false, so a
    * false from them may mean the remote answered no or could not be reached.
    */
   boolean checkState();

   /**
    * Transaction 11 with a single string argument. Neither the proxy nor the stub checks the
    * address.
    */
   boolean connectTo(String addr) throws RemoteException;

   /**
    * Transaction 6, sent with no payload after the interface token.
    */
   boolean disconnect() throws RemoteException;

   boolean hasPermission();

   boolean isActive();

   boolean isBusy();

   /**
    * Transaction 10. Unlike isActive or isReady, this state query lets RemoteException through, so
    * a caller can tell a lost connection from a false answer.
    */
   boolean isConnected() throws RemoteException;

   boolean isEnabled();

   /**
    * Transaction 1. Like isLocked, isPending and isScanning, it takes no arguments and throws on
    * transport failure.
    */
   boolean isInitialized() throws RemoteException;

   boolean isLocked() throws RemoteException;

   boolean isPending() throws RemoteException;

   boolean isReady();

   boolean isScanning() throws RemoteException;

   boolean isStarted();

   boolean isSupported();

   /**
    * The callback travels as a strong binder, so the service receives a reference to the caller's
    * object rather than a copy. A null callback is sent as a null binder.
    */
   boolean registerCallback(IPhsControllerCallback callback) throws RemoteException;

   /**
    * Transaction 26. The index is sent as a plain int, and no range check is made in the proxy or
    * the stub.
    */
   boolean release(int index) throws RemoteException;

   boolean reset() throws RemoteException;

   /**
    * Transaction 13, and the only method whose argument is sent with writeByte rather than as an
    * int.
    */
   boolean sendByte(byte val) throws RemoteException;

   /**
    * Transaction 5, sent as int, string, int. A null line is allowed and arrives as null.
    */
   boolean sendCommand(int command, String line, int options) throws RemoteException;

   /**
    * Transaction 17. The whole array is copied into one parcel, so a very large array can make
    * transact fail with a RemoteException.
    */
   boolean sendData(byte[] data) throws RemoteException;

   /**
    * Transaction 30. This is separate from setFlags, which also carries a debug value but sends it
    * beside enable under code 27.
    */
   boolean setDebug(boolean enable) throws RemoteException;

   /**
    * Transaction 16. The returned boolean is whatever the service reports, not an echo of the
    * enable argument.
    */
   boolean setEnabled(boolean enable) throws RemoteException;

   /**
    * Transaction 27. This is the only setter declared without RemoteException, unlike setDebug and
    * setEnabled, which carry the same kinds of values.
    */
   boolean setFlags(boolean enable, boolean debug);

   /**
    * Transaction 21, with the boolean sent as the int 1 or 0.
    */
   boolean setPowerSave(boolean enable) throws RemoteException;

   /**
    * Transaction 31. x and y are two positional ints, with no range check in the proxy or the
    * stub.
    */
   boolean setRange(int x, int y) throws RemoteException;

   /**
    * This returns no value, but the call still blocks until the service finishes and rethrows any
    * exception the service reported.
    */
   void stop() throws RemoteException;

   /**
    * Transaction 3. Its payload is one binder, written exactly as registerCallback writes it.
    */
   boolean unregisterCallback(IPhsControllerCallback callback) throws RemoteException;

   /**
    * Transaction 22: an int, then the byte array with its length in front.
    */
   boolean writeData(int waveform, byte[] data) throws RemoteException;

   /**
    * A service extends this class and implements every interface method. onTransact is the single
    * entry that calls those methods for remote clients, while local clients call them directly
    * through the object asInterface returns.
    */
   public abstract static class Stub extends Binder implements IPhsController {
      /**
       * Both sides of every call check this token, and the proxies write the same text as a
       * literal. Any edit must be made in all of those places at once, or enforceInterface rejects
       * each call.
       */
      private static final String DESCRIPTOR = "com.zenlabex.android.endd.univerge.st.imeru.service.phs.IPhsController";

      public Stub() {
         // Registering this object under the descriptor lets queryLocalInterface hand it back
         // directly to callers in the same process.
         this.attachInterface(this, DESCRIPTOR);
      }

      /**
       * Returns null for a null binder. Returns the object itself when it lives in this process,
       * so calls skip parceling. Otherwise it wraps the binder in a Proxy that marshals each call.
       */
      public static IPhsController asInterface(IBinder obj) {
         if (obj == null) {
            return null;
         } else {
            // queryLocalInterface returns non-null only for a binder in this process that was
            // registered with attachInterface, which the Stub constructor does.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check keeps a local object registered under the same descriptor, but
            // not implementing this interface, from being cast. Such an object gets a Proxy
            // instead.
            return iin != null && iin instanceof IPhsController ? (IPhsController)iin : new IPhsController.Stub.Proxy(obj);
         }
      }

      @Override
      public IBinder asBinder() {
         // The stub is itself the binder, so the object handed to clients is this instance.
         return this;
      }

      /**
       * Runs in the service process for each incoming call and returns true once a case has
       * handled it; the reply is then sent to the waiting proxy. The flags value is passed on only
       * in the default path.
       */
      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         switch(code) {
         // This code is IBinder.INTERFACE_TRANSACTION. It answers a descriptor query and, unlike
         // the other cases, is not guarded by enforceInterface.
         case 1598968902:
            reply.writeString(DESCRIPTOR);
            return true;
         case 1:
            // Throws if the caller wrote a different interface token, so a parcel meant for
            // another interface is never read as arguments here.
            data.enforceInterface(DESCRIPTOR);
            boolean _result2 = this.isInitialized();
            // The value is sent as an int, 1 or 0, because the proxy decodes it with readInt and
            // treats any nonzero value as true.
            reply.writeNoException();
            reply.writeInt(_result2 ? 1 : 0);
            return true;
         // Codes are fixed numbers, not positions in the declaration list, so isPending is 2
         // though it is declared later. Nothing follows the token for this code.
         case 2:
            data.enforceInterface(DESCRIPTOR);
            boolean _result9 = this.isPending();
            reply.writeNoException();
            reply.writeInt(_result9 ? 1 : 0);
            return true;
         case 3:
            data.enforceInterface(DESCRIPTOR);
            // The received binder is turned back into a callback interface before
            // unregisterCallback is called. Both cases 3 and 4 read the same single binder.
            boolean _result6 = this.unregisterCallback(IPhsControllerCallback.Stub.asInterface(data.readStrongBinder()));
            reply.writeNoException();
            reply.writeInt(_result6 ? 1 : 0);
            return true;
         case 4:
            data.enforceInterface(DESCRIPTOR);
            boolean _result5 = this.registerCallback(IPhsControllerCallback.Stub.asInterface(data.readStrongBinder()));
            reply.writeNoException();
            reply.writeInt(_result5 ? 1 : 0);
            return true;
         case 5:
            data.enforceInterface(DESCRIPTOR);
            // Read order is command int, line string, options int, matching sendCommand's writes.
            // Swapping the two int reads would silently exchange command and options.
            boolean _result8 = this.sendCommand(data.readInt(), data.readString(), data.readInt());
            reply.writeNoException();
            reply.writeInt(_result8 ? 1 : 0);
            return true;
         case 6:
            data.enforceInterface(DESCRIPTOR);
            // writeNoException always comes before the result int. The proxy calls readException
            // before readInt and would misread any other order.
            boolean _result3 = this.disconnect();
            reply.writeNoException();
            reply.writeInt(_result3 ? 1 : 0);
            return true;
         case 7:
            data.enforceInterface(DESCRIPTOR);
            // Only the exception header is written here, since stop has no result and the proxy
            // reads nothing after readException.
            this.stop();
            reply.writeNoException();
            return true;
         case 8:
            data.enforceInterface(DESCRIPTOR);
            // If isActive throws, control leaves onTransact before writeNoException, so no result
            // int is written for that call.
            boolean _result = this.isActive();
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
         case 9:
            data.enforceInterface(DESCRIPTOR);
            boolean _result14 = this.isSupported();
            reply.writeNoException();
            reply.writeInt(_result14 ? 1 : 0);
            return true;
         case 10:
            data.enforceInterface(DESCRIPTOR);
            boolean _result11 = this.isConnected();
            reply.writeNoException();
            reply.writeInt(_result11 ? 1 : 0);
            return true;
         case 11:
            data.enforceInterface(DESCRIPTOR);
            // connectTo gets exactly one string. There are no other reads, so any extra data after
            // it stays unread.
            boolean _result12 = this.connectTo(data.readString());
            reply.writeNoException();
            reply.writeInt(_result12 ? 1 : 0);
            return true;
         case 12:
            data.enforceInterface(DESCRIPTOR);
            boolean _result4 = this.isScanning();
            reply.writeNoException();
            reply.writeInt(_result4 ? 1 : 0);
            return true;
         case 13:
            data.enforceInterface(DESCRIPTOR);
            // sendByte's argument is read with readByte, the only read of that kind in this
            // switch. Every other scalar here is an int.
            boolean _result10 = this.sendByte(data.readByte());
            reply.writeNoException();
            reply.writeInt(_result10 ? 1 : 0);
            return true;
         case 14:
            data.enforceInterface(DESCRIPTOR);
            boolean _result17 = this.isEnabled();
            reply.writeNoException();
            reply.writeInt(_result17 ? 1 : 0);
            return true;
         case 15:
            data.enforceInterface(DESCRIPTOR);
            boolean _result15 = this.isLocked();
            reply.writeNoException();
            reply.writeInt(_result15 ? 1 : 0);
            return true;
         case 16:
            data.enforceInterface(DESCRIPTOR);
            // The boolean arrives as an int. The proxy sends 1 or 0, but any nonzero value counts
            // as true.
            boolean _result13 = this.setEnabled(0 != data.readInt());
            reply.writeNoException();
            reply.writeInt(_result13 ? 1 : 0);
            return true;
         case 17:
            data.enforceInterface(DESCRIPTOR);
            // createByteArray reads the length-prefixed array that writeByteArray produced. A null
            // array sent by the proxy arrives as null.
            boolean _result16 = this.sendData(data.createByteArray());
            reply.writeNoException();
            reply.writeInt(_result16 ? 1 : 0);
            return true;
         case 18:
            data.enforceInterface(DESCRIPTOR);
            boolean _result7 = this.isReady();
            reply.writeNoException();
            reply.writeInt(_result7 ? 1 : 0);
            return true;
         case 19:
            data.enforceInterface(DESCRIPTOR);
            boolean _result27 = this.isStarted();
            reply.writeNoException();
            reply.writeInt(_result27 ? 1 : 0);
            return true;
         case 20:
            data.enforceInterface(DESCRIPTOR);
            // A leading 1 means a CallSettings object follows and 0 means null. The object is only
            // unparceled when the marker is nonzero.
            boolean _result25 = this.applySettings(0 != data.readInt() ? CallSettings.CREATOR.createFromParcel(data) : null);
            reply.writeNoException();
            reply.writeInt(_result25 ? 1 : 0);
            return true;
         case 21:
            data.enforceInterface(DESCRIPTOR);
            // This decodes its flag the same way as the setEnabled case. If codes 16 and 21 were
            // swapped on one side only, each call would silently change the other setting.
            boolean _result26 = this.setPowerSave(0 != data.readInt());
            reply.writeNoException();
            reply.writeInt(_result26 ? 1 : 0);
            return true;
         case 22:
            data.enforceInterface(DESCRIPTOR);
            // The waveform int comes before the byte array, matching writeData's write order.
            boolean _result24 = this.writeData(data.readInt(), data.createByteArray());
            reply.writeNoException();
            reply.writeInt(_result24 ? 1 : 0);
            return true;
         case 23:
            data.enforceInterface(DESCRIPTOR);
            boolean _result23 = this.reset();
            reply.writeNoException();
            reply.writeInt(_result23 ? 1 : 0);
            return true;
         case 24:
            data.enforceInterface(DESCRIPTOR);
            boolean _result22 = this.hasPermission();
            reply.writeNoException();
            reply.writeInt(_result22 ? 1 : 0);
            return true;
         case 25:
            data.enforceInterface(DESCRIPTOR);
            // Read order is index, line1, line2. The two strings are told apart only by position.
            boolean _result21 = this.addEntry(data.readInt(), data.readString(), data.readString());
            reply.writeNoException();
            reply.writeInt(_result21 ? 1 : 0);
            return true;
         case 26:
            data.enforceInterface(DESCRIPTOR);
            // The int goes straight to release, and this layer does no bounds check on the index.
            boolean _result20 = this.release(data.readInt());
            reply.writeNoException();
            reply.writeInt(_result20 ? 1 : 0);
            return true;
         case 27:
            data.enforceInterface(DESCRIPTOR);
            // The first int is enable and the second is debug, as setFlags writes them.
            boolean _result19 = this.setFlags(0 != data.readInt(), 0 != data.readInt());
            reply.writeNoException();
            reply.writeInt(_result19 ? 1 : 0);
            return true;
         case 28:
            data.enforceInterface(DESCRIPTOR);
            // Methods declared without RemoteException are dispatched here exactly like the
            // others. The difference lies only in their proxies.
            boolean _result18 = this.checkState();
            reply.writeNoException();
            reply.writeInt(_result18 ? 1 : 0);
            return true;
         case 29:
            data.enforceInterface(DESCRIPTOR);
            boolean _result1 = this.isBusy();
            reply.writeNoException();
            reply.writeInt(_result1 ? 1 : 0);
            return true;
         case 30:
            data.enforceInterface(DESCRIPTOR);
            // setDebug is the third method sent as a single int flag, so its code is the only
            // thing that tells it apart from setEnabled and setPowerSave.
            boolean _result30 = this.setDebug(0 != data.readInt());
            reply.writeNoException();
            reply.writeInt(_result30 ? 1 : 0);
            return true;
         case 31:
            data.enforceInterface(DESCRIPTOR);
            // x is read before y, matching setRange's write order.
            boolean _result0 = this.setRange(data.readInt(), data.readInt());
            reply.writeNoException();
            reply.writeInt(_result0 ? 1 : 0);
            return true;
         default:
            // Codes not handled here go to Binder's default handling, so an older or newer client
            // using an unknown code is not dispatched to any method.
            return super.onTransact(code, data, reply, flags);
         }
      }

      /**
       * Each call obtains its own pair of parcels, and the proxy keeps no other state, so calls on
       * one proxy share no buffers.
       */
      private static class Proxy implements IPhsController {
         /**
          * The service's binder, set once at construction. Every method transacts on it, and
          * asBinder returns it.
          */
         private IBinder remote;

         /**
          * Only asInterface creates proxies, and only when the binder has no matching local
          * object.
          */
         Proxy(IBinder _remote) {
            this.remote = _remote;
         }

         @Override
         public IBinder asBinder() {
            // Returns the remote binder rather than this object, so callers can pass the proxy on
            // or watch the service's death.
            return this.remote;
         }

         @Override
         public boolean addEntry(int index, String line1, String line2) throws RemoteException {
            // Both parcels come from the shared pool and are recycled in finally. This holds even
            // when transact or readException throws, so no failure path leaks them.
            Parcel sp = Parcel.obtain();
            Parcel sq = Parcel.obtain();

            boolean ret;
            try {
               // Must match Stub.DESCRIPTOR exactly, or the service's enforceInterface rejects the
               // call.
               sp.writeInterfaceToken("com.zenlabex.android.endd.univerge.st.imeru.service.phs.IPhsController");
               sp.writeInt(index);
               sp.writeString(line1);
               sp.writeString(line2);
               // Code 25 must match the addEntry case in onTransact. Flags 0 makes the call
               // synchronous, so the reply parcel is filled when transact returns.
               this.remote.transact(25, sp, sq, 0);
               // Rethrows an exception the service wrote with writeException. Without this,
               // readInt would read the exception header as the result.
               sq.readException();
               // The service encodes the result as 1 or 0. Any nonzero int decodes as true.
               ret = 0 != sq.readInt();
            } finally {
               sq.recycle();
               sp.recycle();
            }

            return ret;
         }

         @Override
         public boolean applySettings(CallSettings settings) throws RemoteException {
            Parcel sp = Parcel.obtain();
            Parcel sq = Parcel.obtain();

            boolean ret;
            try {
               sp.writeInterfaceToken("com.zenlabex.android.endd.univerge.st.imeru.service.phs.IPhsController");
               // Writes a 1 or 0 presence marker so the stub can tell a null argument from an
               // object. The stub reads this marker before unparceling.
               if (settings != null) {
                  sp.writeInt(1);
                  // Flags 0 asks for a plain write of the settings fields, which
                  // CallSettings.CREATOR must read back in the same order.
                  settings.writeToParcel(sp, 0);
               } else {
                  sp.writeInt(0);
               }

               // Code 20 must go with this marker-first layout. Any other case would read the
               // marker as its own first argument.
               this.remote.transact(20, sp, sq, 0);
               sq.readException();
               ret = 0 != sq.readInt();
            } finally {
               sq.recycle();
               sp.recycle();
            }

            return ret;
         }

         @Override
         public boolean checkState() {
            Parcel ioe = Parcel.obtain();
            Parcel io = Parcel.obtain();

            boolean rtm;
            try {
               ioe.writeInterfaceToken("com.zenlabex.android.endd.univerge.st.imeru.service.phs.IPhsController");
               this.remote.transact(28, ioe, io, 0);
               io.readException();
               rtm = 0 != io.readInt();
            } catch (RemoteException ex) {
               // Reached only for RemoteException. An unchecked exception from transact or
               // readException is not caught and still reaches the caller of checkState.
               rtm = false;
            } finally {
               io.recycle();
               ioe.recycle();
            }

            return rtm;
         }

         @Override
         public boolean connectTo(String address) throws RemoteException {
            Parcel p = Parcel.obtain();
            Parcel q = Parcel.obtain();

            boolean ret;
            try {
               p.writeInterfaceToken("com.zenlabex.android.endd.univerge.st.imeru.service.phs.IPhsController");
               // A null address is written as a null string and reaches the service as null.
               p.writeString(address);
               this.remote.transact(11, p, q, 0);
               q.readException();
               ret = 0 != q.readInt();
            } finally {
               q.recycle();
               p.recycle();
            }

            return ret;
         }

         @Override
         public boolean disconnect() throws RemoteException {
            Parcel p = Parcel.obtain();
            Parcel q = Parcel.obtain();

            boolean ret;
            try {
               p.writeInterfaceToken("com.zenlabex.android.endd.univerge.st.imeru.service.phs.IPhsController");
               // No payload follows the token, and case 6 reads nothing further.
               this.remote.transact(6, p, q, 0);
               q.readException();
               ret = 0 != q.readInt();
            } finally {
               q.recycle();
               p.recycle();
            }

            return ret;
         }

         @Override
         public boolean hasPermission() {
            Parcel ous = Parcel.obtain();
            Parcel i = Parcel.obtain();

            boolean x;
            try {
               ous.writeInterfaceToken("com.zenlabex.android.endd.univerge.st.imeru.service.phs.IPhsController");
               this.remote.transact(24, ous, i, 0);
               i.readException();
               x = 0 != i.readInt();
            } catch (RemoteException ex) {
               // Because of this catch, an unreachable service reads as having no permission.
               x = false;
            } finally {
               i.recycle();
               ous.recycle();
            }

            return x;
         }

         @Override
         public boolean isActive() {
            Parcel l = Parcel.obtain();
            Parcel m = Parcel.obtain();

            boolean y;
            try {
               l.writeInterfaceToken("com.zenlabex.android.endd.univerge.st.imeru.service.phs.IPhsController");
               this.remote.transact(8, l, m, 0);
               m.readException();
               y = 0 != m.readInt();
            } catch (RemoteException ex) {
               // A lost connection reads as inactive here.
               y = false;
            } finally {
               m.recycle();
               l.recycle();
            }

            return y;
         }

         @Override
         public boolean isBusy() {
            Parcel cBinder = Parcel.obtain();
            Parcel data = Parcel.obtain();

            boolean out;
            try {
               cBinder.writeInterfaceToken("com.zenlabex.android.endd.univerge.st.imeru.service.phs.IPhsController");
               this.remote.transact(29, cBinder, data, 0);
               data.readException();
               out = 0 != data.readInt();
            } catch (RemoteException ex) {
               // A lost connection reads as not busy here.
               out = false;
            } finally {
               data.recycle();
               cBinder.recycle();
            }

            return out;
         }

         @Override
         public boolean isConnected() throws RemoteException {
            Parcel m = Parcel.obtain();
            Parcel k = Parcel.obtain();

            boolean i;
            try {
               m.writeInterfaceToken("com.zenlabex.android.endd.univerge.st.imeru.service.phs.IPhsController");
               this.remote.transact(10, m, k, 0);
               k.readException();
               i = 0 != k.readInt();
            } finally {
               k.recycle();
               m.recycle();
            }

            return i;
         }

         @Override
         public boolean isEnabled() {
            Parcel e = Parcel.obtain();
            Parcel b = Parcel.obtain();

            boolean ei;
            try {
               e.writeInterfaceToken("com.zenlabex.android.endd.univerge.st.imeru.service.phs.IPhsController");
               this.remote.transact(14, e, b, 0);
               b.readException();
               ei = 0 != b.readInt();
            } catch (RemoteException ex) {
               // A lost connection reads as disabled, the same as a service that answers no.
               ei = false;
            } finally {
               b.recycle();
               e.recycle();
            }

            return ei;
         }

         @Override
         public boolean isInitialized() throws RemoteException {
            Parcel ob = Parcel.obtain();
            Parcel ober1 = Parcel.obtain();

            boolean cBinder;
            try {
               ob.writeInterfaceToken("com.zenlabex.android.endd.univerge.st.imeru.service.phs.IPhsController");
               // Code 1 equals IBinder.FIRST_CALL_TRANSACTION. Every code up to 31 is taken, so
               // another method would need an unused code above 31.
               this.remote.transact(1, ob, ober1, 0);
               ober1.readException();
               cBinder = 0 != ober1.readInt();
            } finally {
               ober1.recycle();
               ob.recycle();
            }

            return cBinder;
         }

         @Override
         public boolean isLocked() throws RemoteException {
            Parcel ib = Parcel.obtain();
            Parcel ie = Parcel.obtain();

            boolean buf;
            try {
               ib.writeInterfaceToken("com.zenlabex.android.endd.univerge.st.imeru.service.phs.IPhsController");
               this.remote.transact(15, ib, ie, 0);
               ie.readException();
               buf = 0 != ie.readInt();
            } finally {
               ie.recycle();
               ib.recycle();
            }

            return buf;
         }

         @Override
         public boolean isPending() throws RemoteException {
            Parcel p = Parcel.obtain();
            Parcel q = Parcel.obtain();

            boolean pp;
            try {
               p.writeInterfaceToken("com.zenlabex.android.endd.univerge.st.imeru.service.phs.IPhsController");
               this.remote.transact(2, p, q, 0);
               q.readException();
               pp = 0 != q.readInt();
            } finally {
               q.recycle();
               p.recycle();
            }

            return pp;
         }

         @Override
         public boolean isReady() {
            Parcel boolean1 = Parcel.obtain();
            Parcel n = Parcel.obtain();

            boolean bb;
            try {
               boolean1.writeInterfaceToken("com.zenlabex.android.endd.univerge.st.imeru.service.phs.IPhsController");
               this.remote.transact(18, boolean1, n, 0);
               n.readException();
               bb = 0 != n.readInt();
            } catch (RemoteException ex) {
               // A lost connection reads as not ready here.
               bb = false;
            } finally {
               n.recycle();
               boolean1.recycle();
            }

            return bb;
         }

         @Override
         public boolean isScanning() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean clkdrftppm;
            try {
               data.writeInterfaceToken("com.zenlabex.android.endd.univerge.st.imeru.service.phs.IPhsController");
               this.remote.transact(12, data, reply, 0);
               reply.readException();
               clkdrftppm = 0 != reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return clkdrftppm;
         }

         @Override
         public boolean isStarted() {
            Parcel data = Parcel.obtain();
            Parcel reAlloc = Parcel.obtain();

            boolean _res;
            try {
               data.writeInterfaceToken("com.zenlabex.android.endd.univerge.st.imeru.service.phs.IPhsController");
               this.remote.transact(19, data, reAlloc, 0);
               reAlloc.readException();
               _res = 0 != reAlloc.readInt();
            } catch (RemoteException ex) {
               // A lost connection reads as not started here.
               _res = false;
            } finally {
               reAlloc.recycle();
               data.recycle();
            }

            return _res;
         }

         @Override
         public boolean isSupported() {
            Parcel b = Parcel.obtain();
            Parcel v = Parcel.obtain();

            boolean pre_test;
            try {
               b.writeInterfaceToken("com.zenlabex.android.endd.univerge.st.imeru.service.phs.IPhsController");
               this.remote.transact(9, b, v, 0);
               v.readException();
               pre_test = 0 != v.readInt();
            } catch (RemoteException ex) {
               // A lost connection reads as unsupported here.
               pre_test = false;
            } finally {
               v.recycle();
               b.recycle();
            }

            return pre_test;
         }

         @Override
         public boolean registerCallback(IPhsControllerCallback callback) throws RemoteException {
            Parcel ouch_beta = Parcel.obtain();
            Parcel Inc = Parcel.obtain();

            boolean bool;
            try {
               ouch_beta.writeInterfaceToken("com.zenlabex.android.endd.univerge.st.imeru.service.phs.IPhsController");
               // Sends the callback's binder, not the object, so the service can call back into
               // this process. A null callback is sent as a null binder.
               ouch_beta.writeStrongBinder(null != callback ? callback.asBinder() : null);
               // Flags 0 makes this a blocking call, so the service's registerCallback has
               // finished or thrown by the time this returns.
               this.remote.transact(4, ouch_beta, Inc, 0);
               Inc.readException();
               bool = 0 != Inc.readInt();
            } finally {
               Inc.recycle();
               ouch_beta.recycle();
            }

            return bool;
         }

         @Override
         public boolean release(int index) throws RemoteException {
            Parcel exe0 = Parcel.obtain();
            Parcel exe1 = Parcel.obtain();

            boolean exe2;
            try {
               exe0.writeInterfaceToken("com.zenlabex.android.endd.univerge.st.imeru.service.phs.IPhsController");
               exe0.writeInt(index);
               this.remote.transact(26, exe0, exe1, 0);
               exe1.readException();
               exe2 = 0 != exe1.readInt();
            } finally {
               exe1.recycle();
               exe0.recycle();
            }

            return exe2;
         }

         @Override
         public boolean reset() throws RemoteException {
            Parcel y1 = Parcel.obtain();
            Parcel y2 = Parcel.obtain();

            boolean y3;
            try {
               y1.writeInterfaceToken("com.zenlabex.android.endd.univerge.st.imeru.service.phs.IPhsController");
               this.remote.transact(23, y1, y2, 0);
               y2.readException();
               y3 = 0 != y2.readInt();
            } finally {
               y2.recycle();
               y1.recycle();
            }

            return y3;
         }

         @Override
         public boolean sendByte(byte val) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken("com.zenlabex.android.endd.univerge.st.imeru.service.phs.IPhsController");
               // A single byte is written, and the stub reads it back with readByte.
               data.writeByte(val);
               this.remote.transact(13, data, reply, 0);
               reply.readException();
               result = 0 != reply.readInt();
               // This is the same value as result. The finally block still recycles both parcels
               // after it is evaluated and before the caller receives it.
               return result && true;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public boolean sendCommand(int command, String line, int options) throws RemoteException {
            Parcel kk = Parcel.obtain();
            Parcel kk2 = Parcel.obtain();

            try {
               kk.writeInterfaceToken("com.zenlabex.android.endd.univerge.st.imeru.service.phs.IPhsController");
               kk.writeInt(command);
               kk.writeString(line);
               kk.writeInt(options);
               this.remote.transact(5, kk, kk2, 0);
               kk2.readException();
               // Returning from inside try still runs finally, so both parcels are recycled after
               // the result is read.
               return 0 != kk2.readInt();
            } finally {
               kk2.recycle();
               kk.recycle();
            }
         }

         @Override
         public boolean sendData(byte[] data) throws RemoteException {
            Parcel encoderInput = Parcel.obtain();
            Parcel encoderOutput = Parcel.obtain();

            boolean rteurn;
            try {
               encoderInput.writeInterfaceToken("com.zenlabex.android.endd.univerge.st.imeru.service.phs.IPhsController");
               // writeByteArray records the length first. A null array is encoded so that
               // createByteArray on the other side yields null.
               encoderInput.writeByteArray(data);
               this.remote.transact(17, encoderInput, encoderOutput, 0);
               encoderOutput.readException();
               rteurn = 0 != encoderOutput.readInt();
            } finally {
               encoderOutput.recycle();
               encoderInput.recycle();
            }

            return rteurn;
         }

         @Override
         public boolean setDebug(boolean debug) throws RemoteException {
            Parcel request = Parcel.obtain();
            Parcel n = Parcel.obtain();

            boolean returnValue;
            try {
               request.writeInterfaceToken("com.zenlabex.android.endd.univerge.st.imeru.service.phs.IPhsController");
               // Booleans go over the wire as ints, 1 for true and 0 for false.
               request.writeInt(debug ? 1 : 0);
               this.remote.transact(30, request, n, 0);
               n.readException();
               returnValue = 0 != n.readInt();
            } finally {
               n.recycle();
               request.recycle();
            }

            return returnValue;
         }

         @Override
         public boolean setEnabled(boolean enable) throws RemoteException {
            Parcel a = Parcel.obtain();
            Parcel b = Parcel.obtain();

            boolean enabled;
            try {
               a.writeInterfaceToken("com.zenlabex.android.endd.univerge.st.imeru.service.phs.IPhsController");
               a.writeInt(enable ? 1 : 0);
               this.remote.transact(16, a, b, 0);
               b.readException();
               enabled = 0 != b.readInt();
            } finally {
               b.recycle();
               a.recycle();
            }

            return enabled;
         }

         @Override
         public boolean setFlags(boolean enable, boolean debug) {
            Parcel request = Parcel.obtain();
            Parcel firm = Parcel.obtain();

            boolean newLine;
            try {
               request.writeInterfaceToken("com.zenlabex.android.endd.univerge.st.imeru.service.phs.IPhsController");
               // enable is written before debug. The stub depends on this order, because both
               // values are plain ints with no tags.
               request.writeInt(enable ? 1 : 0);
               request.writeInt(debug ? 1 : 0);
               this.remote.transact(27, request, firm, 0);
               firm.readException();
               newLine = 0 != firm.readInt();
            } catch (RemoteException ex) {
               // As in the other non-throwing proxies, a failed transport call reads as false.
               newLine = false;
            } finally {
               firm.recycle();
               request.recycle();
            }

            return newLine;
         }

         @Override
         public boolean setPowerSave(boolean enable) throws RemoteException {
            Parcel q = Parcel.obtain();
            Parcel q2 = Parcel.obtain();

            boolean w;
            try {
               q.writeInterfaceToken("com.zenlabex.android.endd.univerge.st.imeru.service.phs.IPhsController");
               q.writeInt(enable ? 1 : 0);
               this.remote.transact(21, q, q2, 0);
               q2.readException();
               w = 0 != q2.readInt();
            } finally {
               q2.recycle();
               q.recycle();
            }

            return w;
         }

         @Override
         public boolean setRange(int x, int y) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken("com.zenlabex.android.endd.univerge.st.imeru.service.phs.IPhsController");
               data.writeInt(x);
               data.writeInt(y);
               this.remote.transact(31, data, _reply, 0);
               _reply.readException();
               result = 0 != _reply.readInt();
            } finally {
               _reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public void stop() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.zenlabex.android.endd.univerge.st.imeru.service.phs.IPhsController");
               this.remote.transact(7, data, reply, 0);
               // Nothing follows the header, but readException is still needed so an error raised
               // by the service's stop reaches the caller.
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         @Override
         public boolean unregisterCallback(IPhsControllerCallback callback) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            boolean _result;
            try {
               _data.writeInterfaceToken("com.zenlabex.android.endd.univerge.st.imeru.service.phs.IPhsController");
               // The binder is written as in registerCallback, so codes 3 and 4 carry identical
               // payloads. Exchanging the codes would turn one call into the other.
               _data.writeStrongBinder(null != callback ? callback.asBinder() : null);
               this.remote.transact(3, _data, _reply, 0);
               _reply.readException();
               _result = 0 != _reply.readInt();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return _result;
         }

         @Override
         public boolean writeData(int waveform, byte[] data) throws RemoteException {
            Parcel retorno = Parcel.obtain();
            Parcel retorno2 = Parcel.obtain();

            boolean retorno3;
            try {
               retorno.writeInterfaceToken("com.zenlabex.android.endd.univerge.st.imeru.service.phs.IPhsController");
               retorno.writeInt(waveform);
               // The waveform int must precede the byte array, as the stub reads them in that
               // order.
               retorno.writeByteArray(data);
               this.remote.transact(22, retorno, retorno2, 0);
               retorno2.readException();
               retorno3 = 0 != retorno2.readInt();
               // Returns retorno3 unchanged. As in sendByte, the return sits inside try, so the
               // finally block still runs first.
               return retorno3 && true;
            } finally {
               retorno2.recycle();
               retorno.recycle();
            }
         }
      }
   }
}
